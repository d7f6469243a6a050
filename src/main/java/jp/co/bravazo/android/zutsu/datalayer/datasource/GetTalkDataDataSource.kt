/*
 * Fetches talk data for one user as a cold flow that emits a single TalkDataResult. The endpoint
 * segment comes from the other_get_talk_data string resource and is placed under api/v2/. user_id
 * and user_token are sent as query parameters. A fresh client is built for every collection, and
 * failures are not caught, so they reach the collector as exceptions.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.TalkDataResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetTalkDataDataSource {
    private val mContext = MainApplication.appContext

    /**
     * The credentials are non-null parameters, so the request is always attempted once the flow is
     * collected.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String): Flow<TalkDataResult> = flow {
        val api = createApiInterface()
        val path = mContext.getString(R.string.other_get_talk_data)
        val result = api.fetch(path = path, userId = userId, userToken = userToken)
        emit(result)
    }

    private fun createApiInterface(): GetTalkDataApi {
        // The interceptor keeps OkHttp's default level, which logs nothing.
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
            .create(GetTalkDataApi::class.java)
    }

    interface GetTalkDataApi {
        /**
         * The path value is URL-encoded, so a resource value containing a slash would be sent as
         * %2F rather than as a nested path.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): TalkDataResult
    }
}
