/*
 * Fetches banner data from the endpoint named by the hamburger_banner resource as a one-shot Flow
 * of BannerResultState. invoke() first computes a nullable state from the try expression and emits
 * it only when it is non-null. Missing credentials therefore yield an empty flow, while every
 * attempted request yields exactly one state. The mapping is the same as the app-notice source:
 * resultCode 1001 is Success, HTTP 503 is Maintenance, and anything else is Error.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResult
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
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

class BannerDataSource(
    private val userId: String?,
    private val userToken: String?
) {
    private val mContext = MainApplication.appContext

    suspend operator fun invoke(): Flow<BannerResultState> = flow {
        // Each branch yields a state instead of emitting inside the try. As a result, emit runs
        // outside the try, and an exception thrown by the collector during emit is not turned into
        // Error here.
        val state: BannerResultState? = try {
            if (userId != null && userToken != null) {
                val api = createApiInterface()
                val path = mContext.getString(R.string.hamburger_banner)
                val result = api.fetch(path, userId, userToken)
                if (result.resultCode == 1001) {
                    BannerResultState.Success(result)
                } else {
                    BannerResultState.Error
                }
            } else {
                // With null credentials, no request is made and nothing is emitted.
                null
            }
        } catch (e: HttpException) {
            if (e.code() == 503) {
                BannerResultState.Maintenance
            } else {
                BannerResultState.Error
            }
        } catch (e: Exception) {
            BannerResultState.Error
        }
        if (state != null) {
            emit(state)
        }
    }

    private fun createApiInterface(): BannerApi {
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
        return retrofit.create(BannerApi::class.java)
    }

    interface BannerApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("temp_display") tempDisplay: Int = 1
        ): BannerResult
    }
}
