/*
 * Provides a drug-set delete operation whose flow completes at once when collected, without
 * emitting any value.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.DeleteDrugSetDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 服用薬セット削除Repository
 */
class DeleteDrugSetRepository (
    private val deleteDrugSetDataSource: DeleteDrugSetDataSource
) {
    fun operate(): Flow<String> {
        return flow {}
    }
}
