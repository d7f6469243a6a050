/*
 * Keeps a RecordPainDataSource and offers callers a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RecordPainDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecordPainRepository(
    private val recordPainDataSource: RecordPainDataSource
) {
    /**
     * Runs only when collected, once for each collector.
     */
    fun operate(): Flow<String> = flow {
    }
}
