/*
 * Repository that keeps a RegisterUserDataSource and returns a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RegisterUserDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RegisterUserRepository(
    private val registerUserDataSource: RegisterUserDataSource
) {
    /**
     * The block runs separately for each collector of the flow.
     */
    fun operate(): Flow<String> = flow {
    }
}
