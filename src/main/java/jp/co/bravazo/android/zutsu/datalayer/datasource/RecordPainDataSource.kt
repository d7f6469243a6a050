/*
 * Posts a pain record, including drug and medicine details, to the server and exposes the decoded
 * DefaultResult as a cold Flow. Collecting the Flow from fetchResponseAsFlow builds a new Retrofit
 * client through createApiInterface and resolves the endpoint segment from resources. It then
 * passes every argument straight to RecordPainApi.fetch, which sends each one as a form field. A
 * failed request or an unparsable body reaches the collector as an exception, not as an emitted
 * value.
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

class RecordPainDataSource {

    private val mContext: Context = MainApplication.appContext

    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        pain: String,
        drug: String,
        comment: String,
        hour: Int,
        drugNames: String,
        drugGroupName: String,
        medicines: String,
        painCheck: String

    ): Flow<DefaultResult> = flow {
        val response = createApiInterface()
        val path = mContext.getString(R.string.record_pain_v2)
        // Emits once per collection. The arguments must stay in the order of the fetch signature:
        // most parameters are Strings, so a swap would still compile.
        emit(response.fetch(path, userId, userToken, pain, drug, comment, hour,
                            drugNames, drugGroupName, medicines, painCheck))
    }

    /**
     * APIのインターフェースを取得する
     *
     * @return APIのインターフェース
     */
    private fun createApiInterface(): RecordPainApi {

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

        return retrofit.create(RecordPainApi::class.java)
    }

    /**
     * 痛み記録登録のAPIのインターフェース
     */
    interface RecordPainApi {

        @FormUrlEncoded
        @POST("api/v2/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("pain") pain: String,
            @Field("drug") drug: String,
            @Field("comment") comment: String,
            @Field("hour") hour: Int,
            @Field("drug_names") drugNames: String,
            @Field("drug_group_name") drugGroupName: String,
            @Field("medicines") medicines: String,
            @Field("pain_check") painCheck: String

            ): DefaultResult
    }
}
