/*
 * Holds an UpdateWeatherPainEarPlugPushDataSource given at construction, and operate returns a new
 * cold Flow of String on each call that runs only on collection.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateWeatherPainEarPlugPushDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateWeatherPainEarPlugPushRepository(private val updateWeatherPainEarPlugPushDataSource: UpdateWeatherPainEarPlugPushDataSource) {
    fun operate(): Flow<String> = flow {
    }
}
