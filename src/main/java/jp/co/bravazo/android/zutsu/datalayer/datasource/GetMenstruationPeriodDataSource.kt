/*
 * Fetches menstrual period records for a user within a from–to range and exposes the parsed result
 * as a one-value cold flow. Every collection creates a new OkHttp and Retrofit client, reads the
 * endpoint segment from resources, and sends the credentials and range as query parameters.
 * Failures are not caught and propagate to the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.MenstruationPeriodResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 月経の期間を取得するデータソース
 */
class GetMenstruationPeriodDataSource {

    private val mContext: Context = MainApplication.getAppContext()

    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        from: String,
        to: String
    ): Flow<MenstruationPeriodResult> = flow {
        val api = createApiInterface()
        val path = mContext.getString(R.string.record_get_menstrual_item)
        // from and to are passed through unchanged as query strings; no parsing or validation
        // happens here.
        val result = api.fetch(path, userId, userToken, from, to)

        emit(result)
    }

    private fun createApiInterface(): GetMenstruationPeriodApi {
        val interceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(GetMenstruationPeriodApi::class.java)
    }

    interface GetMenstruationPeriodApi {
        /**
         * Path values are URL-encoded by default, so the resource string fills the {path}
         * placeholder after api/v2/ as encoded text.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(@Path("path") path: String, @Query("user_id") userId: String, @Query("user_token") userToken: String, @Query("from") from: String, @Query("to") to: String): MenstruationPeriodResult
    }
}
