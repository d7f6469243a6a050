/*
 * Sends a user ID, a token and an integer action code to the endpoint named by the
 * other_movie_reward string resource, and returns the parsed DefaultResult through a cold Flow.
 * Every collection creates a fresh Retrofit client and performs one GET. Only the application
 * context read at construction is shared.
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

class ViewVideoAdsDataSource {
    interface ViewVideoAdsApi {
        /**
         * Retrofit writes the Int actionCode into the query string as its decimal text, so 3
         * becomes action_code=3.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("action_code") actionCode: Int
        ): DefaultResult
    }

    private val mContext: Context = MainApplication.getAppContext()

    // actionCode : 動画広告を表示させたときの理由.
    fun fetchResponseAsFlow(userId: String, userToken: String, actionCode: Int): Flow<DefaultResult> = flow {
        // Because the client is created per collection, collecting twice sends two requests.
        // Errors throw rather than emit.
        val apiInterface = createApiInterface()
        emit(
            apiInterface.fetch(
                mContext.getString(R.string.other_movie_reward),
                userId,
                userToken,
                actionCode
            )
        )
    }

    private fun createApiInterface(): ViewVideoAdsApi {
        val logging = HttpLoggingInterceptor()
        // Retrofit requires the base URL to end with a slash so that the relative endpoint path
        // attaches below it.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(logging).build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(ViewVideoAdsApi::class.java)
    }
}
