/*
 * User info lookup outcome: parsed data on success, or payload-free Error or Maintenance states.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class GetUserInfoResultState {
    data class Success(val data: GetUserInfoResult) : GetUserInfoResultState()
    data object Error : GetUserInfoResultState()
    data object Maintenance : GetUserInfoResultState()
}
