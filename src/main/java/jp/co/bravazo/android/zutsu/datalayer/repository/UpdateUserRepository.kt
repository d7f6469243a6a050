/*
 * Holds an UpdateUserDataSource given at construction, and operate returns a new cold Flow of
 * String on each call.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateUserDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateUserRepository(private val updateUserDataSource: UpdateUserDataSource) {
    fun operate(): Flow<String> = flow {
    }
}
