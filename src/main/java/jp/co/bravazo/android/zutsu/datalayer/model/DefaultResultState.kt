/*
 * Three singleton outcomes a `when` can match exhaustively: success, error, maintenance.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class DefaultResultState {
    data object Success: DefaultResultState()
    data object Error: DefaultResultState()
    data object Maintenance: DefaultResultState()
}
