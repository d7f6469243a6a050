/*
 * Logs a gps_select tap, then acts on GpsUtility.getGpsStatus(): 3 sets up the GPS client, 2
 * enables GPS and 1 disables it. Any other status is only logged.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility

internal class GpsSettingHandler(private val activity: MainActivity) {

    fun handle() {
        activity.trackEvent("gps_select", "tap", "", 1)
        when (GpsUtility.getGpsStatus()) {
            3 -> {
                activity.setGpsClient()
            }
            2 -> {
                activity.enableGps()
            }
            1 -> {
                activity.disableGps()
            }
        }
    }
}
