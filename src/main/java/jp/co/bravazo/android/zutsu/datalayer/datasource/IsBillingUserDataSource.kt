/*
 * Asks the server whether a user is a billing user and returns the answer as a cold Flow.
 * Collecting the flow from fetchResponseAsFlow builds a Retrofit client, sends a GET with the
 * user's id and token, and emits a Success or Error state. The endpoint segment and the host both
 * come from string resources.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BillingUserDataResult
import jp.co.bravazo.android.zutsu.datalayer.model.BillingUserDataResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class IsBillingUserDataSource{

    private val mContext = MainApplication.appContext
    /**
     * {path} is filled from a resource string, so the request goes to
     * api/v2/<segment>?user_id=…&user_token=….
     */
    interface IsBillingUserApi {
        @GET("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String
        ): BillingUserDataResult
    }

    fun fetchResponseAsFlow(userId: String, userToken: String):Flow<BillingUserDataResultState> = flow{
        try {
            val api = createApiInterface()
            val res = api.fetch(path =  mContext.getString(R.string.user_is_billing),  userId = userId, userToken = userToken)
            // Only resultCode 1001 counts as success. Any other code yields Error(null), and a
            // thrown exception yields Error carrying the cause.
            if(res.resultCode == 1001) {
                emit(BillingUserDataResultState.Success(res))
            } else {
                emit(BillingUserDataResultState.Error(null))
            }
        } catch (e: Exception){
            emit(BillingUserDataResultState.Error(e))
        }
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every fetch.
     */
    private fun createApiInterface(): IsBillingUserApi {

        val logging = HttpLoggingInterceptor()

        // Retrofit rejects a base URL that does not end in '/', so the trailing slash is required.
        val hostname: String = "https://" + mContext.getString(R.string.server_host) + "/"
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(hostname).client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        val api = retrofit.create(IsBillingUserApi::class.java)
        return api
    }
}
