/*
 * Retrieves pain check data for a user as a cold Flow that emits one PainCheckResult. Collecting
 * it builds a new Retrofit client on the configured host and reads the endpoint segment from
 * resources. It then sends a single GET with the user id and token.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PainCheckResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetPainCheckDataSource {

  private val mContext = MainApplication.appContext

  fun fetchResponseAsFlow(userId: String, userToken: String): Flow<PainCheckResult> = flow {
    val api = createApiInterface()
    val requestUrl = mContext.getString(R.string.other_get_pain_check)
    // A network error, a non-2xx status or an undecodable body throws here and ends the flow
    // without emitting.
    val result = api.fetch(requestUrl, userId, userToken)
    emit(result)
  }

  private fun createApiInterface(): GetPainCheckApi {
    val logging = HttpLoggingInterceptor()
    // Prepare Base URL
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
    return retrofit.create(GetPainCheckApi::class.java)
  }

  interface GetPainCheckApi {
    /**
     * This endpoint uses the v2 prefix, so requests go to api/v2/<segment>?user_id=u&user_token=t,
     * with the segment URL-encoded.
     */
    @GET("api/v2/{path}")
    suspend fun fetch(
      @Path(value = "path") path: String,
      @Query(value = "user_id") userId: String,
      @Query(value = "user_token") userToken: String,
    ): PainCheckResult
  }
}
