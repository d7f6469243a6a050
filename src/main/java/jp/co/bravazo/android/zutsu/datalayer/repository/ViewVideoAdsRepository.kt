/*
 * Wraps a ViewVideoAdsDataSource in a repository that callers reach through operate(), which
 * returns a cold Flow of String.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.ViewVideoAdsDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ViewVideoAdsRepository constructor(
    private val viewVideoAdsDataSource: ViewVideoAdsDataSource
) {

    fun operate(): Flow<String> = flow {

    }

}
