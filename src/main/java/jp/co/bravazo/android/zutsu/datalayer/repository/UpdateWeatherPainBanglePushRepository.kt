/*
 * Holds an UpdateWeatherPainBanglePushDataSource and exposes operateData as a cold Flow of
 * org.json JSONArray values, whose body runs only when collected.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateWeatherPainBanglePushDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray

class UpdateWeatherPainBanglePushRepository(private val updateWeatherPainBanglePushDataSource: UpdateWeatherPainBanglePushDataSource) {
    fun operateData(): Flow<JSONArray> = flow {
    }
}
