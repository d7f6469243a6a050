/*
 * Outcome of a municipality JSON load: success with a nullable result list, error, or maintenance.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class CityCodeJsonResultState {
    data class Success(val cityCodeJsonList: List<CityCodeJsonResult>?) : CityCodeJsonResultState()
    data object Error : CityCodeJsonResultState()
    data object Maintenance : CityCodeJsonResultState()
}
