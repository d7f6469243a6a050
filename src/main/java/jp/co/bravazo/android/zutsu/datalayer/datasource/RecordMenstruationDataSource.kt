/*
 * Sends a menstruation record to the server as one form-encoded POST and hands the decoded
 * DefaultResult to callers as a Flow. The Flow from fetchResponseAsFlow is cold, so nothing runs
 * until it is collected. On each collection it builds a client through createApiInterface, looks
 * up the endpoint segment in string resources and calls RecordMenstruationApi.fetch, so every
 * collection creates a fresh client and makes a new request.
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

class RecordMenstruationDataSource {

    /**
     * Read from MainApplication once, when the data source is constructed, and used only to look
     * up string resources.
     */
    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        timeStamp: String,
        term: String

    ): Flow<DefaultResult> = flow {
        val response = createApiInterface()
        // Resolved on each collection and put into the {path} placeholder; Retrofit URL-encodes
        // it, so it must be a single path segment.
        val path = mContext.getString(R.string.record_registration_menstrual)
        emit(response.fetch(path, userId, userToken, timeStamp, term))
    }

    /**
     * APIのインターフェースを取得する
     *
     * @return APIのインターフェース
     */
    private fun createApiInterface(): RecordMenstruationApi {

        val loggingInterceptor = HttpLoggingInterceptor()

        // ホストの設定
        val baseUrl = "https://${mContext.getString(R.string.server_host)}/"

        // OkHttpの設定
        val client = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()

        // Retrofitの設定
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        return retrofit.create(RecordMenstruationApi::class.java)
    }

    /**
     * 生理記録登録のAPIのインターフェース
     */
    interface RecordMenstruationApi {

        @FormUrlEncoded
        @POST("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("timestamp") timeStamp: String,
            @Field("term") term: String

        ): DefaultResult
    }
}
