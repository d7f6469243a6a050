/*
 * An auth URL fetch ends in a parsed result, maintenance, or an error with no detail.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class GetAuthUrlResultState {
    data class Success(val data: GetAuthUrlResult) : GetAuthUrlResultState()
    data object Maintenance : GetAuthUrlResultState()
    data object Error : GetAuthUrlResultState()
}
