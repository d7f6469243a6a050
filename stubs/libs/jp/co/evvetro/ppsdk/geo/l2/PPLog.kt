// Stand-in for the unserved location/geofence SDK core: its string log helpers, written to the Android log.
package jp.co.evvetro.ppsdk.geo.l2

import android.util.Log

fun String.ppLogDebug() {
    Log.d("PPSDK", this)
}

fun String.ppLogError() {
    Log.e("PPSDK", this)
}
