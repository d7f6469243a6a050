/*
 * Calls the transfer-completed endpoint with a customer id and a one-time password and emits the
 * decoded TransferResult as a cold Flow. Each collection builds a new Retrofit client for the host
 * from a string resource. It reads the path from another resource and sends one suspending GET
 * whose device type is fixed to "android". The flow emits exactly one value on success. Any
 * network, HTTP or decoding failure is left to the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.TransferResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TransferCompletedDataSource {

    private val mContext: Context = MainApplication.appContext

    /**
     * Flowでのコード
     */
    fun fetchResponseAsFlow(
        customerId: Int,
        oneTimePassword: String
    ): Flow<TransferResult> = flow {
        val apiInterface = createApiInterface()
        // The path comes from the completion resource, which is the only difference from the
        // request that TransferUserDataSource makes.
        val url = mContext.getString(R.string.user_auth_kisyuhen_completed_url)
        // The device type is always "android". Retrofit turns customerId into its decimal text, so
        // 42 becomes customer_id=42.
        val response = apiInterface.fetch(url, customerId, oneTimePassword, "android")
        emit(response)
    }

    /**
     * Retrofitのinterfaceを生成する
     */
    private fun createApiInterface(): TransferCompletedApi {
        val logging = HttpLoggingInterceptor()
        // Keeps the trailing slash that Retrofit needs in a base URL, so "api/{path}" resolves
        // directly under the host.
        val host = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(TransferCompletedApi::class.java)
    }

    /**
     * サーバ通信
     */
    interface TransferCompletedApi {

        /**
         * This endpoint has no version segment, unlike the api/v2 request in
         * RequestDrugNameDataSource.
         */
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("customer_id") customerId: Int,
            @Query("one_time_password") oneTimePassword: String,
            @Query(value = "device_type") deviceType: String
        ): TransferResult
    }

}
