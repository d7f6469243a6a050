// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the holder of an app id's delivery info; this stand-in asks no vendor server, so no delivery info ever arrives and asking for it reports "no delivery info".
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.Looper

class GetInfo(val appId: String, var mUserAgent: String?, val adType: Int, val sessionId: String) {

    enum class CacheExpirationSettings {
        SDK_SETTINGS,
        SERVER_SETTINGS
    }

    interface GetInfoListener {
        fun updateSuccess(adInfo: AdInfo?)
        fun updateFail(failType: Int, reason: String?, e: Exception?)
    }

    class FailInfo(val failTime: Int, val code: Int, val message: String?)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: GetInfoListener? = null

    internal var adInfo: AdInfo? = null
    var loadId: String? = null
    var methodGetInfo: String = "server"
    var isForceSendEvent = false
    var isGetInfoCanceled = false
        private set
    var trackingIdInfo: Map<String, String>? = null
        private set
    var enableNetworkMonitoring = 0

    /** The delivery info kept from an earlier run: none here. */
    internal val adInfoCache: AdInfo?
        get() = null

    internal fun setGetInfoListener(listener: GetInfoListener?) {
        this.listener = listener
    }

    fun setTrackingIdInfo(trackingIdInfo: Map<String, String>?) {
        this.trackingIdInfo = trackingIdInfo
    }

    /** The current delivery info; when there is none the listener hears (on the main looper) that the answer held none. */
    internal fun getAdInfo(settings: CacheExpirationSettings): AdInfo? {
        adInfo?.let { return it }
        reportNoInfo()
        return null
    }

    fun forceUpdate() {
        reportNoInfo()
    }

    internal fun isOverExpiration(adInfo: AdInfo): Boolean = adInfo.isOverExpiration

    fun destroy() {
        isGetInfoCanceled = true
        listener = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun reportNoInfo() {
        if (isGetInfoCanceled) return
        mainHandler.post { listener?.updateFail(HttpStatusCode.OK.value, "no delivery info", null) }
    }
}
