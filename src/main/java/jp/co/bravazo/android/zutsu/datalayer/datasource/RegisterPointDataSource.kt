/*
 * Sends a GET that registers a point for a city and hands the decoded DefaultResult to the caller
 * as a Flow that emits once. fetchResponseAsFlow defers the request until collection. It then
 * creates a Retrofit client through createApiInterface, takes the path segment from a string
 * resource, and passes the credentials and city code as query parameters.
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

class RegisterPointDataSource  {

    private val mContext: Context = MainApplication.appContext

    /**
     * HTTP errors and I/O failures thrown by fetch are not caught here and reach the collector as
     * exceptions. Each collection repeats the request.
     */
    fun fetchResponseAsFlow(userId:String, userToken:String, cityCode:String): Flow<DefaultResult> =
        flow {
            val response = createApiInterface().fetch(
                path = mContext.getString(R.string.record_registration_point),
                userId = userId,
                userToken = userToken,
                cityCode = cityCode
            )
            emit(response)
        }
    private fun createApiInterface(): RegisterPointApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash lets the relative api/{path} endpoint resolve under the host from the
        // server_host resource.
        val baseUrl = "https://".plus(mContext.getString(R.string.server_host).plus("/"))
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(loggingInterceptor).build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(RegisterPointApi::class.java)
    }
    interface RegisterPointApi{
        /**
         * Retrofit URL-encodes the path value, so it is substituted as one segment after api/.
         */
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path")
            path: String,
            @Query("user_id")
            userId: String,
            @Query("user_token")
            userToken: String,
            @Query("city_code")
            cityCode:String
        ):DefaultResult
    }
}
