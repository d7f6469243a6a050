/*
 * Fetches the national map result for a user as a cold Flow that emits exactly one decoded
 * DefaultResultForList. Each time the flow is collected, createApiInterface builds a new OkHttp
 * and Retrofit client. The endpoint segment is then read from a string resource, and one GET is
 * sent with the user id and token.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultForList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetNationalMapStatusDataSource {
  private val mContext = MainApplication.appContext

  fun fetchResponseAsFlow(userId: String, userToken: String): Flow<DefaultResultForList> = flow {
    val api = createApiInterface()
    val requestUrl = mContext.getString(R.string.other_get_map_weather_url)
    // Nothing runs until collection. A network failure or a non-2xx status throws from fetch into
    // the collector, and nothing is emitted.
    emit(api.fetch(requestUrl, userId, userToken))
  }

  private fun createApiInterface(): GetNationalMapStatusApi {
    val logging = HttpLoggingInterceptor()
    // Retrofit rejects a base URL without a trailing slash, so one is appended.
    val baseUrl =
      "https://" + mContext.getString(R.string.server_host) + "/"
    val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()
    val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
    return retrofit.create(GetNationalMapStatusApi::class.java)
  }

  interface GetNationalMapStatusApi {
    /**
     * The path value is URL-encoded as one segment, giving for example
     * api/<segment>?user_id=u&user_token=t.
     */
    @GET("api/{path}")
    suspend fun fetch(
      @Path(value = "path") path: String,
      @Query(value = "user_id") userId: String,
      @Query(value = "user_token") userToken: String,
    ): DefaultResultForList
  }
}
