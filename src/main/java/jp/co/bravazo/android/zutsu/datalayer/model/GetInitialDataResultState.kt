/*
 * Outcome of loading initial data: either the thrown error or a DefaultResult.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class GetInitialDataResultState {
    data class Error(val error: Throwable) : GetInitialDataResultState()
    data class Success(val data: DefaultResult) : GetInitialDataResultState()
}
