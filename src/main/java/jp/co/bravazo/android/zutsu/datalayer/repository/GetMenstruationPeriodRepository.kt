/*
 * Holds a GetMenstruationPeriodDataSource and exposes operateData, a cold flow of org.json
 * JSONArray values built only on collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetMenstruationPeriodDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray

class GetMenstruationPeriodRepository(
    private val getMenstruationPeriodDataSource: GetMenstruationPeriodDataSource
) {
    fun operateData(): Flow<JSONArray> = flow { }
}
