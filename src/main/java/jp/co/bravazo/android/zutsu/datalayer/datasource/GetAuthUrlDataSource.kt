/*
 * Asks the server for a Fitbit authorization URL and reports the outcome as a flow of
 * GetAuthUrlResultState. Invoking the object returns a cold flow. On collection it checks the
 * constructor's user id and token, builds a Retrofit client with create, and posts the credentials
 * as form fields. The response and any thrown error are mapped to Success, Error or Maintenance,
 * so collectors see a state instead of an exception.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.GetAuthUrlResult
import jp.co.bravazo.android.zutsu.datalayer.model.GetAuthUrlResultState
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

class GetAuthUrlDataSource(private val userId: String?, private val userToken: String?) {

    private val mContext: Context = MainApplication.appContext

    suspend operator fun invoke(): Flow<GetAuthUrlResultState> = flow {
        try {
            // If either credential is null, no request is made and the flow completes without
            // emitting anything.
            if (userId != null && userToken != null) {
                val api = create()
                val result = api.fetch(mContext.getString(R.string.other_get_fitbit_auth_url), userId, userToken)

                // Only result code 1001 counts as success; a body parsed with any other code
                // becomes Error.
                if (result.resultCode == 1001) {
                    emit(GetAuthUrlResultState.Success(result))
                } else {
                    emit(GetAuthUrlResultState.Error)
                }
            }
        } catch (e: HttpException) {
            // HTTP status 503 maps to Maintenance, and every other non-2xx status becomes Error.
            if (e.code() == 503) {
                emit(GetAuthUrlResultState.Maintenance)
            } else {
                emit(GetAuthUrlResultState.Error)
            }
        } catch (e : Exception) {
            emit(GetAuthUrlResultState.Error)
        }
    }

    /**
     * Builds a new client on every call, with the base URL ending in "/" as Retrofit requires.
     */
    fun create(): GetAuthUrlApi {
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

        return retrofit.create(GetAuthUrlApi::class.java)
    }

    interface GetAuthUrlApi {
        /**
         * Form encoding puts user_id and user_token in the request body rather than in the URL,
         * which is api/v3/fitbit/<path>.
         */
        @FormUrlEncoded
        @POST("api/v3/fitbit/{path}")
        suspend fun fetch(@Path("path") path: String,
                          @Field("user_id") userId: String,
                          @Field("user_token") userToken: String): GetAuthUrlResult
    }
}
