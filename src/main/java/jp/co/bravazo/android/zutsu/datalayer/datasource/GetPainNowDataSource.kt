/*
 * Fetches pain data for a from/to window as a cold Flow that emits one PainResult per collection.
 * createApiInterface builds a client against the server_host resource, and fetch then requests
 * api/v2/ plus the other_get_pain_now path with user_id, user_token, from and to. No rise-warning
 * parameter is sent.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PainResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetPainNowDataSource {
    private val mContext: Context = MainApplication.getAppContext()

    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        from: String,
        to: String
    ): Flow<PainResult> = flow {
        // The client is built inside the flow block, so it is created only on collection and built
        // again for every collection.
        val api = createApiInterface()

        // A request or decoding failure throws here, which ends the flow with that exception and
        // emits nothing.
        emit(api.fetch(mContext.getString(R.string.other_get_pain_now), userId, userToken, from, to))
    }

    private fun createApiInterface(): GetPainNowApi {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GetPainNowApi::class.java)
    }

    /**
     * Because fetch is a suspend function, Retrofit runs the call without blocking the collecting
     * coroutine and returns the decoded body directly.
     */
    interface GetPainNowApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("from") from: String,
            @Query("to") to: String
        ) : PainResult
    }
}
