/*
 * Builds a Retrofit API for a single DELETE request that sends a path segment plus user id, token
 * and pet id as query parameters and decodes the reply as DefaultResult; callers get the API from
 * create() and call fetch themselves.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResult
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.Query

class PetVoiceUnLinkDataSource {

    private val mContext: Context = MainApplication.appContext

    /**
     * Each call builds a new OkHttp client and Retrofit instance; the base URL is https plus the
     * server_host string resource, with the trailing slash Retrofit needs to resolve the relative
     * endpoint path.
     */
    fun create(): PetVoiceUnLinkApi {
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
            .create(PetVoiceUnLinkApi::class.java)
    }

    interface PetVoiceUnLinkApi {
        /**
         * The path argument fills one URL segment and is percent-encoded, so a slash inside it
         * does not create extra segments.
         */
        @DELETE("api/v3/user/family/petvoice/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Query("user_id") userId: String,
            @Query("user_token") userToken: String,
            @Query("pet_id") petId: Int
        ): DefaultResult
    }
}
