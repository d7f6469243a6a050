/*
 * Reports a user's AppsFlyer ID to the server with a GET request and returns the parsed
 * DefaultResult through a cold Flow. Each collection builds its own Retrofit client from the
 * server host resource and issues one call. Only the application context read at construction is
 * shared.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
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

class UpsertAppsFlyerIdDataSource {
    interface UpsertAppsFlyerIdApi {
        /**
         * All three IDs travel as URL query parameters, and the endpoint name from resources fills
         * the {path} segment.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("appsflyerid") appsFlyerId: String
        ): DefaultResult
    }

    private val mContext: Context = MainApplication.getAppContext()

    /**
     * Emits exactly one value per collection. An HTTP error or a conversion failure propagates to
     * the collector as an exception.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String, appsFlyerId: String): Flow<DefaultResult> = flow {
        val apiInterface = createApiInterface()
        emit(
            apiInterface.fetch(
                mContext.getString(R.string.user_appsflyer_id),
                userId,
                userToken,
                appsFlyerId
            )
        )
    }

    private fun createApiInterface(): UpsertAppsFlyerIdApi {
        val logging = HttpLoggingInterceptor()
        // Retrofit requires this trailing slash for the relative "api/v2/{path}" endpoint to
        // resolve under the base.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(logging).build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(UpsertAppsFlyerIdApi::class.java)
    }
}
