/*
 * Holds a GetDrugHistoryDataSource and exposes operate, a cold Flow<String> whose builder body
 * runs only on each collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetDrugHistoryDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetDrugHistoryRepository(
    private val getDrugHistoryDataSource: GetDrugHistoryDataSource
) {
    fun operate(): Flow<String> = flow { }
}
