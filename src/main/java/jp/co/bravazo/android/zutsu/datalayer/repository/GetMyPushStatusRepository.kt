/*
 * Wraps a GetMyPushStatusDataSource given at construction behind a Flow of org.json JSONArray
 * values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetMyPushStatusDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray

class GetMyPushStatusRepository(
        private val getMyPushStatusDataSource: GetMyPushStatusDataSource
) {
    /**
     * The flow is cold, so its block runs again on every collect and never when operateData is
     * merely called.
     */
    fun operateData(): Flow<JSONArray> = flow {
    }
}
