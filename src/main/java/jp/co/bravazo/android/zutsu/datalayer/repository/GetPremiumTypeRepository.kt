/*
 * Keeps a GetPremiumTypeDataSource from the constructor, and operate returns a cold Flow of String
 * whose block runs only on collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPremiumTypeDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPremiumTypeRepository(
    private val getPremiumTypeDataSource: GetPremiumTypeDataSource
){
    fun operate(): Flow<String> = flow {
    }
}
