/*
 * Turns the pet voice info data source's result states into a Flow of Pet or null. When the caller
 * omits them, it fills in a default pet id and the current day's local midnight.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.Pet
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceInfoResultState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class PetVoiceInfoRepository @Inject constructor(private val petVoiceInfoDataSource: PetVoiceInfoDataSource) {
    /**
     * This is a getter, so each read builds a fresh Calendar for the current moment in the default
     * time zone and clears the time fields. No day is cached between calls.
     */
    private val calendar: Calendar get() = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    private val dateAtMidnight: Date get() = calendar.time

    suspend operator fun invoke(
        userId: String,
        userToken: String,
        petId: String = "1462",
        date: Long = this.dateAtMidnight.time
    ): Flow<Pet?> {
        return flow {
            // onEach with collect forwards every upstream state in order, and each one emits once,
            // so a Success followed by an Error yields the pet and then null.
            petVoiceInfoDataSource.invoke(userId, userToken, petId, date).onEach {
                when (it) {
                    is PetVoiceInfoResultState.Success -> {
                        emit(it.data.pet)
                    }
                    is PetVoiceInfoResultState.Error -> {
                        emit(null)
                    }
                }
            }.collect()
        }
    }
}
