/*
 * Posts the user id and token as a form to a fitbit endpoint on the server and reports the outcome
 * as one DefaultResultState through a cold flow. On each collection, invoke builds a fresh
 * Retrofit client through create and reads the endpoint segment and host from string resources. It
 * then maps the response code or HTTP failure to Success, Error or Maintenance.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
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
 * 初期データ取得のデータソース
 */
class GetInitialDataDataSource(
    private val userId: String?,
    private val userToken: String?
) {
    private val mContext: Context = MainApplication.getAppContext()

    suspend operator fun invoke(): Flow<DefaultResultState> = flow {
        try {
            // When either credential is null, nothing is sent and the flow completes without
            // emitting any state, so collectors must not wait for a value.
            if (userId != null && userToken != null) {
                val api = create()
                val path = mContext.getString(R.string.other_get_fitbit_init_data)
                val result = api.fetch(path, userId, userToken)
                // Only a resultCode of exactly 1001 counts as success; any other code in a parsed
                // body is reported as Error.
                if (result.resultCode == 1001) {
                    emit(DefaultResultState.Success)
                }
                else {
                    emit(DefaultResultState.Error)
                }
            }
        }
        catch (e: HttpException) {
            // Retrofit throws HttpException for non-2xx responses; status 503 becomes Maintenance
            // and every other status becomes Error.
            if (e.code() == 503) {
                emit(DefaultResultState.Maintenance)
            }
            else {
                emit(DefaultResultState.Error)
            }
        }
        catch (e: Exception) {
            // Any other failure, such as an I/O or body-parsing error, is also reported as Error
            // rather than thrown to the collector.
            emit(DefaultResultState.Error)
        }
    }

    fun create(): GetInitDataApi {
        val interceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(GetInitDataApi::class.java)
    }

    interface GetInitDataApi {
        @FormUrlEncoded
        @POST("api/v3/fitbit/{path}")
        suspend fun fetch(@Path("path") path: String, @Field("user_id") userId: String, @Field("user_token") userToken: String): DefaultResult
    }
}
