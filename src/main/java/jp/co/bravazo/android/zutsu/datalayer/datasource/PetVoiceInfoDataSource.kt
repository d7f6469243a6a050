/*
 * Fetches pet voice information for one day and returns the outcome as a Flow of
 * PetVoiceInfoResultState. Calling the instance builds the flow. When the flow is collected,
 * create supplies a fresh Retrofit API, fetch posts a form with the user id, token, pet id and
 * date, and the result code picks Success or Error. When the caller gives no date, getCalendar and
 * getDateAtMidnight supply the local midnight of the current day.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import java.util.Calendar
import java.util.Date
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceInfoResult
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceInfoResultState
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

class PetVoiceInfoDataSource {

    interface PetVoiceInfoApi {
        /**
         * The fields are form-encoded into the POST body. The date is sent as epoch milliseconds,
         * and the pet id goes under the pet_id field.
         */
        @FormUrlEncoded
        @POST("api/v3/user/family/petvoice/{path}")
        suspend fun fetch(
            @Path("path") path: String,
            @Field("user_id") userId: String,
            @Field("user_token") userToken: String,
            @Field("pet_id") coreId: String?,
            @Field("date") date: Long
        ): PetVoiceInfoResult
    }

    internal val mContext = MainApplication.appContext

    /**
     * Takes the current time in the default time zone and zeroes the smaller fields. For example,
     * 15:42:10.500 becomes 00:00:00.000 of the same day.
     */
    private fun getCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar
    }

    private fun getDateAtMidnight(): Date {
        return getCalendar().time
    }

    /**
     * Default arguments are evaluated at each call, so an omitted date means the midnight of the
     * day invoke runs, not the day the flow is collected. An omitted petId becomes "1462", but an
     * explicit null is passed on to fetch.
     */
    suspend operator fun invoke(
        userId: String?,
        userToken: String?,
        petId: String? = "1462",
        date: Long = getDateAtMidnight().time
    ):Flow<PetVoiceInfoResultState> = flow{
        // With a null user id or token, the flow ends without emitting, so collectors see neither
        // Success nor Error.
        if(userId == null || userToken == null) return@flow

        try {
           val api = create()
            val res = api.fetch(
                    path =  mContext.getString(R.string.pet_voice_info_for_datasource),
                    userId = userId,
                    userToken = userToken,
                    coreId = petId,
                    date = date
                )
                // Only 1001 is success. Other codes give Error(null), and exceptions give Error
                // with the cause.
                if(res.resultCode == 1001) {
                    emit(PetVoiceInfoResultState.Success(res))
                } else {
                    emit(PetVoiceInfoResultState.Error(null))
                }
            } catch (e: Exception){
                emit(PetVoiceInfoResultState.Error(e))
            }
    }

    fun create(): PetVoiceInfoApi {

        val logging = HttpLoggingInterceptor()

        val hostname: String = "https://" + mContext.getString(R.string.server_host) + "/"
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(hostname).client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        val api = retrofit.create(PetVoiceInfoApi::class.java)
        return api
    }

}
