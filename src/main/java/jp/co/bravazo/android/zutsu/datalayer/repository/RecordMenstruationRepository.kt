/*
 * Repository that holds a RecordMenstruationDataSource and exposes a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RecordMenstruationDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecordMenstruationRepository(
    private val recordMenstruationDataSource: RecordMenstruationDataSource
) {
    /**
     * Cold flow: its block runs anew each time it is collected.
     */
    fun operate(): Flow<String> = flow {
    }
}
