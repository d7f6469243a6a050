/*
 * Closed set of unlink outcomes, so a when over them can be exhaustive.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class UnlinkedResultState {

    data object Success : UnlinkedResultState()
    data object Maintenance : UnlinkedResultState()
    data object Error : UnlinkedResultState()
}
