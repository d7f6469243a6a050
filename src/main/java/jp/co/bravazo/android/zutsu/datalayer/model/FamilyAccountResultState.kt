/*
 * A family account fetch ends in either a parsed result or an error whose cause may be null.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class FamilyAccountResultState {
    data class Success(val familyAccountResult: FamilyAccountResult) : FamilyAccountResultState()
    data class Error(val exception: Throwable?) : FamilyAccountResultState()
}
