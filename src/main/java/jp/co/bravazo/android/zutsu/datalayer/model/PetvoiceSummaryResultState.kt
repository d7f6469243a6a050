/*
 * Wraps a pet voice summary outcome: Success holds the data, Error holds a nullable throwable.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PetvoiceSummaryResultState {
    data class Success(val data: PetvoiceSummaryResult) : PetvoiceSummaryResultState()
    data class Error(val error: Throwable?) : PetvoiceSummaryResultState()
}
