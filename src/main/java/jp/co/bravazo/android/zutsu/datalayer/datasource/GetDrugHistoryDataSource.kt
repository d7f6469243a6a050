/*
 * Fetches a user's drug history from the server through a Retrofit interface and emits the single
 * DrugHistoryResult from a cold flow.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DrugHistoryResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetDrugHistoryDataSource {

    private val mContext = MainApplication.appContext

    fun fetchResponseAsFlow(userId: String, userToken: String): Flow<DrugHistoryResult> {
        return flow {
            // A new Retrofit client is built on each collection; an HTTP or network failure from
            // fetch is not caught here and reaches the collector.
            val api = createApiInterface()
            val result = api.fetch(
                mContext.getString(R.string.record_get_drug_history),
                userId,
                userToken
            )

            emit(result)
        }
    }


    private fun createApiInterface(): GetDrugHistoryApi {

        // At its default level this interceptor logs nothing.
        val interceptor = HttpLoggingInterceptor()

        val baseUrlPath = "https://${mContext.getString(R.string.server_host)}/"
        return Retrofit
            .Builder()
            .baseUrl(baseUrlPath)
            .client(OkHttpClient
                        .Builder()
                        .addInterceptor(interceptor)
                        .build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GetDrugHistoryApi::class.java)

    }


    interface GetDrugHistoryApi {

        @GET("api/v2/{path}")
        suspend fun fetch(@Path("path") path: String,
                          @Query("user_id") userId: String,
                          @Query("user_token") userToken: String) : DrugHistoryResult


    }

}
