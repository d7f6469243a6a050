/*
 * Posts one drug-history record for a user to the server and passes the parsed DefaultResult back
 * as the single value of a cold Flow. Each collection builds a new Retrofit client, reads the
 * endpoint segment from a string resource and sends every field form-encoded. Nothing is caught
 * here. HTTP errors and network failures reach the collector as exceptions, and the caller
 * interprets the result code.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

class RecordDrugHistoryDataSource {
  private val context: Context = MainApplication.appContext

  fun fetchResponseAsFlow(
    userId: String,
    userToken: String,
    drug: Int,
    drugHistoryId: String,
    drugHistoryName: String,
    medicines: String
  ): Flow<DefaultResult> = flow {
    // The client is rebuilt on each collection, so collecting the same flow twice sends two
    // requests.
    val api = createApiInterface()
    val path = context.getString(R.string.record_drug_history)
    val response = api.fetch(
      path,
      userId,
      userToken,
      drug,
      drugHistoryId,
      drugHistoryName,
      medicines
    )

    // Exactly one value is emitted, and only after the server has answered with a 2xx status and
    // the body has been parsed.
    emit(response)
  }

  interface RecordDrugHistoryApi {
    /**
     * drug is sent as its decimal text, for example 3 becomes "3"; medicines is sent as a single
     * field value exactly as given.
     */
    @FormUrlEncoded
    @POST("api/v2/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Field("user_id") userId: String,
      @Field("user_token") userToken: String,
      @Field("drug") drug: Int,
      @Field("drughistory_id") drugHistoryId: String,
      @Field("drughistory_name") drugHistoryName: String,
      @Field("medicines") medicines: String
    ): DefaultResult
  }

  private fun createApiInterface(): RecordDrugHistoryApi {
    val logging = HttpLoggingInterceptor()
    val url = "https://${context.getString(R.string.server_host)}/"

    val client = OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()

    return Retrofit.Builder()
      .baseUrl(url)
      .client(client)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(RecordDrugHistoryApi::class.java)
  }

}
