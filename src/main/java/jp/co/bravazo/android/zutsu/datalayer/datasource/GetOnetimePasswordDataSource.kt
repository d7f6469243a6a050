/*
 * Requests a one-time password for a user and exposes the decoded OneTimePasswordResult as a
 * single-emission cold Flow. Every collection calls createApiInterface to build a new client and
 * takes the endpoint segment from a string resource. It then issues one GET carrying the user id,
 * the token and device type "android".
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.OneTimePasswordResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetOnetimePasswordDataSource {

  private val mContext = MainApplication.appContext

  fun fetchResponseAsFlow(userId: String, userToken: String): Flow<OneTimePasswordResult> = flow {
    val api = createApiInterface()
    val requestUrl = mContext.getString(R.string.user_get_otp_url)
    // fetch suspends inside the flow builder, so each collection sends a new request. Failures,
    // including non-2xx replies, throw to the collector before emit.
    val result = api.fetch(requestUrl, userId, userToken, "android")
    emit(result)
  }

  private fun createApiInterface(): GetOnetimePasswordApi {
    val logging = HttpLoggingInterceptor()
    // Prepare Base URL
    val baseUrl =
      "https://" + mContext.getString(R.string.server_host) + "/"
    // create retrofit object
    val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()
    val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
    return retrofit.create(GetOnetimePasswordApi::class.java)
  }

  interface GetOnetimePasswordApi {
    /**
     * The path value is URL-encoded as a single segment, for example
     * api/<segment>?user_id=u&user_token=t&device_type=android.
     */
    @GET("api/{path}")
    suspend fun fetch(
      @Path(value = "path") path: String,
      @Query(value = "user_id") userId: String,
      @Query(value = "user_token") userToken: String,
      @Query(value = "device_type") deviceType: String,
    ): OneTimePasswordResult
  }
}
