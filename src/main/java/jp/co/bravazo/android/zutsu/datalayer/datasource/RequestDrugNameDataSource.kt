/*
 * Sends a user id, a user token and a drug name to the server and hands back the decoded
 * DefaultResult as a cold Flow. Each collection reads the endpoint path from a string resource,
 * builds a new Retrofit client for the configured host, makes one suspending GET and emits the
 * single result. Nothing is cached between collections, and network, HTTP or decoding exceptions
 * are not caught here, so they reach the collector.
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
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class RequestDrugNameDataSource {

    /**
     * Application-wide context, used only to read the host and path string resources.
     */
    private val mContext: Context = MainApplication.appContext

    /**
     * Flowでのコード
     */
    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        drugName: String
    ): Flow<DefaultResult> = flow {
        // This runs on every collect, so each collection builds its own OkHttp client and Retrofit
        // instance.
        val apiInterface = createApiInterface()
        val url = mContext.getString(R.string.other_request_drug_name)
        val response = apiInterface.fetch(url, userId, userToken, drugName)
        emit(response)
    }

    /**
     * Retrofitのinterfaceを生成する
     */
    private fun createApiInterface(): RequestDrugNameApi {
        val logging = HttpLoggingInterceptor()
        // Retrofit rejects a base URL that does not end in a slash, and the slash lets the
        // relative api/... paths resolve under the host root.
        val host = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(RequestDrugNameApi::class.java)
    }

    /**
     * サーバ通信
     */
    interface RequestDrugNameApi {

        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("drug_name") drugName: String
        ): DefaultResult
    }

}
