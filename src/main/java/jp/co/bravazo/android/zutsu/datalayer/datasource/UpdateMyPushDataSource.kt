/*
 * Sends the user's my-push setting and push delivery time code to the server and returns the
 * parsed reply as a cold Flow of one result. Each collection builds a new Retrofit service for the
 * host taken from resources and sends a GET under api/v2/. Errors are not caught here and reach
 * the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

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

/**
 * マイプッシュ・プッシュ通知時間帯の設定をし終わった時にサーバー側にその情報を送信する為にサーバーとの
 * 橋渡しやデータ変換を行うためにRemoteからデータにアクセスする（今はWEBからしかデータが来ないが、他からデー
 * タ　をとってくることができるようにする場合、ここだけ修正で済むようにする）
 */
class UpdateMyPushDataSource {

    private val mContext = MainApplication.appContext

    /** インターフェース **/
    interface UpdateMyPushApi {
        /**
         * The flag and the time code are sent as strings exactly as given, and nothing on this
         * side checks their range or format.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("my_push_flg") myPushFlg: String,
            @Query("delivery_time_code") deliveryTimeCode: String
        ): DefaultResult
    }

    /**
     * マイプッシュ設定とプッシュ通知時間帯を管理サーバーに送信し、その結果を返す
     */
    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        myPushFlg: String,
        deliveryTimeCode: String
    ): Flow<DefaultResult> {
        return flow {
            val apiInterface = createApiInterface()
            val url = mContext.getString(R.string.other_register_notification)
            // The arguments are passed by position, so their order must match the parameters of
            // UpdateMyPushApi.fetch: path, user ID, token, flag, time code.
            emit(
                apiInterface.fetch(
                url,
                userId,
                userToken,
                myPushFlg,
                deliveryTimeCode
            ))
        }
    }

    /**
     * APIサービスを生成する
     */
    private fun createApiInterface(): UpdateMyPushApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash is needed because Retrofit rejects a base URL that does not end in /.
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(UpdateMyPushApi::class.java)
    }
}
