/*
 * Fetches the user info from the server's v3 fitbit endpoint and reports it as a single
 * GetUserInfoResultState on a cold Flow. Each collection calls create for a new Retrofit client,
 * sends the stored id and token, and maps the result code or HTTP failure to Success, Maintenance
 * or Error.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.GetUserInfoResult
import jp.co.bravazo.android.zutsu.datalayer.model.GetUserInfoResultState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @property userId : User id for Zutsu API
 * @property userToken : User token for Zutsu API
 */
class GetUserInfoDataSource(
        private val userId: String?,
        private val userToken: String?
) {

    /**
     * Application context, used only to read the path segment and server host resources.
     */
    private val mContext = MainApplication.appContext

    /**
     * The request runs once per collection; nothing happens when the flow is only created.
     */
    suspend operator fun invoke(): Flow<GetUserInfoResultState> {
        return flow {
            try {
                // A null id or token ends the flow with no emission, so collectors see no state
                // rather than Error.
                if (userId == null || userToken == null){
                    return@flow
                }

                val fetchResponse = create()

                val response = fetchResponse.fetch(
                        path = mContext.getString(R.string.other_get_fitbit_user_info),
                        userId = userId,
                        userToken = userToken
                )
                // Success needs resultCode exactly 1001; any other value emits Error without the
                // response body.
                if (response.resultCode == 1001) {
                    emit(GetUserInfoResultState.Success(response))
                } else {
                    emit(GetUserInfoResultState.Error)
                }

            } catch (e: HttpException) {
                // HTTP 503 becomes Maintenance; other error statuses such as 404 become Error.
                if (e.code() == 503) {
                    emit(GetUserInfoResultState.Maintenance)
                } else {
                    emit(GetUserInfoResultState.Error)
                }
            } catch (e: Exception) {
                // Remaining failures, such as I/O or JSON conversion errors, are reported as Error
                // instead of being rethrown.
                emit(GetUserInfoResultState.Error)
            }
        }
    }

    interface GetUserInfoApi {
        /**
         * Calls api/v3/fitbit/{path}?user_id=…&user_token=… relative to the base URL.
         */
        @GET("api/v3/fitbit/{path}")
        suspend fun fetch(@Path("path") path: String,
                          @Query("user_id") userId: String,
                          @Query("user_token") userToken: String): GetUserInfoResult
    }

    /**
     * Public and builds a new client on each call; the base URL keeps a trailing slash so the
     * relative path resolves under the host.
     */
    fun create(): GetUserInfoApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

        val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(GetUserInfoApi::class.java)
    }

}
