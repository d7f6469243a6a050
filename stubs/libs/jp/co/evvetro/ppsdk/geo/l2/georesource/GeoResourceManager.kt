// Stand-in for the unserved location/geofence SDK core: the geofence resource loader; no resources are fetched.
package jp.co.evvetro.ppsdk.geo.l2.georesource

import android.os.HandlerThread
import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoResourceManagerIF

class GeoResourceManager(private val sdkContext: PP3CSDKContextIF, private val geoContext: PP3GGeoContextIF) : PP3GGeoResourceManagerIF {
    override fun setup() {}

    override fun updateState(sdkThread: HandlerThread) {}
}
