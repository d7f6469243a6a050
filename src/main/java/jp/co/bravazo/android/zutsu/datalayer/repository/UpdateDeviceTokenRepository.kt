/*
 * Repository that holds an UpdateDeviceTokenDataSource and exposes a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateDeviceTokenDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateDeviceTokenRepository(
    private val updateDeviceTokenDataSource: UpdateDeviceTokenDataSource
) {
    /**
     * Cold flow, so its block runs anew on each collection.
     */
    fun operate(): Flow<String> = flow {
    }
}
