/*
 * Keeps a weathers data source; operateData() is typed as a flow of Long-keyed maps of string
 * pairs, and its empty builder completes without emitting.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import java.util.HashMap

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetWeathersDataSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GetWeathersRepository(private val getWeathersDataSource: GetWeathersDataSource) {

    fun operateData(): Flow<HashMap<Long, HashMap<String, String>>> = flow {
    }
}
