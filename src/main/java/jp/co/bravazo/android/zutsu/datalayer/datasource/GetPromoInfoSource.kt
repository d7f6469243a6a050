/*
 * Fetches one user's promotion info over HTTP and reports it as a one-shot flow of result states.
 * invoke builds a fresh Retrofit client through createApiInterface and reads the endpoint segment
 * from a string resource. It then maps the parsed result code, HTTP errors and other exceptions to
 * Success, Maintenance or Error. Both userId and userToken must be non-null; otherwise the flow
 * completes without emitting anything.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PromoInfoResult
import jp.co.bravazo.android.zutsu.datalayer.model.PromoInfoResultState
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

class GetPromoInfoSource constructor(
    private val userId: String?,
    private val userToken: String?
) {
    private val mContext = MainApplication.appContext

    suspend operator fun invoke(): Flow<PromoInfoResultState> = flow {
        try {
            // When either credential is null, nothing is emitted, so collectors see an empty flow
            // rather than Error.
            if (userId != null && userToken != null) {
                val api = createApiInterface()
                val path = mContext.getString(R.string.get_promotion_info)
                val result = api.fetch(path = path, userId = userId, userToken = userToken)
                // Only resultCode 1001 counts as success; any other value in a parsed body, such
                // as 0, is emitted as Error.
                if (result.resultCode == 1001) {
                    emit(PromoInfoResultState.Success(result))
                } else {
                    emit(PromoInfoResultState.Error)
                }
            }

        } catch (e: HttpException) {
            // HTTP 503 is reported as Maintenance; any other non-2xx status, for example 404,
            // becomes Error.
            if (e.code() == 503) {
                emit(PromoInfoResultState.Maintenance)
            } else {
                emit(PromoInfoResultState.Error)
            }

        } catch (e: Exception) {
            // Network and JSON decoding failures land here and are reported as Error instead of
            // being thrown to the collector.
            emit(PromoInfoResultState.Error)
        }
    }

    private fun createApiInterface(): PromoInfoUserApi {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        val host = mContext.getString(R.string.server_host)
        val baseUrl = "https://" + host + "/"
        val client = OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(PromoInfoUserApi::class.java)
    }

    interface PromoInfoUserApi {
        /**
         * The request goes to api/v3/promotion/<path>?user_id=...&user_token=..., and Retrofit
         * URL-encodes the path value.
         */
        @GET("api/v3/promotion/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): PromoInfoResult
    }

}
