/*
 * Keeps a GetPainNowDataSource from the constructor, and operate returns a cold Flow of String
 * whose block runs only on collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPainNowDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPainNowRepository(
        private val getPainNowDataSource: GetPainNowDataSource
) {
    fun operate(): Flow<String> = flow {
    }
}
