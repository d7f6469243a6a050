/*
 * Keeps a GetPainInPeriodDataSource from the constructor and exposes operateData as a Flow of
 * org.json JSONArray values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPainInPeriodDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray

class GetPainInPeriodRepository(
    private val getPainInPeriodDataSource: GetPainInPeriodDataSource
){
    /**
     * The block does not run until collection, and each collector gets a separate run.
     */
    fun operateData(): Flow<JSONArray> = flow {
    }
}
