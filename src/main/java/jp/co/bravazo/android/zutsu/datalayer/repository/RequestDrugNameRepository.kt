/*
 * Holds a RequestDrugNameDataSource and exposes a Flow of strings to callers.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RequestDrugNameDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RequestDrugNameRepository(
    private val requestDrugNameDataSource: RequestDrugNameDataSource
) {
    /**
     * Cold flow: calling this does nothing until the result is collected.
     */
    fun operate(): Flow<String> = flow {
    }
}
