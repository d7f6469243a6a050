/*
 * Asks the server to unlink the user's Fitbit connection and reduces the outcome to an
 * UnlinkedResultState emitted by a cold Flow. Calling the instance from a coroutine returns the
 * flow. Each collection builds a Retrofit client and posts the user id and token as a form body.
 * The server's result code and any HTTP error are mapped to Success, Maintenance or Error, so
 * callers receive a state instead of an exception.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import jp.co.bravazo.android.zutsu.datalayer.model.UnlinkedResultState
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

/**
 * Both credentials are nullable. When either one is null, the flow completes without emitting
 * anything, so collectors must handle that empty case.
 */
class UnlinkedDataSource(
    private val userId: String?,
    private val userToken: String?
) {

    private val mContext: Context = MainApplication.appContext

    /**
     * Because invoke is a suspend operator, callers write dataSource() inside a coroutine, and the
     * request itself only runs once the returned flow is collected.
     */
    suspend operator fun invoke(): Flow<UnlinkedResultState> = flow {
        try {
            userId?.let { safeUserId ->
                userToken?.let { saveUserToken ->
                    val apiInterface = create()
                    val url = mContext.getString(R.string.other_get_fitbit_unlinked)
                    val response = apiInterface.fetch(url, safeUserId, saveUserToken)
                    // Only result code 1001 counts as success, and any other code in a
                    // successfully decoded body is reported as Error.
                    if (response.resultCode == 1001) {
                        emit(UnlinkedResultState.Success)
                    } else {
                        emit(UnlinkedResultState.Error)
                    }
                }
            }
        } catch (e: HttpException) {
            // 503 はメンテナンス中
            if (e.code() == 503) {
                // For example, an HTTP 503 from the server emits Maintenance, while a 404 or 500
                // emits Error.
                emit(UnlinkedResultState.Maintenance)
            } else {
                emit(UnlinkedResultState.Error)
            }
        } catch (e: Exception) {
            // Any other failure, such as a connection or decoding problem, also emits Error.
            emit(UnlinkedResultState.Error)
        }
    }

    /**
     * Unlike the other data sources, this builder is public and creates a new client each time it
     * is called.
     */
    fun create(): UnlinkedApi {
        val logging = HttpLoggingInterceptor()
        val host = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(UnlinkedApi::class.java)
    }

    interface UnlinkedApi {
        /**
         * The form encoding sends the body as user_id=…&user_token=… and posts it to
         * api/v3/fitbit/ followed by the path from the string resource.
         */
        @FormUrlEncoded
        @POST("api/v3/fitbit/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String
        ): DefaultResult
    }

}
