/*
 * Success wraps a history reply; Error wraps a throwable that may be null.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PetvoiceHistoryResultState {
    data class Success(val data: PetvoiceHistoryResult) : PetvoiceHistoryResultState()
    data class Error(val error: Throwable?) : PetvoiceHistoryResultState()
}
