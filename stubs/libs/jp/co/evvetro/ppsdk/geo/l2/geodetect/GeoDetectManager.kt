// Stand-in for the unserved location/geofence SDK core: the geofence detector; it holds no geofences, so nothing is detected.
package jp.co.evvetro.ppsdk.geo.l2.geodetect

import android.content.Intent
import android.location.Location
import android.os.HandlerThread
import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoDetectManagerIF

class GeoDetectManager(private val sdkContext: PP3CSDKContextIF, private val geoContext: PP3GGeoContextIF) : PP3GGeoDetectManagerIF {
    var lastLocation: Location? = null
        private set

    override fun setup() {}

    override fun updateState(sdkThread: HandlerThread) {}

    override fun updateGeo(location: Location?) {
        if (location != null) lastLocation = location
    }

    override fun detectGeo(intent: Intent) {}
}
