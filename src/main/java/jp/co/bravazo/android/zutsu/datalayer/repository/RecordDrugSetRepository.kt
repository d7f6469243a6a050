/*
 * Wraps the injected drug set data source; operate returns a Flow of String whose empty builder
 * completes without emitting anything.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import javax.inject.Inject

import jp.co.bravazo.android.zutsu.datalayer.datasource.RecordDrugSetDataSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecordDrugSetRepository @Inject constructor(private val recordDrugSetDataSource: RecordDrugSetDataSource) {

    fun operate(): Flow<String>{
        return flow {

        }
    }

}
