/*
 * Sends user id, token, pet id, from and to dates and a year as a POST form, and maps the decoded
 * PetvoiceSummaryResult to a PetvoiceSummaryResultState. Collecting the flow from response()
 * builds a client with create(), makes one request and emits one state, so each collection costs a
 * fresh client and a network call.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PetvoiceSummaryResult
import jp.co.bravazo.android.zutsu.datalayer.model.PetvoiceSummaryResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

class PetvoiceSummaryDataSource {

    private val mContext: Context = MainApplication.appContext

    fun create(): PetvoiceSummaryApi {
        val interceptor = HttpLoggingInterceptor()
        // If this string does not form a valid HTTP URL, for example because server_host is empty,
        // Retrofit's baseUrl throws IllegalArgumentException when create() runs.
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(PetvoiceSummaryApi::class.java)
    }

    interface PetvoiceSummaryApi {
        /**
         * Each Int field is written as decimal text in the form body, and the path value becomes a
         * single percent-encoded segment after api/v3/.
         */
        @POST("api/v3/{path}")
        @FormUrlEncoded
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("pet_id") petId: Int,
            @Field("from_date") fromDate: Int,
            @Field("to_date") toDate: Int,
            @Field("year") year: Int
        ): PetvoiceSummaryResult
    }

    fun response(
        userId: String,
        userToken: String,
        petId: Int,
        fromDate: Int,
        toDate: Int,
        year: Int
    ): Flow<PetvoiceSummaryResultState> = flow {
        val petvoiceSummaryApi = create()

        val response = petvoiceSummaryApi.fetch(
            mContext.getString(R.string.pet_voice_link_for_datasource),
            userId,
            userToken,
            petId,
            fromDate,
            toDate,
            year
        )

        // Only the result handling is guarded; errors from the request itself reach the collector.
        try {
            // Result code 1001 emits Success carrying the whole response; every other code emits
            // Error with no exception attached.
            if (response.resultCode == 1001) {
                emit(PetvoiceSummaryResultState.Success(response))
            } else {
                emit(PetvoiceSummaryResultState.Error(null))
            }
        } catch (exception: Exception) {
            emit(PetvoiceSummaryResultState.Error(exception))
        }
    }
}
