/*
 * Turns the connect-data result stream into a stream of record lists, so callers receive either
 * the records or null instead of the result state.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.ConnectDataInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.ConnectDataInfoResultState
import jp.co.bravazo.android.zutsu.datalayer.model.ConnectRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * データ連携情報取得Repository
 */
class ConnectDataInfoRepository(
    private val connectDataInfoDataSource: ConnectDataInfoDataSource
) {
    suspend operator fun invoke(): Flow<List<ConnectRecord>?> {
        return flow {
            // The source is called and collected inside this flow on each collection, so each
            // source result becomes one emission, in the same order.
            connectDataInfoDataSource().onEach {
                when (it) {
                    is ConnectDataInfoResultState.Success -> {
                        emit(it.connectDataInfoResult.records)
                    }
                    is ConnectDataInfoResultState.Error -> {
                        emit(null)
                    }
                }
            }.collect()
        }
    }
}
