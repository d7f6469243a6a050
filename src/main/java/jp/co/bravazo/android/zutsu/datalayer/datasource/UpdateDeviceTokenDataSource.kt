/*
 * Sends the device token saved in preferences to the server for a user who is already registered,
 * and hands back the parsed reply as a cold Flow. The token is read once, when the class is built.
 * The Retrofit service is built fresh inside the flow each time it is collected, so no request is
 * made until a collector starts. Network and parse failures are not caught here and are thrown to
 * the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.UpdateDeviceTokenResult
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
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
 * 既にユーザー登録をしている場合に、管理サーバーに対してデバイストークンを更新する為にサーバーとの橋渡しや
 * データ変換を行うためにRemoteのデータにアクセスする（今はWEBからしかデータが来ないかを他からデータをとってくるこtが
 * できるようにする場合、ここだけの修正で済むようにする）
 */
class UpdateDeviceTokenDataSource {

    private val mContext = MainApplication.appContext

    /** プリファレスより登録済みのデバイストークンを取得 */
    private val mDeviceToken = PreferenceUtility().getString(
        "c2dm_registration_id"
    )

    /** インターフェース **/
    interface UpdateDeviceTokenApi {
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("device_token") deviceToken: String?,
            @Query("device_type") deviceType: String,
            @Query("push_type") pushType: String
        ): UpdateDeviceTokenResult
    }

    /**
     * デバイストークンを管理サーバーに送信し、その結果を返す
     */
    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        deviceType: String = "android",
        pushType: String = "fcm"
    ): Flow<UpdateDeviceTokenResult> {
        // The flow is cold: its body, and so the request, runs again on every collection and
        // either emits one result or throws.
        return flow {
            val apiInterface = createApiInterface()
            val url = mContext.getString(R.string.user_devicetoken_update_url)
            emit(
                apiInterface.fetch(
                    path = url,
                    userId = userId,
                    userToken = userToken,
                    deviceToken = mDeviceToken,
                    deviceType = deviceType,
                    pushType = pushType
                )
            )
        }
    }

    /**
     * APIサービスを生成する
     */
    private fun createApiInterface(): UpdateDeviceTokenApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash is needed because Retrofit rejects a base URL that does not end in /.
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(UpdateDeviceTokenApi::class.java)
    }
}
