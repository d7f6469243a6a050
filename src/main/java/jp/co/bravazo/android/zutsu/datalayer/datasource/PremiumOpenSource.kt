/*
 * Sends a promotion code with the user's credentials to the server and reports the outcome through
 * a cold Flow as a DefaultResultState. Invoking the object only builds the flow. Each collection
 * builds a new Retrofit client with createApiInterface, reads the endpoint segment from a string
 * resource and posts the form. It then turns the result code or HTTP failure into one state.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

class PremiumOpenSource(
  private val userId: String?,
  private val userToken: String?
) {
  private val context: Context = MainApplication.appContext

  suspend operator fun invoke(promotionCode: String?): Flow<DefaultResultState> = flow {
    // If either credential is null, the flow completes without emitting, so collectors get no
    // state at all rather than Error.
    if (userId == null || userToken == null)
      return@flow

    try {
      val api = createApiInterface()
      val path = context.getString(R.string.premium_open)
      val response = api.fetch(
        path,
        userId,
        userToken,
        promotionCode
      )

      // Only result code 1001 counts as success; any other code, for example 1002, yields Error.
      if (response.resultCode == 1001)
        emit(DefaultResultState.Success)
      else
        emit(DefaultResultState.Error)

    } catch (e: HttpException) {
      // HTTP 503 maps to Maintenance; any other non-2xx status, such as 500, becomes Error.
      if (e.code() == 503) {
        emit(DefaultResultState.Maintenance)
      } else {
        emit(DefaultResultState.Error)
      }
    } catch (e: Exception) {
      // Network or parsing failures are reported as Error instead of being thrown to the
      // collector.
      emit(DefaultResultState.Error)
    }
  }

  interface PremiumOpenApi {
    /**
     * With a resource value "x", this posts to api/v3/promotion/x under the host; Retrofit leaves
     * a null promotionCode out of the form body.
     */
    @FormUrlEncoded
    @POST("api/v3/promotion/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Field("user_id") userId: String,
      @Field("user_token") userToken: String,
      @Field("promotion_code") promotionCode: String?
    ): DefaultResult
  }

  private fun createApiInterface(): PremiumOpenApi {
    val logging = HttpLoggingInterceptor()
    // The trailing slash is required by Retrofit's baseUrl so that relative endpoint paths resolve
    // under the host.
    val url = "https://${context.getString(R.string.server_host)}/"

    val client = OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()

    return Retrofit.Builder()
      .baseUrl(url)
      .client(client)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(PremiumOpenApi::class.java)
  }

}
