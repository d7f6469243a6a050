/*
 * Sends a user's birthday, sex, disease, migraine diagnosis and menstruation settings to the
 * server in one GET request and returns the parsed DefaultResult. fetchResponseAsFlow returns a
 * cold flow. Only when that flow is collected does it build a Retrofit client through
 * createApiInterface, read the endpoint segment from a string resource, call UpdateUserApi.fetch
 * once and emit that single result. Each collection repeats the client build and the request, and
 * a failed call throws to the collector instead of emitting.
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
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class UpdateUserDataSource {

    /**
     * Retrofit turns fetch into a GET to api/<path>, resolved against the base URL, and turns each
     * argument into a query parameter. Retrofit leaves out any parameter passed as null, but
     * fetchResponseAsFlow only passes non-null strings, so every parameter is sent.
     */
    interface UpdateUserApi {

        /**
         * ユーザー情報登録更新
         */
        @GET("api/{path}")
        suspend fun fetch(
            @Path("path") path: String?,
            @Query("user_id") userId: String?,
            @Query("user_token") userToken: String?,
            @Query("birthday") birthday: String?,
            @Query("sex") sex: String?,
            @Query("disease") disease: String?,
            @Query("diagnosed_migraine") diagnosedMigraine: String?,
            @Query("menstruation_interval") menstruationInterval: String?,
            @Query("menstruation_term") menstruationTerm: String?,
            @Query("menstruation_enabled") menstruationEnabled: String?
        ): DefaultResult

    }

    /**
     * The application context is read once, when the data source is constructed, and is used only
     * to look up the endpoint and host string resources.
     */
    private val mContext: Context = MainApplication.appContext

    /**
     * APIレスポンスを返すFlowを返します。
     * @param userId ユーザーID
     * @param userToken ユーザートークン
     * @param birthday 生年月日
     * @param sex 性別
     * @param disease 診断された病気
     * @param diagnosedMigraine 偏頭痛の診断
     * @param menstruationInterval 生理周期
     * @param menstruationTerm 生理期間
     * @param menstruationEnabled 生理変動を使用する
     * @return APIレスポンスを提供するFlow
     */
    fun fetchResponseAsFlow(
        userId: String,
        userToken: String,
        birthday: String,
        sex: String,
        disease: String,
        diagnosedMigraine: String,
        menstruationInterval: String,
        menstruationTerm: String,
        menstruationEnabled: String
    ): Flow<DefaultResult> = flow {
        val apiInterface = createApiInterface()
        // Retrofit URL-encodes @Path values, so this resource must be a single path segment. A
        // slash inside it would be sent encoded, not as a separator.
        val path = mContext.getString(R.string.user_info_update_url_v1)
        val response = apiInterface.fetch(
            path = path,
            userId = userId,
            userToken = userToken,
            birthday = birthday,
            sex = sex,
            disease = disease,
            diagnosedMigraine = diagnosedMigraine,
            menstruationInterval = menstruationInterval,
            menstruationTerm = menstruationTerm,
            menstruationEnabled = menstruationEnabled
        )

        // APIのレスポンスを発行する
        emit(response)
    }

    // Retrofit APIインターフェースを生成する
    private fun createApiInterface(): UpdateUserApi {
        val logging = HttpLoggingInterceptor()
        val host = mContext.getString(R.string.server_host)
        // Retrofit rejects a base URL without a trailing slash. The slash also makes the relative
        // api/ path land after the host instead of replacing the URL's last segment.
        val baseUrl = "https://" + host + '/'

        val httpClient = OkHttpClient.Builder().addInterceptor(logging).build()
        val retrofit =
            Retrofit.Builder().baseUrl(baseUrl).client(httpClient).addConverterFactory(
                MoshiConverterFactory.create()
            ).build()
        return retrofit.create(UpdateUserApi::class.java)
    }
}
