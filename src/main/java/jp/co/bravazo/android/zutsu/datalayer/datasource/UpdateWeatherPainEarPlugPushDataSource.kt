/*
 * Updates the earplug's weather-pain notification settings on the server. The user id, token, push
 * flag and midnight-stop flag are sent as query parameters of one GET request to api/v2/<path>,
 * and Moshi parses the response body into DefaultResult. The flow from fetchResponseAsFlow does
 * nothing until collected. Each collection then builds a client, resolves the path from a string
 * resource, makes the request once and emits the result, and a failure is thrown to the collector
 * instead of emitted.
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

class UpdateWeatherPainEarPlugPushDataSource {

    interface UpdateWeatherPainEarPlugPushApi {

        /**
         * 耳栓のお天気痛通知設定更新
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String?,
            @Query("user_id") userId: String?,
            @Query("user_token") userToken: String?,
            @Query("push_flg") pushFlg: String?,
            @Query("midnight_invalid_flg") midnightInvalidFlg: String?
        ): DefaultResult

    }

    private val mContext: Context = MainApplication.appContext

    /**
     * APIレスポンスを返すFlowを返します。
     * @param userId ユーザーID
     * @param userToken ユーザートークン
     * @param pushFlg お天気痛通知設定
     * @param midnightInvalidFlg 深夜停止設定
     * @return APIレスポンスを提供するFlow
     */
    fun fetchResponseAsFlow(userId: String, userToken: String, pushFlg: String, midnightInvalidFlg: String): Flow<DefaultResult> = flow {
        val apiInterface = createApiInterface()
        // The endpoint segment comes from this resource. Retrofit URL-encodes it into {path} after
        // the fixed api/v2/ prefix.
        val path = mContext.getString(R.string.link_registration_earplug_setting)
        val response = apiInterface.fetch(
            path = path,
            userId = userId,
            userToken = userToken,
            pushFlg = pushFlg,
            midnightInvalidFlg = midnightInvalidFlg
        )

        // APIのレスポンスを発行する
        emit(response)
    }

    // Retrofit APIインターフェースを生成する
    private fun createApiInterface(): UpdateWeatherPainEarPlugPushApi {
        val logging = HttpLoggingInterceptor()
        val host = mContext.getString(R.string.server_host)
        // The trailing slash is required by Retrofit's baseUrl. It also lets the relative api/v2/
        // path append after the host.
        val baseUrl = "https://" + host + '/'

        val httpClient = OkHttpClient.Builder().addInterceptor(logging).build()
        val retrofit =
            Retrofit.Builder().baseUrl(baseUrl).client(httpClient).addConverterFactory(
                MoshiConverterFactory.create()
            ).build()
        return retrofit.create(UpdateWeatherPainEarPlugPushApi::class.java)
    }
}
