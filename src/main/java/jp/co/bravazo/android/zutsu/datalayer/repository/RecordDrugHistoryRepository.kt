/*
 * Wraps the injected drug history data source in a repository whose operate returns a Flow of
 * String with an empty builder, completing without values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import javax.inject.Inject

import jp.co.bravazo.android.zutsu.datalayer.datasource.RecordDrugHistoryDataSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecordDrugHistoryRepository @Inject constructor(private val recordDrugHistoryDataSource: RecordDrugHistoryDataSource) {

    fun operate(): Flow<String>{
        return flow {

        }
    }

}
