/*
 * Registers a user with the server by sending a GET with the user's id and token, and returns the
 * decoded RegisterUserResult through a Flow that emits once. response defers the call until
 * collection. It then builds a client with createApiInterface and reads the endpoint segment from
 * a string resource.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.RegisterUserResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class RegisterUserDataSource {

    private val mContext: Context = MainApplication.appContext

    /**
     * deviceType is left at its default, so every request from this method carries
     * device_type=android. Exceptions from fetch propagate to the collector, and each collection
     * sends a new request.
     */
    fun response(userId: String, userToken: String): Flow<RegisterUserResult> =
        flow {
            val response = createApiInterface().fetch(
                path = mContext.getString(R.string.user_registration_url),
                userId = userId,
                userToken = userToken
            )
            emit(response)
        }

    interface RegisterUserApi{
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path")
            path: String,
            @Query("user_id")
            userId: String,
            @Query("user_token")
            userToken: String,
            @Query("device_type")
            deviceType: String = "android"
        ):RegisterUserResult
    }
    /**
     * A new OkHttpClient and Retrofit instance are built on every call, so no connection pool or
     * client state is shared between requests.
     */
    private fun createApiInterface(): RegisterUserApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://".plus(mContext.getString(R.string.server_host).plus("/"))
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(loggingInterceptor).build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(RegisterUserApi::class.java)
    }
}
