/*
 * Posts a form with user id, token, pet id, a from/to date pair and a year to an endpoint named by
 * a string resource, and turns the decoded PetvoiceHistoryResult into a
 * PetvoiceHistoryResultState. response() is the entry point: each collection of its flow calls
 * create() for a new client, sends one request and emits a single state.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PetvoiceHistoryResultState
import jp.co.bravazo.android.zutsu.datalayer.model.PetvoiceHistoryResult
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

class PetvoiceHistoryDataSource {

    private val mContext: Context = MainApplication.appContext

    fun create(): PetvoiceHistoryApi {
        // The interceptor keeps OkHttp's default level, NONE, so it logs nothing as configured.
        val interceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(PetvoiceHistoryApi::class.java)
    }

    interface PetvoiceHistoryApi {
        /**
         * Fields are sent as a form-encoded body, with Ints as decimal text. The reply decodes as
         * PetvoiceHistoryResult.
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
        ): PetvoiceHistoryResult
    }

    /**
     * The returned flow is cold, so no request is sent until it is collected, and collecting it
     * twice sends two requests.
     */
    fun response(
        userId: String,
        userToken: String,
        petId: Int,
        fromDate: Int,
        toDate: Int,
        year: Int
    ): Flow<PetvoiceHistoryResultState> = flow {
        val petvoiceHistoryApi = create()

        // The endpoint path comes from the pet_voice_link_for_datasource resource and is inserted
        // after api/v3/ as one percent-encoded segment.
        val response = petvoiceHistoryApi.fetch(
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
            // Only a resultCode of exactly 1001 counts as success; any other code, for example 0,
            // yields Error(null), so collectors must accept an error without an exception.
            if (response.resultCode == 1001) {
                emit(PetvoiceHistoryResultState.Success(response))
            } else {
                emit(PetvoiceHistoryResultState.Error(null))
            }
        } catch (exception: Exception) {
            emit(PetvoiceHistoryResultState.Error(exception))
        }
    }
}
