/*
 * Loads the notice list for a user as a cold Flow emitting one DefaultResultForList. Each
 * collection builds a fresh client through createApiInterface and resolves the endpoint segment
 * from resources. It then sends a single GET with the user credentials and the fixed device type
 * "android".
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

class GetNoticeDataSource {

  private val mContext = MainApplication.appContext

  fun fetchResponseAsFlow(userId: String, userToken: String): Flow<DefaultResultForList> = flow {
    val api = createApiInterface()
    val requestUrl = mContext.getString(R.string.other_get_notice_url)
    // An HTTP error or an unparseable body propagates to the collector instead of being emitted.
    // Collecting the flow again repeats the whole request.
    emit(api.fetch(requestUrl, userId, userToken, "android"))
  }

  private fun createApiInterface(): GetNoticeApi {
    val logging = HttpLoggingInterceptor()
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
    return retrofit.create(GetNoticeApi::class.java)
  }

  interface GetNoticeApi {
    /**
     * Query parameters follow declaration order, so a request looks like
     * api/<segment>?user_id=u&user_token=t&device_type=android.
     */
    @GET("api/{path}")
    suspend fun fetch(
      @Path(value = "path") path: String,
      @Query(value = "user_id") userId: String,
      @Query(value = "user_token") userToken: String,
      @Query(value = "device_type") deviceType: String,
    ): DefaultResultForList
  }
}
