/*
 * Registers a purchase receipt and its signature with the server and returns the decoded
 * DefaultResult through a cold Flow. Each collection of fetchResponseAsFlow builds a Retrofit
 * client with createApiInterface, takes the endpoint segment from string resources and calls
 * RegisterBillingApi.fetch once. Callers never supply the billing_library field; the data source
 * sets it itself.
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

class RegisterBillingDataSource {

    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        receipt: String,
        signature: String

    ): Flow<DefaultResult> = flow {
        val response = createApiInterface()
        val path = mContext.getString(R.string.other_register_billing)
        // The fourth argument fills billingLibrary, so this constant string goes into the
        // billing_library form field ahead of receipt and signature.
        emit(response.fetch(path, userId, userToken, "billing_library_v4",
                            receipt, signature))
    }

    /**
     * APIのインターフェースを取得する
     *
     * @return APIのインターフェース
     */
    private fun createApiInterface(): RegisterBillingApi {

        // The base URL built below needs its trailing slash, because Retrofit.Builder.baseUrl
        // rejects a URL whose path does not end in /; the relative api/v2/{path} is resolved
        // against it.
        val loggingInterceptor = HttpLoggingInterceptor()

        // ホストの設定
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"

        // OkHttpの設定
        val client = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()

        // Retrofitの設定
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(RegisterBillingApi::class.java)
    }

    /**
     * Billingレシート登録APIのインターフェース
     */
    interface RegisterBillingApi {

        @FormUrlEncoded
        @POST("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("billing_library") billingLibrary: String,
            @Field("receipt") receipt: String,
            @Field("signature") signature: String

        ): DefaultResult
    }

}
