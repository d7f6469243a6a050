/*
 * Sends a latitude and longitude pair with user credentials in one GET request and emits the
 * decoded CityCodeResult as a cold Flow. The request runs only when the flow is collected. Each
 * collection uses a freshly built Retrofit client from createApiInterface. Errors are not caught
 * and propagate to the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodeResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetCityCodeByLatLngDataSource {

    /**
     * Read at construction time, so the application context must be available before this data
     * source is created.
     */
    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(userId: String, userToken: String, lat: Double, lng: Double): Flow<CityCodeResult> = flow {
        val api = createApiInterface()
        emit(api.fetch(mContext.getString(R.string.other_get_city_lat_lng), userId, userToken, lat, lng))
    }

    /**
     * Builds a new client per call; the trailing "/" on the base URL is required by Retrofit for
     * resolving "api/{path}".
     */
    private fun createApiInterface(): GetCityCodeByLatLngApi {
        val logging = HttpLoggingInterceptor()

        // Api関連の設定を読み込み
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()

        // Retrofit初期化
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(GetCityCodeByLatLngApi::class.java)
    }

    interface GetCityCodeByLatLngApi {
        /**
         * The doubles are written in their toString form, e.g. lat 35.5 and lng 139.25 give
         * ...&lat=35.5&lng=139.25.
         */
        @GET("api/{path}")
        suspend fun fetch(@Path("path") path: String,
                           @Query("user_id") userId: String,
                           @Query("user_token") userToken: String,
                           @Query("lat") lat: Double,
                           @Query("lng") lng: Double): CityCodeResult
    }
}
