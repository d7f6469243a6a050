/*
 * Sends the rising-alert push on/off flag as a form-encoded POST and turns the outcome into a
 * DefaultResultState instead of throwing. The user ID and token are fixed when the object is
 * constructed. invoke returns a cold flow whose body runs on collection, builds a fresh Retrofit
 * service, and emits Success, Error or Maintenance.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 急上昇情報プッシュ通知有効無効設定の変更をします。
 */
class UpdateRiseWarningFlgDataSource(
    private val userId: String?,
    private val userToken: String?
) {
    private val mContext = MainApplication.appContext

    /** インターフェース **/
    interface UpdateRiseWarningFlgApi {
        @FormUrlEncoded
        @POST("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("rise_warning_flg") riseWarningFlg: Int
        ): DefaultResult
    }

    /**
     * 急上昇情報プッシュ通知の有効無効設定を管理サーバーに送信し、その結果の状態を返す。
     */
    suspend operator fun invoke(riseWarningFlg: Int): Flow<DefaultResultState> = flow {
        try {
            // If either credential is null, the flow completes without emitting anything, so a
            // collector gets no state in that case.
            if (userId != null && userToken != null) {
                // 急上昇情報プッシュ通知設定を送信
                val apiInterface = createApiInterface()
                val url = mContext.getString(R.string.user_update_rise_warning_flg)
                val defaultResult = apiInterface.fetch(
                    url,
                    userId,
                    userToken,
                    riseWarningFlg
                )

                // Only result code 1001 counts as success; any other code, such as 1000, gives
                // Error even though the HTTP call itself worked.
                if (defaultResult.resultCode == 1001) {
                    emit(DefaultResultState.Success)
                } else {
                    emit(DefaultResultState.Error)
                }
            }
        } catch (e: HttpException) {
            // An HTTP 503 reply maps to Maintenance, while other codes such as 500 or 404 map to
            // Error.
            if (e.code() == 503) {
                emit(DefaultResultState.Maintenance)
            } else {
                emit(DefaultResultState.Error)
            }
        } catch (e: Exception) {
            // HttpException must be caught before this branch because it is also an Exception; if
            // the order were swapped, every HTTP failure, 503 included, would end here as Error.
            emit(DefaultResultState.Error)
        }
    }

    /**
     * APIサービスを生成する
     */
    private fun createApiInterface(): UpdateRiseWarningFlgApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(UpdateRiseWarningFlgApi::class.java)
    }
}
