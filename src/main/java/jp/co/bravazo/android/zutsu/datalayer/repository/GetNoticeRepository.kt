/*
 * Keeps a GetNoticeDataSource from the constructor and offers operate as a cold Flow of String
 * that runs only when collected.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetNoticeDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetNoticeRepository(
    private val getNoticeDataSource: GetNoticeDataSource
){
    fun operate(): Flow<String> = flow {
    }
}
