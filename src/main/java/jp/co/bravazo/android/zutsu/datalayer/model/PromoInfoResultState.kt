/*
 * Promo info outcome: Success carries the result; Error and Maintenance are singleton states with
 * no payload.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PromoInfoResultState {
    data class Success(val promoInfoResult: PromoInfoResult) : PromoInfoResultState()
    data object Error : PromoInfoResultState()
    data object Maintenance : PromoInfoResultState()
}
