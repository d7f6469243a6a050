/*
 * The broadcast entry point for geo events. It first makes sure the SDK manager exists, then
 * routes each intent. Detect and location-changed intents go to the controller, which posts them
 * to the geo thread. Boot-completed and package-replaced intents are enqueued to PP3GGeoService,
 * so updateGeo runs as background work. Any exception is logged and swallowed.
 */
package jp.co.evvetro.ppsdk.geo.l2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import jp.co.evvetro.ppsdk.core.PPSDKManager

class PP3GGeoEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            "[PP3GGeoEventReceiver][onReceive] $intent".ppLogDebug()
            // This runs before sharedManager, so it logs only if the controller already holds an
            // SDK context.
            PP3GGeoController.getController().mSdkContext?.debugLogGenerator?.generateDebugLog("debug", "ジオイベント受信 [intent:${intent}]", null)
            PPSDKManager.sharedManager(context)


            when (intent.action) {

                "jp.pp.geofence.detect", "jp.pp.geofence.location.changed" ->
                    PP3GGeoController.getController().onIntentReceive(intent)

                // The job ID 2001 must stay the same for PP3GGeoService wherever work is enqueued
                // to it.
                Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED    ->
                    JobIntentService.enqueueWork(context, PP3GGeoService::class.java, 2001, intent)
            }
        }
        catch (ex: Exception){
            "[PP3GGeoEventReceiver][onReceive]: ${ex.message}".ppLogError()
        }
    }
}
