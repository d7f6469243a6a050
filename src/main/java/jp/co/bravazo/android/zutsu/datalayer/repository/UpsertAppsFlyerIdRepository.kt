/*
 * Holds an UpsertAppsFlyerIdDataSource given at construction, and operate returns a cold Flow of
 * String whose body runs when collected.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpsertAppsFlyerIdDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpsertAppsFlyerIdRepository(private val upsertAppsFlyerIdDataSource: UpsertAppsFlyerIdDataSource) {
    fun operate(): Flow<String> = flow {
    }
}
