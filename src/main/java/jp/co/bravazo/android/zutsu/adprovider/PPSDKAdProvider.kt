/*
 * Controls the PPSDK service. init hands the Application to PPSDKManager.init, while start and
 * stop look up the manager each time through sharedManager(context). start stops a running service
 * first, so every call restarts it. It passes options that put off the location, background
 * location and Bluetooth permission requests. Once the service has started, it sets the geo flag
 * to true on the UI thread. stop turns off both the service flag and the geo flag.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.app.Activity
import android.app.Application
import android.content.Context
import jp.co.evvetro.ppsdk.core.PPSDKManager
import java.util.HashMap

class PPSDKAdProvider {
    fun init(application: Application) {
        PPSDKManager.init(application)
    }

    fun start(context: Context, activity: Activity) {
        // Stopping first means serviceStart always begins from a stopped service.
        if (PPSDKManager.sharedManager(context).getServiceFlag()) {
            PPSDKManager.sharedManager(context).serviceStop()
        }

        // 設定項目を指定
        var map: HashMap<String, String>? = null
        map = HashMap()

        // 位置情報許諾をあとで
        map["isRequestLocationPermit"] = "false"

        // BackgroundLocation 許諾をあとで
        map["isRequestBackgroundLocationPermit"] = "false"

        // Bluetooth 許諾をあとで
        map["isRequestBluetoothPermit"] = "false"

        // サービスを開始
        PPSDKManager.sharedManager(context).serviceStart(
            activity,
            map
        ) { code, message ->
            activity.runOnUiThread(
                Thread {
                    // 位置情報計測フラグ get
                    if (PPSDKManager.sharedManager(context).getGeoServiceFlag()) {
                        // The flag is turned off before it is set, so this block always ends with
                        // the geo flag true, whatever its earlier state.
                        PPSDKManager.sharedManager(context).setGeoServiceFlag(false)
                    }
                    // 位置情報計測フラグ set
                    PPSDKManager.sharedManager(context).setGeoServiceFlag(true)
                }
            )
        }
    }

    /**
     * Each flag is turned off only if it is currently on, so calling stop twice is harmless.
     */
    fun stop(context: Context) {
        if (PPSDKManager.sharedManager(context).getServiceFlag()) {
            PPSDKManager.sharedManager(context).serviceStop()
        }
        if (PPSDKManager.sharedManager(context).getGeoServiceFlag()) {
            PPSDKManager.sharedManager(context).setGeoServiceFlag(false)
        }
    }
}
