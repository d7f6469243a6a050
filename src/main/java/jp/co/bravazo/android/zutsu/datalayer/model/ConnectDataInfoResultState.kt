/*
 * Wraps a fetch outcome: the parsed result on success, or a nullable throwable on failure.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class ConnectDataInfoResultState {
    data class Success(val connectDataInfoResult: ConnectDataInfoResult): ConnectDataInfoResultState()
    data class Error(val exception: Throwable?): ConnectDataInfoResultState()
}
