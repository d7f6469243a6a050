/*
 * Downloads map weather locations from the server and hands them to the caller as a one-value
 * flow. Each collection builds a new Retrofit client, reads the endpoint segment from resources
 * and emits the parsed Locations. Nothing here catches errors, so network or HTTP failures reach
 * the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.Locations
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
 * マップ天気取得のデータソース
 */
class GetMapWeathersDataSource {
    private val mContext: Context = MainApplication.getAppContext()

    fun fetchResponseAsFlow(): Flow<Locations> = flow {
        val apis = createApiInterface()
        val path = mContext.getString(R.string.other_get_weather_maps)
        // Only the path is passed, so the interface's default csid and format query values are
        // always sent.
        val locations = apis.fetch(path)

        emit(locations)
    }

    private fun createApiInterface(): GetMapWeathersApi {
        val interceptor = HttpLoggingInterceptor()
        // The trailing slash is needed because Retrofit rejects base URLs that do not end in one.
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(GetMapWeathersApi::class.java)
    }

    interface GetMapWeathersApi {
        @GET("api/v2/{path}")
        suspend fun fetch(@Path("path") path: String, @Query("csid") csid: String = "mmcm", @Query("format") format: String = "json"): Locations
    }
}
