// Stand-in for the unserved location/geofence SDK core: the geo-context and geo-component interfaces its geo pieces (in the tree) implement and call.
package jp.co.evvetro.ppsdk.geo.interfaces

import android.content.Intent
import android.location.Location
import android.os.HandlerThread

interface PP3GGeoContextIF {
    val geoDBAccessor: PP3GGeoDBAccessorIF
    val geoStateAccessor: PP3GGeoStateAccessorIF
    val geoThread: HandlerThread
    fun getGeoLogGenerator(): PP3GGeoLogGeneratorIF
    fun getGeoResourceManager(): PP3GGeoResourceManagerIF
    fun getGeoDetectManager(): PP3GGeoDetectManagerIF
    fun setupComponent()
    fun setupCallback()
}

interface PP3GGeoDBAccessorIF

interface PP3GGeoStateAccessorIF

interface PP3GGeoLogGeneratorIF {
    fun updateState(sdkThread: HandlerThread)
}

interface PP3GGeoResourceManagerIF {
    fun setup()
    fun updateState(sdkThread: HandlerThread)
}

interface PP3GGeoDetectManagerIF {
    fun setup()
    fun updateState(sdkThread: HandlerThread)
    fun updateGeo(location: Location?)
    fun detectGeo(intent: Intent)
}
