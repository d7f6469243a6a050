/*
 * Posts one drug-set record for a user and passes the parsed DefaultResult back as the only value
 * of a cold Flow. Each collection creates a new Retrofit client, reads the endpoint segment from a
 * string resource and posts the form. Failures are not caught here: HTTP and network exceptions
 * propagate to the collector, and the caller checks the result code.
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

class RecordDrugSetDataSource {
  private val context: Context = MainApplication.appContext

  fun fetchResponseAsFlow(
    userId: String,
    userToken: String,
    drugSetId: String,
    drugSetName: String,
    medicines: String
  ): Flow<DefaultResult> = flow {
    val api = createApiInterface()
    // The segment comes from resources and is joined under api/v2/, so a value "y" posts to
    // api/v2/y.
    val path = context.getString(R.string.record_drug_set)
    val response = api.fetch(
      path,
      userId,
      userToken,
      drugSetId,
      drugSetName,
      medicines
    )

    // Only one value is emitted, after a 2xx response has been parsed.
    emit(response)
  }

  interface RecordDrugSetApi {
    /**
     * All five form fields are non-null, so every call sends each key.
     */
    @FormUrlEncoded
    @POST("api/v2/{path}")
    suspend fun fetch(
      @Path("path") path: String,
      @Field("user_id") userId: String,
      @Field("user_token") userToken: String,
      @Field("drugset_id") drugSetId: String,
      @Field("drugset_name") drugSetName: String,
      @Field("medicines") medicines: String
    ): DefaultResult
  }

  private fun createApiInterface(): RecordDrugSetApi {
    val logging = HttpLoggingInterceptor()
    // The base URL must end with a slash so Retrofit can resolve relative paths.
    val url = "https://${context.getString(R.string.server_host)}/"

    val client = OkHttpClient.Builder()
      .addInterceptor(logging)
      .build()

    return Retrofit.Builder()
      .baseUrl(url)
      .client(client)
      .addConverterFactory(MoshiConverterFactory.create())
      .build()
      .create(RecordDrugSetApi::class.java)
  }

}
