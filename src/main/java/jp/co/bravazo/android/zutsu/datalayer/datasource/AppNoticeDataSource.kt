/*
 * Turns the app-notice endpoint into a one-shot Flow of AppNoticeResultState for the stored
 * credentials. invoke() builds a client through createApiInterface, calls AppNoticeApi.fetch and
 * maps the outcome: a body with resultCode 1001 becomes Success, HTTP 503 becomes Maintenance, and
 * any other code or failure becomes Error. If either credential is null, no request is made and
 * the flow completes without emitting.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResult
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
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

class AppNoticeDataSource(
    private val userId: String?,
    private val userToken: String?
) {
    private val mContext = MainApplication.appContext

    /**
     * The flow is cold, so each collection repeats the request and emits at most one state.
     */
    suspend operator fun invoke(): Flow<AppNoticeResultState> = flow {
        try {
            if (userId != null && userToken != null) {
                val api = createApiInterface()
                val path = mContext.getString(R.string.app_notice)
                val result = api.fetch(path, userId, userToken)
                // Only this exact code counts as success, so a well-formed body with, say, code
                // 1000 still emits Error.
                if (result.resultCode == 1001) {
                    emit(AppNoticeResultState.Success(result))
                } else {
                    emit(AppNoticeResultState.Error)
                }
            }
        } catch (e: HttpException) {
            // Retrofit's suspend call throws HttpException for non-2xx responses. Here 503 is
            // split out as Maintenance, while 404 or 500 fall to Error.
            if (e.code() == 503) {
                emit(AppNoticeResultState.Maintenance)
            } else {
                emit(AppNoticeResultState.Error)
            }
        } catch (e: Exception) {
            emit(AppNoticeResultState.Error)
        }
    }

    private fun createApiInterface(): AppNoticeApi {
        val logging = HttpLoggingInterceptor()
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(AppNoticeApi::class.java)
    }

    interface AppNoticeApi {
        @GET("api/v3/appnotice/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): AppNoticeResult
    }
}
