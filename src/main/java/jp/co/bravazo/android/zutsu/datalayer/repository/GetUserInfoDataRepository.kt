/*
 * Adapts the user info source into a flow of (result, linked flag) pairs. The flow is cold: the
 * source is invoked only when collected, and every result passes through unchanged, in source
 * order, with the flag taken from a success payload.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetUserInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.GetUserInfoResultState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class GetUserInfoDataRepository(private val getUserInfoDataSource: GetUserInfoDataSource){
    // Pairs each result with its linked flag; error and maintenance results carry no flag.
    suspend operator fun invoke(): Flow<Pair<GetUserInfoResultState, Boolean?>> {
        return flow {
            val state = getUserInfoDataSource.invoke().onEach {
                when(it){
                    is GetUserInfoResultState.Success -> {
                        emit(Pair(it, it.data.linkedFlg))
                    }
                    is GetUserInfoResultState.Error -> {
                        emit(Pair(it, null))
                    }
                    is GetUserInfoResultState.Maintenance -> {
                        emit(Pair(it, null))
                    }
                }
            }
            // This terminal collect drives onEach; without it nothing is emitted, and any
            // exception from the source surfaces here and reaches the collector.
            state.collect()
        }
    }

}
