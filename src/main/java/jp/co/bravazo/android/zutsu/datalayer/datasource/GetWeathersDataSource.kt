/*
 * Loads weather map locations from the server's v2 API and emits the parsed Locations once on a
 * cold Flow. Each collection builds a new Retrofit client through createApiInterface and sends the
 * caller's id and token.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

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
 * Holds no per-user state; credentials are passed to each call.
 */
class GetWeathersDataSource {

    private val mContext = MainApplication.appContext

    /**
     * Has no error handling: HTTP, network and parsing failures propagate as exceptions to the
     * collector.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String): Flow<Locations> {
        return flow {
            val fetchResponse = createApiInterface()
            // format and csid are fixed values sent unchanged on every request.
            val response = fetchResponse.fetch(
                    path = mContext.getString(R.string.other_get_weather_maps),
                    userId = userId,
                    userToken = userToken,
                    format = "json",
                    csid = "mmcm")

            // Emits exactly one value per successful collection.
            emit(response)
        }
    }

    interface GetWeathersApi {
        /**
         * Resolves to api/v2/{path}?user_id=…&user_token=…&format=json&csid=mmcm.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
                @Path("path") path: String,
                @Query("user_id") userId: String,
                @Query("user_token") userToken: String,
                @Query("format") format: String,
                @Query("csid") csid: String): Locations
    }

    private fun createApiInterface(): GetWeathersApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The trailing slash lets the relative "api/v2/…" path resolve under the host.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

        val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(GetWeathersApi::class.java)
    }
}
