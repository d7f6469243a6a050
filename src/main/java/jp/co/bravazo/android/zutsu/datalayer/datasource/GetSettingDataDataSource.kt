/*
 * Fetches the app's setting data from the server as a cold flow that emits one SettingResult.
 * fetchResponseAsFlow creates the Retrofit API on each collection and emits the decoded body. No
 * exception is caught here, so HTTP, network and parsing failures propagate to the collector.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.SettingResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

class GetSettingDataDataSource {
    private val mContext = MainApplication.appContext

    /**
     * Nothing runs until the flow is collected, and each collection issues a new request.
     */
    fun fetchResponseAsFlow(): Flow<SettingResult> = flow {
        val api = createApiInterface()
        val result = api.fetch()
        emit(result)
    }

    private fun createApiInterface(): GetSettingDataApi {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        val host = mContext.getString(R.string.server_host)
        val baseUrl = "https://" + host + "/"
        val client = OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(GetSettingDataApi::class.java)
    }

    interface GetSettingDataApi {
        @GET("api/v2/getsettingdata.json")
        suspend fun fetch(): SettingResult
    }
}
