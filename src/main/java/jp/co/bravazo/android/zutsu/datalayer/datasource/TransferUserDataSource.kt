/*
 * Calls the transfer-user endpoint with a customer id and a one-time password, and emits the
 * decoded TransferResult as a cold Flow. Its request shape matches TransferCompletedDataSource,
 * and only the path resource differs. Each collection builds a new OkHttp and Retrofit client,
 * sends one suspending GET with the device type fixed to "android", and emits the single response.
 * Exceptions are not caught here.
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

class TransferUserDataSource {

    private val mContext: Context = MainApplication.appContext

    /**
     * Flowでのコード
     */
    fun fetchResponseAsFlow(
        customerId: Int,
        oneTimePassword: String
    ): Flow<TransferResult> = flow {
        val apiInterface = createApiInterface()
        // This resource picks which endpoint under api/ is called.
        val url = mContext.getString(R.string.user_auth_kisyuhen_url)
        // A non-2xx response makes the suspending call throw HttpException, which ends the flow
        // before emit.
        val response = apiInterface.fetch(url, customerId, oneTimePassword, "android")
        emit(response)
    }

    /**
     * Retrofitのinterfaceを生成する
     */
    private fun createApiInterface(): TransferUserApi {
        val logging = HttpLoggingInterceptor()
        // Retrofit needs the trailing slash in the base URL.
        val host = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(TransferUserApi::class.java)
    }

    /**
     * サーバ通信
     */
    interface TransferUserApi {

        /**
         * For example, a path value of "x" with customer 7 requests
         * api/x?customer_id=7&one_time_password=…&device_type=android.
         */
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("customer_id") customerId: Int,
            @Query("one_time_password") oneTimePassword: String,
            @Query(value = "device_type") deviceType: String,
        ): TransferResult
    }

}
