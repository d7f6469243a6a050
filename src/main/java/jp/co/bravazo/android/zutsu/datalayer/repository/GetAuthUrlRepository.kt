/*
 * Maps each authentication-URL result from the data source to a pair of the state itself and a
 * URL, which is read from the success data, while other states carry null.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetAuthUrlDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.GetAuthUrlResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 認証URL取得Repository
 */
class GetAuthUrlRepository(
    private val getAuthUrlDataSource: GetAuthUrlDataSource
) {
    suspend operator fun invoke(): Flow<Pair<GetAuthUrlResultState, String?>> {
        return flow {
            getAuthUrlDataSource().onEach {
                // Error and Maintenance both emit null as the URL, so callers must check the state
                // to tell them apart; for example, a Maintenance result emits Pair(maintenance,
                // null).
                when (it) {
                    is GetAuthUrlResultState.Success -> {
                        emit(Pair(it, it.data.records.url))
                    }
                    is GetAuthUrlResultState.Error -> {
                        emit(Pair(it, null))
                    }
                    is GetAuthUrlResultState.Maintenance -> {
                        emit(Pair(it, null))
                    }
                }
            }.collect()
        }
    }
}
