/*
 * Fetches a user's pain records from the server as a cold Flow that emits one PainResult each time
 * it is collected. fetchResponseAsFlow builds a Retrofit client through createApiInterface. It
 * then calls GetPainApi.fetch with the endpoint path from string resources, the user's
 * credentials, optional paging and an optional rise-warning flag. Only the application context is
 * kept between calls, and a failed request or unreadable body throws to the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PainResult
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetPainDataSource {
  private val mContext: Context = MainApplication.getAppContext()

  fun fetchResponseAsFlow(
    userId: String,
    userToken: String,
    offset: Int?,
    limit: Int?
  ): Flow<PainResult> = flow {
    val api = createApiInterface()

    // Paging is only sent when both offset and limit are given
    val nonNullOffset = when {
      offset == null || limit == null -> null
      else -> offset
    }

    val nonNullLimit = when {
      offset == null || limit == null -> null
      else -> limit
    }

    // A stored true sends include_rise_warning=1, and false gives null, which Retrofit leaves out
    // of the query entirely.
    val riseWarningFlg = when (PreferenceUtility().getBoolean("rise_warning_flg", true)) {
      true -> 1
      false -> null
    }

    emit(api.fetch(
      mContext.getString(R.string.record_get_pain),
      userId,
      userToken,
      nonNullOffset,
      nonNullLimit,
      riseWarningFlg
    ))
  }

  private fun createApiInterface(): GetPainApi {
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    // Retrofit needs a base URL that ends in a slash, and the relative path api/v2/... is resolved
    // against it.
    val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

    val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(httpLoggingInterceptor)
      .build()

    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(GetPainApi::class.java)
  }

  interface GetPainApi {
    @GET("api/v2/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Query("user_id") userId: String,
      @Query("user_token") userToken: String,
      @Query("offset") offset: Int?,
      @Query("limit") limit: Int?,
      @Query("include_rise_warning") includeRiseWarning: Int?
    ) : PainResult
  }
}
