/*
 * Posts a user's advertising ID to the server as a form and returns the parsed DefaultResult
 * through a cold Flow. Each collection builds a new Retrofit client from the server host resource
 * and makes one call. The application context fetched at construction is the only shared state.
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

class UpsertAdvertisingIdDataSource {
    interface UpsertAdvertisingIdApi {
        /**
         * Form encoding sends every field in the request body, including device_type, which
         * defaults to "android".
         */
        @FormUrlEncoded
        @POST("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("advertising_id") advertisingId: String,
            @Field("device_type") deviceType: String = "android"
        ): DefaultResult
    }

    private val mContext: Context = MainApplication.getAppContext()

    /**
     * Nothing is sent until the flow is collected. A failed call throws to the collector instead
     * of emitting.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String, advertisingId: String): Flow<DefaultResult> = flow {
        val apiInterface = createApiInterface()
        emit(
            apiInterface.fetch(
                mContext.getString(R.string.upsert_ad_id),
                userId,
                userToken,
                advertisingId
            )
        )
    }

    private fun createApiInterface(): UpsertAdvertisingIdApi {
        val logging = HttpLoggingInterceptor()
        // Retrofit rejects a base URL that lacks a trailing slash, so one is appended before the
        // relative path resolves.
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(logging).build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(UpsertAdvertisingIdApi::class.java)
    }
}
