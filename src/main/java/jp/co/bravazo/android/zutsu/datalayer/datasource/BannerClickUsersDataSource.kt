/*
 * Wraps the banner-click endpoint in a cold Flow. On collection, it sends one GET with the given
 * user id, token and project code, then emits the decoded BannerClickResult. Unlike the other
 * sources here, it does no result-code or error mapping, so HTTP errors and parse failures reach
 * the collector as exceptions.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BannerClickResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class BannerClickUsersDataSource() {
    private val mContext = MainApplication.appContext

    /**
     * This method is not suspend: the request runs only when the returned flow is collected, once
     * per collection.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String, prjCode: String): Flow<BannerClickResult> = flow {
        val api = createApiInterface()
        val path = mContext.getString(R.string.other_banner_click)
        val response = api.fetch(path, userId, userToken, prjCode)
        emit(response)
    }

    private fun createApiInterface(): BannerClickUsersApi {
        // Left at the default level: the request URL carries the user token.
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
        return retrofit.create(BannerClickUsersApi::class.java)
    }

    interface BannerClickUsersApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("project_code") prjCode: String
        ): BannerClickResult
    }
}
