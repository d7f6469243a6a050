/*
 * Repository that keeps a TransferCompletedDataSource and exposes a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.TransferCompletedDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TransferCompletedRepository(
    private val transferCompletedDataSource: TransferCompletedDataSource
) {
    /**
     * Each collection of the returned flow runs its block again.
     */
    fun operate(): Flow<String> = flow {
    }
}
