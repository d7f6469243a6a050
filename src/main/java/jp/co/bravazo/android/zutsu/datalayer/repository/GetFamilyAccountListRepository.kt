/*
 * Turns the family-account data source's result states into a flow of account lists. Each Success
 * state yields its list, and each Error yields null. The outer flow collects the source inside its
 * own body, so the source runs only when this flow is collected, and results keep the source's
 * order.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetFamilyAccountListDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccountResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class GetFamilyAccountListRepository(
    private val familyAccountListDataSource: GetFamilyAccountListDataSource
) {
    /**
     * Because this is declared suspend, callers need a coroutine even to get the flow; the
     * operator form lets callers write repository().
     */
    suspend operator fun invoke(): Flow<List<FamilyAccount>?> = flow {
        // onEach followed by an empty collect handles each state in this same coroutine, so emit
        // stays inside the flow's context.
        familyAccountListDataSource.invoke()
            .onEach { state ->
                when (state) {
                    is FamilyAccountResultState.Success -> {
                        emit(state.familyAccountResult.familyAccountList)
                    }
                    is FamilyAccountResultState.Error -> {
                        // A failed fetch is reported downstream as null
                        emit(null)
                    }
                }
            }.collect()
    }
}
