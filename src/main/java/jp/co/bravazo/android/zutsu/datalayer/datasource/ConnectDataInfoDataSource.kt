/*
 * Fetches the user's connect-data-info record from the server and exposes the outcome as a cold
 * Flow of result states. On each collection, invoke builds a fresh Retrofit client through
 * createApiInterface and calls the GET endpoint with the stored user id and token. It then maps
 * the response code to Success or Error. Nothing is emitted when either credential is null;
 * otherwise exactly one state is emitted.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.ConnectDataInfoResult
import jp.co.bravazo.android.zutsu.datalayer.model.ConnectDataInfoResultState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class ConnectDataInfoDataSource(
    private val userId: String?,
    private val userToken: String?
) {
    interface ConnectDataInfoApi {
        @GET("api/v3/user/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): ConnectDataInfoResult
    }

    private val mContext: Context = MainApplication.appContext

    suspend operator fun invoke(): Flow<ConnectDataInfoResultState> =
        flow {
            // Missing credentials end the flow with no emission, so collectors see completion
            // without receiving any state.
            if (userId == null || userToken == null) return@flow

            val state: ConnectDataInfoResultState = try {
                val apiInterface = createApiInterface()
                // The path segment comes from a string resource, so the request goes to
                // api/v3/user/ followed by that resource value.
                val response = apiInterface.fetch(
                    mContext.getString(R.string.connect_data_info),
                    userId,
                    userToken
                )
                // 1001 is the result code the server returns on success
                if (response.resultCode == 1001) {
                    ConnectDataInfoResultState.Success(response)
                } else {
                    // A null cause marks a non-success result code from the server, which tells it
                    // apart from a thrown exception.
                    ConnectDataInfoResultState.Error(null)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ConnectDataInfoResultState.Error(e)
            }
            emit(state)
        }

    private fun createApiInterface(): ConnectDataInfoApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://" + mContext.getString(R.string.server_host) + "/"
        val okHttpClient = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(ConnectDataInfoApi::class.java)
    }
}
