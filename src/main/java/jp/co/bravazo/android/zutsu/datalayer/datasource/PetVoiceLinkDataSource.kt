/*
 * Requests a pet voice link for a core id and returns the outcome as a Flow of
 * PetVoiceLinkResultState. Invoking the instance returns a cold flow. On collection it checks the
 * credentials, gets an API from create, posts the form, and maps the result code to Success or
 * Error.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceLinkResult
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceLinkResultState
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

class PetVoiceLinkDataSource {

    interface PetVoiceLinkApi {
        /**
         * The segment after petvoice/ comes from a resource string. coreId may be null.
         */
        @FormUrlEncoded
        @POST("api/v3/user/family/petvoice/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("core_id") coreId: String?
        ): PetVoiceLinkResult
    }

    /**
     * invoke and create both read the endpoint segment and the server host from this context.
     */
    internal val mContext = MainApplication.appContext

    suspend operator fun invoke(
        userId: String?,
        userToken: String?,
        coreId: String?
    ):Flow<PetVoiceLinkResultState> = flow{
        // A null user id or token completes the flow empty, so callers must handle receiving no
        // state.
        if(userId == null || userToken == null) return@flow

        try {
            val api = create()
            val res = api.fetch(path = mContext.getString(R.string.pet_voice_link_for_datasource), userId = userId, userToken = userToken, coreId = coreId)
            // A resultCode of 1001 gives Success, and any other code gives Error(null). Exceptions
            // from building the client or from the call give Error carrying the exception.
            if(res.resultCode == 1001) {
                emit(PetVoiceLinkResultState.Success(res))
            } else {
                emit(PetVoiceLinkResultState.Error(null))
            }
        } catch (e: Exception){
            emit(PetVoiceLinkResultState.Error(e))
        }
    }

    /**
     * Builds a new client with the logging interceptor and the https base URL on every call.
     */
    internal fun create(): PetVoiceLinkApi {

        val logging = HttpLoggingInterceptor()

        val hostname: String = "https://" + mContext.getString(R.string.server_host) + "/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(hostname).client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        val api = retrofit.create(PetVoiceLinkApi::class.java)
        return api
    }
}
