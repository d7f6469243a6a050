/*
 * Fetches a drug list from the server as a cold Flow. Each collection builds a fresh Retrofit
 * client for the host named in string resources, sends one GET to api/v2/{path} with the user
 * credentials as query parameters, and emits the single Moshi-decoded DrugListResult. Errors are
 * not caught here and reach the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DrugListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class GetDrugListDataSource {
    private val mContext: Context = MainApplication.getAppContext()

    /**
     * Nothing runs until collection, and collecting twice makes two requests on two newly built
     * clients.
     */
    fun fetchResponseAsFlow(userId: String, userToken: String): Flow<DrugListResult> = flow {
        val api = createApiInterface()
        val path = mContext.getString(R.string.other_get_drug_list)
        val result = api.fetch(path, userId, userToken)
        emit(result)
    }

    private fun createApiInterface(): GetDrugListApi {
        val interceptor = HttpLoggingInterceptor()
        // Retrofit rejects a base URL without a trailing slash, and the relative api/v2/ path
        // resolves under it.
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GetDrugListApi::class.java)
    }

    interface GetDrugListApi {
        /**
         * The path value is encoded as one segment, so a slash inside it would be sent escaped.
         */
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): DrugListResult
    }
}
