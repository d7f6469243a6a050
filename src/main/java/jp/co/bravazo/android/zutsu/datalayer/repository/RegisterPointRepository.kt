/*
 * Holds a RegisterPointDataSource and exposes a Flow of strings to callers.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RegisterPointDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RegisterPointRepository(
    private val registerPointDataSource: RegisterPointDataSource
) {
    /**
     * Building the flow does no work, and collecting it starts the block.
     */
    fun operate(): Flow<String> = flow {
    }
}
