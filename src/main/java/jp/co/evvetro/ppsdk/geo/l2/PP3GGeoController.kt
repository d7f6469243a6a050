/*
 * A process-wide singleton that wires up the geo module and dispatches its intents. init builds a
 * GeoContext, runs setupComponent and then setupCallback, publishes the context on the SDK context
 * and creates a Handler on the geo thread. onIntentReceive runs boot and package-replaced handling
 * on the calling thread, but posts location and detection intents to the geo thread, where
 * exceptions are logged instead of thrown. Until init runs, every reference is null and each call
 * does nothing.
 */
package jp.co.evvetro.ppsdk.geo.l2

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread

import com.google.android.gms.location.LocationResult

import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF

import org.json.JSONException

class PP3GGeoController private constructor(){

    var mSdkContext : PP3CSDKContextIF? = null
    private var mGeoContext : GeoContext? = null
    private var mGeoControllerHandler: Handler? = null

    companion object {
        private var instance : PP3GGeoController? = null

        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getController(): PP3GGeoController {
            return when (instance) {
                null -> {

                    instance = PP3GGeoController()
                    instance!!
                }
                else -> instance!!
            }
        }
    }

    /**
     * Calling init again builds a fresh GeoContext with its own started thread and replaces both
     * the context and the handler.
     */
    fun init(sdkContext: PP3CSDKContextIF) {
        //SDKContext取得
        mSdkContext = sdkContext

        //GeoContext生成
        mGeoContext = GeoContext(sdkContext)

        //コンポーネントセットアップ
        mGeoContext?.setupComponent()

        //各managerのcallbackセットアップ
        mGeoContext?.setupCallback()

        //SDKContextにGeoContextを設定
        mSdkContext?.geoContext = mGeoContext

        // The handler is created last, so location and detect intents that arrive before this
        // point are skipped because the handler is null.
        val geoThread = mGeoContext?.geoThread
        if (geoThread != null) {
            mGeoControllerHandler = Handler(geoThread.looper)
        }
    }

    fun updateState(sdkThread: HandlerThread) {
        "[PP3GGeoController][updateState] 開始 sdkThread:$sdkThread".ppLogDebug()
        mSdkContext?.debugLogGenerator?.generateDebugLog("debug", "ジオ制御 状態更新", null)

        // The SDK thread is forwarded to the log generator, then the resource manager, then the
        // detect manager.
        mGeoContext?.getGeoLogGenerator()?.updateState(sdkThread)
        mGeoContext?.getGeoResourceManager()?.updateState(sdkThread)
        mGeoContext?.getGeoDetectManager()?.updateState(sdkThread)
    }

    /**
     * These exceptions can only come from the synchronous boot path, since the posted blocks catch
     * everything they throw.
     */
    @Throws(InterruptedException::class, JSONException::class)
    fun onIntentReceive(intent: Intent) {
        "[PP3GGeoController][onIntentReceive] $intent".ppLogDebug()

        // Any other action matches no branch and is ignored.
        when (intent.action) {

            // Calls updateGeo with a null location, synchronously on the caller's thread.
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED ->
                mGeoContext?.getGeoDetectManager()?.updateGeo(null)

            "jp.pp.geofence.location.changed" ->
                mGeoControllerHandler?.post {
                    try {
                        // Intents that carry no LocationResult are silently ignored.
                        if (LocationResult.hasResult(intent)) {
                            val location = LocationResult.extractResult(intent)
                            "[PP3GGeoController][onIntentReceive] location : ${location?.lastLocation}".ppLogDebug()
                            // lastLocation is null when the result holds no locations, and that
                            // null is passed through to updateGeo.
                            mGeoContext?.getGeoDetectManager()?.updateGeo(location?.lastLocation)
                        }
                    }
                    catch (ex:Exception) {
                        "[PP3GGeoController][onIntentReceive][ジオ用スレッド] error: ${ex.message}".ppLogError()
                    }
                }

            "jp.pp.geofence.detect" ->
                mGeoControllerHandler?.post {
                    try {
                        mGeoContext?.getGeoDetectManager()?.detectGeo(intent)
                    }
                    catch (ex:Exception) {
                        "[PP3GGeoController][onIntentReceive][ジオ用スレッド] error: ${ex.message}".ppLogError()
                    }
                }
        }
    }
}
