/*
 * Outcome of a premium type request: Success wraps a PremiumTypeResult, Error a nullable
 * Exception.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PremiumTypeResultState {
    data class Success(val promoInfoResult: PremiumTypeResult) : PremiumTypeResultState()
    data class Error(val exception: Exception?) : PremiumTypeResultState()
}
