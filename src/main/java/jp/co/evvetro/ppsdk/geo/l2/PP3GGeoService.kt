/*
 * A JobIntentService that handles the boot and package-replaced intents enqueued by
 * PP3GGeoEventReceiver. It makes sure the SDK manager exists, logs the start and the end, and
 * passes the intent to the controller, which calls updateGeo synchronously on this worker thread.
 * A failure is logged, and stored as an error log when an SDK context exists.
 */
package jp.co.evvetro.ppsdk.geo.l2

import android.content.Intent

import androidx.core.app.JobIntentService

import jp.co.evvetro.ppsdk.core.PPSDKManager

class PP3GGeoService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        try {
            "[PP3GGeoService][onHandleWork] $intent".ppLogDebug()
            PPSDKManager.sharedManager(applicationContext)
            PP3GGeoController.getController().mSdkContext?.debugLogGenerator?.generateDebugLog("debug", "ジオサービス処理 開始 [intent:${intent}]", null)
            // This runs synchronously, so the end log is written only after the controller returns
            // without throwing.
            PP3GGeoController.getController().onIntentReceive(intent)
            PP3GGeoController.getController().mSdkContext?.debugLogGenerator?.generateDebugLog("debug", "ジオサービス処理 終了 [intent:${intent}]", null)
        }
        catch (ex: Exception) {
            "[PP3GGeoService][onHandleWork]: ${ex.message}".ppLogError()
            // This is skipped when the controller has no SDK context yet.
            PP3GGeoController.getController().mSdkContext?.debugLogGenerator?.storeErrorLog(ex)
        }
    }

    /**
     * JOB_ID must match the ID 2001 that the receiver passes to enqueueWork.
     */
    companion object {

        /**
         * Unique job ID for this service.
         */
        private const val JOB_ID = 2001
    }

}
