/*
 * Holds a RegisterBillingDataSource and exposes a Flow of strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.RegisterBillingDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RegisterBillingRepository(
    private val registerBillingDataSource: RegisterBillingDataSource
) {
    /**
     * Cold flow, so its block runs once for every collect call.
     */
    fun operateData(): Flow<String> = flow {
    }
}
