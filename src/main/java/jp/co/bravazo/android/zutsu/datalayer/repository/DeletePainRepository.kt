/*
 * Provides a pain-record delete operation; the returned flow completes as soon as it is collected,
 * emitting nothing.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.DeletePainDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 痛み記録削除Repository
 */
class DeletePainRepository(
    private val deletePainDataSource: DeletePainDataSource
) {
    fun operate(): Flow<String> {
        return flow {}
    }
}
