// Stand-in for the unserved location/geofence SDK core: the geo state store (holds nothing).
package jp.co.evvetro.ppsdk.geo.l3

import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoStateAccessorIF

class GeoStateAccessor(private val sdkContext: PP3CSDKContextIF) : PP3GGeoStateAccessorIF
