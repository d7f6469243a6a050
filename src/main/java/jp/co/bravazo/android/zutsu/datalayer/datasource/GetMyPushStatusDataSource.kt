/*
 * Reads a user's push notification status from the server and emits it once through a cold flow.
 * Each collection builds a new Retrofit client, reads the host and endpoint segment from string
 * resources, and passes the credentials as query parameters. Errors such as non-2xx HTTP responses
 * are not handled here and reach the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PushStatusResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * プッシュ通知ステータス取得のデータソース
 */
class GetMyPushStatusDataSource {
    private val mContext: Context = MainApplication.getAppContext()

    /**
     * The request runs only when the returned flow is collected, and again on each new collection.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String): Flow<PushStatusResult> = flow {
        val api = createApiInterface()
        val path = mContext.getString(R.string.other_get_notification)
        val result = api.fetch(path, userId, userToken)

        emit(result)
    }

    private fun createApiInterface(): GetMyPushStatusApi {
        val interceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        // Moshi converts the response body into PushStatusResult; a body that does not match
        // throws during fetch.
        return retrofit.create(GetMyPushStatusApi::class.java)
    }

    interface GetMyPushStatusApi {
        @GET("api/v2/{path}")
        suspend fun fetch(@Path("path") path: String, @Query("user_id") userId: String, @Query("user_token") userToken: String): PushStatusResult
    }
}
