/*
 * Requests pain records between two bounds as a cold Flow that emits a single PainResult. Every
 * collection builds a new OkHttp and Retrofit client through createApiInterface, then calls
 * GetPainInPeriodApi.fetch with the endpoint name from resources. The from and to strings are
 * passed through untouched, and includeRiseWarning is non-null, so all five query parameters are
 * always sent.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PainResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetPainInPeriodDataSource {
  private val mContext: Context = MainApplication.getAppContext()

  fun fetchResponseAsFlow(
    userId: String,
    userToken: String,
    from: String,
    to: String,
    includeRiseWarning: Int
  ): Flow<PainResult> = flow {
    val api = createApiInterface()

    // Any network or parsing exception from fetch reaches the collector, and nothing is emitted in
    // that case.
    emit(api.fetch(mContext.getString(R.string.record_get_pain_in_period), userId, userToken, from, to, includeRiseWarning))
  }

  private fun createApiInterface(): GetPainInPeriodApi {
    // No logging level is set here, so the interceptor keeps its library default.
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

    val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(httpLoggingInterceptor)
      .build()

    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(GetPainInPeriodApi::class.java)
  }

  interface GetPainInPeriodApi {
    /**
     * Retrofit URL-encodes the path value by default, so a slash inside it would become %2F rather
     * than split segments.
     */
    @GET("api/v2/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Query("user_id") userId: String,
      @Query("user_token") userToken: String,
      @Query("from") from: String,
      @Query("to") to: String,
      @Query("include_rise_warning") includeRiseWarning: Int
    ) : PainResult
  }
}
