/*
 * Keeps a talk data source; operate() returns a cold string flow whose builder block is empty, so
 * it completes without values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetTalkDataDataSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GetTalkDataRepository(private val getTalkDataDataSource: GetTalkDataDataSource) {

    fun operate(): Flow<String> = flow {
    }
}
