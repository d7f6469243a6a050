/*
 * Keeps a GetPainCheckDataSource from the constructor, and operate returns a cold Flow of String
 * whose block runs only on collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPainCheckDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPainCheckRepository(
        private val getPainCheckDataSource: GetPainCheckDataSource
) {
    fun operate(): Flow<String> = flow {
    }
}
