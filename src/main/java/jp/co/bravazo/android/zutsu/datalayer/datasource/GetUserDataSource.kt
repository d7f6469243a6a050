/*
 * Fetches one user's data from the server's v3 user endpoint and reports the outcome as a single
 * UserDataResultState on a cold Flow. Each collection builds a new Retrofit client through
 * createApiInterface, calls fetch with the stored id and token, and maps the result code or HTTP
 * failure to Success, Maintenance or Error.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResult
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState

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
class GetUserDataSource(
        private val userId: String?,
        private val userToken: String?
) {

    /**
     * Application context, read only for string resources: the endpoint path segment and the
     * server host.
     */
    private val mContext = MainApplication.appContext

    /**
     * Nothing is sent until the flow is collected, and every collection repeats the request;
     * isLaunch goes out unchanged as the is_launch query parameter.
     */
    suspend operator fun invoke(isLaunch: Boolean): Flow<UserDataResultState> {
        return flow {
            try {
                // With a null id or token the flow completes without emitting, so collectors
                // receive no state at all, not even Error.
                if (userId == null || userToken == null){
                    return@flow
                }

                // A fresh OkHttp client and Retrofit instance are built on every collection.
                val fetchResponse = createApiInterface()

                val response = fetchResponse.fetch(
                        path = mContext.getString(R.string.user_get_data_url_for_datasource),
                        userId = userId,
                        userToken = userToken,
                        isLaunch = isLaunch
                )
                // Only resultCode 1001 becomes Success carrying the whole response; any other
                // code, for example 1002, emits Error and drops the payload.
                if (response.resultCode == 1001) {
                    emit(UserDataResultState.Success(response))
                } else {
                    emit(UserDataResultState.Error)
                }

            } catch (e: HttpException) {
                // HTTP 503 maps to Maintenance; any other non-2xx status, for example 500, maps to
                // Error.
                if (e.code() == 503) {
                    emit(UserDataResultState.Maintenance)
                } else {
                    emit(UserDataResultState.Error)
                }
            } catch (e: Exception) {
                // Network and parsing failures end here as Error, so these never reach the
                // collector as exceptions.
                emit(UserDataResultState.Error)
            }
        }
    }

    interface GetUserApi {
        /**
         * The request resolves to api/v3/user/{path}?user_id=…&user_token=…&is_launch=true|false
         * under the base URL.
         */
        @GET("api/v3/user/{path}")
        suspend fun fetch(@Path("path") path: String,
                          @Query("user_id") userId: String,
                          @Query("user_token") userToken: String,
                          @Query("is_launch") isLaunch: Boolean): UserDataResult
    }

    private fun createApiInterface(): GetUserApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash lets Retrofit resolve the relative "api/v3/…" path under the host.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

        val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(GetUserApi::class.java)
    }

}
