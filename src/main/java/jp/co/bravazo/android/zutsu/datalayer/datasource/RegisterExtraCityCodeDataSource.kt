/*
 * Posts a set of city codes for a user to the server and turns the outcome into a
 * CityCodesResultState delivered through a cold Flow. Each collection of the flow built by invoke
 * creates a Retrofit client through createApiInterface and sends a form-encoded POST with the
 * constructor's credentials. It then maps the reply or the thrown error to Success, Error or
 * Maintenance. The path segment and host come from string resources read through the application
 * context.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import android.content.Context
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodesResult
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodesResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Both credentials may be null, and invoke checks them each time the flow is collected rather than
 * here.
 */
class RegisterExtraCityCodeDataSource (
        private val userId: String?,
        private val userToken: String?
) {

    private val mContext: Context = MainApplication.appContext

    /**
     * Nothing is sent until the returned flow is collected, and each collection sends the request
     * again. When either credential is null, the flow completes without emitting, so collectors
     * must not expect a value.
     */
    suspend operator fun invoke(cityCodes: List<String>): Flow<CityCodesResultState> =
            flow {
                val state: CityCodesResultState? = try {
                    if (userId != null && userToken != null) {
                        val response = createApiInterface().fetch(
                               path = mContext.getString(R.string.other_register_cities),
                               userId = userId,
                               userToken = userToken,
                                cityCodes = cityCodes
                        )
                        // Only a resultCode of exactly 1001 counts as Success. Any other code in a
                        // parsed body becomes Error, even though the HTTP status was successful.
                        if (response.resultCode == 1001) {
                            CityCodesResultState.Success
                        } else {
                            CityCodesResultState.Error
                        }
                    } else {
                        null
                    }
                } catch (e: HttpException) {
                    // HTTP 503 is singled out as Maintenance, and every other non-2xx status maps
                    // to Error.
                    if (e.code() == 503) {
                        CityCodesResultState.Maintenance
                    } else {
                        CityCodesResultState.Error
                    }
                } catch (e: Exception) {
                    // Network, parsing and other failures also become Error, so these reach the
                    // collector as a value instead of a thrown exception.
                    CityCodesResultState.Error
                }
                if (state != null) {
                    emit(state)
                }
            }
    /**
     * Retrofit sends the city_codes[] list as one form field per element, so an empty list sends
     * no city_codes field at all.
     */
    interface RecordMenstruationApi {
        @FormUrlEncoded
        @POST("api/v3/user/{path}")
        suspend fun fetch(
                @Path("path")
                path: String,
                @Field("user_id")
                userId: String,
                @Field("user_token")
                userToken: String,
                @Field("city_codes[]")
                cityCodes: List<String>
        ):CityCodesResult
    }
    private fun createApiInterface(): RecordMenstruationApi {
        val loggingInterceptor = HttpLoggingInterceptor()
        val baseUrl = "https://".plus(mContext.getString(R.string.server_host).plus("/"))
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClient.Builder().addInterceptor(loggingInterceptor).build())
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(RecordMenstruationApi::class.java)
    }
}
