// Stand-in for the unserved location/geofence SDK core: the geo log writer; no logs are kept.
package jp.co.evvetro.ppsdk.geo.l2.geolog

import android.os.HandlerThread
import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoLogGeneratorIF

class GeoLogGenerator(private val sdkContext: PP3CSDKContextIF, private val geoContext: PP3GGeoContextIF) : PP3GGeoLogGeneratorIF {
    override fun updateState(sdkThread: HandlerThread) {}
}
