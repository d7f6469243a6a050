/*
 * Outcome with no payload: success, error, or maintenance; unlike CityCodeJsonResultState, success
 * carries no data.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class CityCodesResultState {
    data object Success : CityCodesResultState()
    data object Error : CityCodesResultState()
    data object Maintenance : CityCodesResultState()
}
