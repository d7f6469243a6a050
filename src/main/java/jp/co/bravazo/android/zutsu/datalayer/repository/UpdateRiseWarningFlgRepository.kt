/*
 * Updates the rise warning flag through UpdateRiseWarningFlgDataSource and pairs each result state
 * with the flag, but only when the update succeeds.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateRiseWarningFlgDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class UpdateRiseWarningFlgRepository(private val updateRiseWarningFlgDataSource: UpdateRiseWarningFlgDataSource) {
    suspend fun invoke(riseWarningFlg: Int): Flow<Pair<DefaultResultState, Int?>> = flow {
        // The data source's flow is collected inside this flow's body, so each result is
        // re-emitted in arrival order on the collector's coroutine.
        updateRiseWarningFlgDataSource.invoke(riseWarningFlg = riseWarningFlg).onEach {
            // For example, invoke(1) yields Pair(Success, 1), while an Error or Maintenance result
            // yields that state paired with null.
            when (it) {
                is DefaultResultState.Success -> emit(Pair(it, riseWarningFlg))
                is DefaultResultState.Error -> emit(Pair(it, null))
                is DefaultResultState.Maintenance -> emit(Pair(it, null))
            }
        }.collect()
    }
}
