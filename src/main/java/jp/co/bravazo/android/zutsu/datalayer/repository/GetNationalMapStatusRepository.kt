/*
 * Wraps a GetNationalMapStatusDataSource given at construction behind a Flow of String values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetNationalMapStatusDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetNationalMapStatusRepository(
        private val getNationalMapStatusDataSource: GetNationalMapStatusDataSource
) {
    /**
     * Calling operate starts nothing, and each collector triggers its own run of the builder
     * block.
     */
    fun operate(): Flow<String> = flow {
    }
}
