/*
 * Sends one GET request with a user id, token and hour to a server path taken from a string
 * resource, and wraps the decoded DefaultResult in a cold Flow. Nothing is sent until the flow is
 * collected. Each collection builds a fresh Retrofit client through createApiInterface and calls
 * DeletePainApi.fetch once. Network and parsing failures are not caught here and reach the
 * collector.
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

class DeletePainDataSource {

    /**
     * Read when the instance is constructed, so the application context must already be set by
     * then; it supplies the path and host strings.
     */
    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(userId: String, userToken: String, hour: Int): Flow<DefaultResult> = flow {
        val api = createApiInterface()
        emit(api.fetch(mContext.getString(R.string.record_delete_pain_v1), userId, userToken, hour))
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call; the base URL must end in "/"
     * for Retrofit, and "api/{path}" resolves under it.
     */
    private fun createApiInterface(): DeletePainApi {
        val logging = HttpLoggingInterceptor()

        // Api関連の設定を読み込み
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()

        // Retrofit初期化
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(DeletePainApi::class.java)
    }

    interface DeletePainApi {
        /**
         * All three values go into the query string, e.g. hour 3 gives ...&user_token=...&hour=3.
         */
        @GET("api/{path}")
        suspend fun fetch(@Path("path") path: String,
                          @Query("user_id") userId: String,
                          @Query("user_token") userToken: String,
                          @Query("hour") hour: Int): DefaultResult
    }
}
