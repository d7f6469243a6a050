/*
 * Deletes a menstruation period record on the server, identified by a timestamp string, through a
 * GET request that also carries the user id and token as query parameters. The returned cold Flow
 * builds a new Retrofit client on each collection, sends one request and emits its DefaultResult,
 * with Moshi parsing the body. Exceptions from the call are not caught and propagate to the
 * collector.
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

class DeleteMenstruationPeriodDataSource {
    interface DeleteMenstruationPeriodApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("timestamp") timeStamp: String
        ): DefaultResult
    }

    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(userId: String, userToken: String, timeStamp: String): Flow<DefaultResult> =
        flow {
            // Because this runs inside the flow builder, the client is created only when the flow
            // is collected, not when fetchResponseAsFlow is called.
            val apiInterface = createApiInterface()
            // The timestamp goes unchanged into the timestamp query parameter, so its format is
            // whatever the caller supplies.
            val resultData = apiInterface.fetch(
                mContext.getString(R.string.record_delete_menstrual),
                userId,
                userToken,
                timeStamp
            )
            emit(resultData)
        }

    private fun createApiInterface(): DeleteMenstruationPeriodApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(DeleteMenstruationPeriodApi::class.java)
    }
}
