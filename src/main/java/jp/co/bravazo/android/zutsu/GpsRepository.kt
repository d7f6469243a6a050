/*
 * Turns a latitude/longitude pair into city codes by parsing each GpsDataSource payload with
 * CityCodeParser and emitting its cityCode, restarting the source on failure.
 */
package jp.co.bravazo.android.zutsu

import android.content.Context
import jp.co.bravazo.android.zutsu.gps.json.CityCodeParser
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen

class GpsRepository(private val gpsDataSource: GpsDataSource) {

    /**
     * Only builds a cold flow; nothing is fetched until it is collected.
     */
    suspend fun gpsRepoFlow(lat: Double, lng: Double, context: Context): Flow<String> {
        return flow {
            // map emits into the outer flow, and collect() drains its Unit results; a throw from
            // the source or the parser restarts the source for attempts 0 through 5, so up to six
            // retries.
            gpsDataSource.gpsDataSourceFlow(lat, lng, context)
                .map { emit(CityCodeParser.parse(it).cityCode) }
                // attempt が 5 を超えたらコルーチンをキャンセルしてリトライを止める
                .retryWhen { _, c -> if (c > 5) coroutineContext.cancel().let { false } else true }
                .collect()
        }
    }
}
