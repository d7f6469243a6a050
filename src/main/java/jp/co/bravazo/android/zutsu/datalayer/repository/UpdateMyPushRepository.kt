/*
 * Exposes operateData as a cold Flow of String and holds an UpdateMyPushDataSource passed in at
 * construction.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateMyPushDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateMyPushRepository(private val updateMyPushDataSource: UpdateMyPushDataSource) {
    fun operateData(): Flow<String> = flow {
    }
}
