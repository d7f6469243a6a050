/*
 * Maps the pet voice link data source's result states to a Flow of the linked pet id, emitting
 * null for an error state.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import javax.inject.Inject

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceLinkDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.PetVoiceLinkResultState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class PetVoiceLinkRepository @Inject constructor(private val petVoiceLinkDataSource: PetVoiceLinkDataSource) {

    suspend operator fun invoke(
        userId: String,
        userToken: String,
        coreId: String,
    ): Flow<Int?> {
        return flow {
            // The outer flow is cold, so the data source is invoked only when a collector starts.
            // Each upstream state then becomes exactly one emission, in order.
            petVoiceLinkDataSource.invoke(userId, userToken, coreId).onEach {
                when (it) {
                    is PetVoiceLinkResultState.Success -> {
                        emit(it.data.petId)
                    }
                    is PetVoiceLinkResultState.Error -> {
                        emit(null)
                    }
                }
            }.collect()
        }
    }
}
