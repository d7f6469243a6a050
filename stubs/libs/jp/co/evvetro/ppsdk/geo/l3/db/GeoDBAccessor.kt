// Stand-in for the unserved location/geofence SDK core: the geo database accessor (holds nothing).
package jp.co.evvetro.ppsdk.geo.l3.db

import android.content.Context
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoDBAccessorIF

class GeoDBAccessor(private val context: Context) : PP3GGeoDBAccessorIF
