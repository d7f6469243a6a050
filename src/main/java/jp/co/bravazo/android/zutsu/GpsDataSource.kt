/*
 * Wraps a place-name lookup in a cold Flow that emits the reply only when it contains "records",
 * and otherwise fails and retries.
 */
package jp.co.bravazo.android.zutsu

import android.content.Context
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

class GpsDataSource(private val placeNameAPI: PlaceNameAPI) {
    interface PlaceNameAPI {
        suspend fun fetchPlaceName(lat: Double, lng: Double, context: Context): String
    }

    // Emits the place name; retries while the response lacks "records", cancelling after 5 retries
    suspend fun gpsDataSourceFlow(lat: Double, lng: Double, context: Context): Flow<String> {
        return flow {
            // Any exception thrown by fetchPlaceName also ends up in retryWhen, just like the
            // deliberate throw below.
            val rresult = placeNameAPI.fetchPlaceName(lat, lng, context)

            if (rresult.contains("records")) emit(rresult)
            else throw Exception()
        }.retryWhen { _, attempt ->
            if (attempt > 5) {
                // This cancels the collecting coroutine, and returning false then rethrows the
                // last exception to the collector.
                currentCoroutineContext().cancel()
                false
            } else {
                true
            }
        }
    }
}
