/*
 * Three outcomes around a UserDataResult. Only Success carries data, and the sealed hierarchy
 * keeps a when over the outcomes exhaustive.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class UserDataResultState {
    data class Success(val userDataResult: UserDataResult): UserDataResultState()
    data object Error: UserDataResultState()
    data object Maintenance: UserDataResultState()
}
