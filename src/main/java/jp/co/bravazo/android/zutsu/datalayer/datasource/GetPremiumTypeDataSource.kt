/*
 * Looks up a user's premium type and wraps the outcome in PremiumTypeResultState, emitted once per
 * collection of a cold Flow. fetchResponseAsFlow builds a client, calls GetPremiumTypeApi.fetch,
 * then maps the body. Result code 1001 becomes Success carrying the whole response, and any other
 * code becomes Error with no cause.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PremiumTypeResult
import jp.co.bravazo.android.zutsu.datalayer.model.PremiumTypeResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetPremiumTypeDataSource {
  private val mContext: Context = MainApplication.getAppContext()

  fun fetchResponseAsFlow(userId: String, userToken: String): Flow<PremiumTypeResultState> = flow {
    val api = createApiInterface()

    // This call sits outside the try block, so a network or decoding exception is not turned into
    // Error and reaches the collector instead.
    val response = api.fetch(mContext.getString(R.string.user_premium_type), userId, userToken)
    try {
      // For example, resultCode 1001 emits Success(response), while 1002 or 0 emits Error(null).
      when (response.resultCode) {
        1001 -> emit(PremiumTypeResultState.Success(response))
        else -> emit(PremiumTypeResultState.Error(null))
      }
    } catch (e: Exception) {
      // Only exceptions raised while choosing and emitting a state land here, and they are emitted
      // as Error carrying the exception.
      emit(PremiumTypeResultState.Error(e))
    }
  }

  private fun createApiInterface(): GetPremiumTypeApi {
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"

    val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(httpLoggingInterceptor)
      .build()

    // Moshi decodes the JSON body into PremiumTypeResult, and a body that does not match makes
    // fetch throw.
    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(GetPremiumTypeApi::class.java)
  }

  interface GetPremiumTypeApi {
    @GET("api/v2/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Query("user_id") userId: String,
      @Query("user_token") userToken: String
    ) : PremiumTypeResult
  }
}
