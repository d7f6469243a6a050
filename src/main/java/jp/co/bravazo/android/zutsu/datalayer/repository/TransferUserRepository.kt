/*
 * Holds a TransferUserDataSource and hands callers a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.TransferUserDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TransferUserRepository(
    private val transferUserDataSource: TransferUserDataSource
) {
    /**
     * Nothing runs until collected, and each collector gets its own run.
     */
    fun operate(): Flow<String> = flow {
    }
}
