/*
 * Deletes a drug set on the server through a GET request that carries the user id, token and drug
 * set id as query parameters. fetchResponseAsFlow returns a cold Flow. On each collection it
 * builds a new Retrofit client with createApiInterface, sends the request and emits the single
 * DefaultResult. No errors are caught here, so network or parsing failures reach the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class DeleteDrugSetDataSource {
    interface DeleteDrugSetApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("drugset_id") drugSetId: String
        ): DefaultResult
    }

    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(userId: String, userToken: String, drugSetId: String): Flow<DefaultResult> =
        flow {
            val apiInterface = createApiInterface()
            // The {path} segment is filled from a string resource, so the request goes to api/v2/
            // plus that value.
            val resultData = apiInterface.fetch(
                mContext.getString(R.string.record_delete_drug_set),
                userId,
                userToken,
                drugSetId
            )
            emit(resultData)
        }

    private fun createApiInterface(): DeleteDrugSetApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash is needed because Retrofit rejects a base URL that does not end in a
        // slash.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(DeleteDrugSetApi::class.java)
    }
}
