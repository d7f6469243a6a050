/*
 * Loads a user's family account list and reports it as a Success or Error state. Invoking the
 * object returns a cold Flow, and each collection builds a Retrofit client and calls the v3 family
 * endpoint. Exceptions are emitted as Error rather than thrown, and missing credentials end the
 * flow with no emission.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccountResult
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccountResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The credentials are nullable and are checked only when the flow is collected.
 */
class GetFamilyAccountListDataSource(private val userId: String?, private val userToken: String?) {
    private val mContext: Context = MainApplication.getAppContext()

    suspend operator fun invoke(): Flow<FamilyAccountResultState> = flow {
        try {
            // With either credential null, the flow completes empty, so collectors waiting for a
            // state receive nothing.
            if (userId == null || userToken == null) {
                return@flow
            }

            val api = createApiInterface()
            val path = mContext.getString(R.string.user_family_list_for_datasource)
            val result = api.fetch(path, userId, userToken)

            // 1001 is the server's success result code
            if (result.resultCode == 1001) {
                emit(FamilyAccountResultState.Success(result))
            } else {
                // A reply that decodes but carries another code becomes an Error with no cause,
                // which sets it apart from a thrown failure.
                emit(FamilyAccountResultState.Error(null))
            }
        } catch (e: Exception) {
            // Network, non-2xx HTTP and JSON decoding exceptions become an Error that carries the
            // exception.
            emit(FamilyAccountResultState.Error(e))
        }
    }

    private fun createApiInterface(): GetFamilyAccountListApi {
        val interceptor = HttpLoggingInterceptor()
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GetFamilyAccountListApi::class.java)
    }

    interface GetFamilyAccountListApi {
        /**
         * The leading slash resolves this path from the host root, ignoring any path in the base
         * URL.
         */
        @GET("/api/v3/user/family/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): FamilyAccountResult
    }
}
