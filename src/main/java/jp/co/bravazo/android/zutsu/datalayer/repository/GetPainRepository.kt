/*
 * Keeps a GetPainDataSource from the constructor and exposes operateData as a Flow whose items are
 * lists of maps.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import java.util.HashMap
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPainDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPainRepository(
    private val getPainDataSource: GetPainDataSource
) {
    /**
     * Each emitted item is one List, and each entry in it is a mutable java.util.HashMap from
     * String keys to String values.
     */
    fun operateData(): Flow<List<HashMap<String, String>>> = flow {
    }
}
