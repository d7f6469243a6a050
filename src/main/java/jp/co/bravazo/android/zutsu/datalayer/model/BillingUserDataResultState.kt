/*
 * Outcome of a billing request; the exception in Error may be null, so check it before use.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class BillingUserDataResultState {
    data class Success(val billingUserDataResult: BillingUserDataResult) : BillingUserDataResultState()
    data class Error(val exception: Exception?) : BillingUserDataResultState()
}
