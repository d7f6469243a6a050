/*
 * Holds a GetCityCodeByLatLngDataSource and exposes operate, a cold Flow<String> whose builder
 * body runs only when a collector subscribes.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeByLatLngDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCityCodeByLatLngRepository(
    private val getCityCodeByLatLngDataSource: GetCityCodeByLatLngDataSource
) {
    fun operate(): Flow<String> = flow { }
}
