/*
 * Provides a menstruation-period delete operation; the returned flow completes immediately when
 * collected and emits no string.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.DeleteMenstruationPeriodDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 生理期削除結果Repository
 */
class DeleteMenstruationPeriodRepository(
    private val deleteMenstruationPeriodDataSource: DeleteMenstruationPeriodDataSource
) {
    fun operateData(): Flow<String> {
        return flow {}
    }
}
