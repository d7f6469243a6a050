// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the event sender; this stand-in sends nothing to the vendor's servers (events are dropped).
package jp.tjkapp.adfurikunsdk.moviereward

internal object GlossomAdsEventTracker {
    interface GlossomAdsEventListener {
        fun onStartEvent(url: String?, uniqueId: String?)
        fun onFinishEvent(url: String?, isSuccess: Boolean, uniqueId: String?)
        fun onRetryEvent(url: String?, retryCount: Int, responseCode: Int, isTimeout: Boolean, uniqueId: String?)
    }

    private var listener: GlossomAdsEventListener? = null
    private var maxQueuingEventCount = 0

    fun initialize(method: String) {
    }

    fun setGlossomAdsEventListener(listener: GlossomAdsEventListener?) {
        this.listener = listener
    }

    fun setMaxQueuingEventCount(count: Int) {
        maxQueuingEventCount = count
    }

    fun sendEvent(url: String?, body: Any?, isSupportedBannerKind: Boolean = false, appId: String? = null,
                  eventBodyCompression: Int = 0, resendInterval: Long = 0L) {
    }

    fun addDiscardedEvent(event: String) {
    }

    fun clearEventData() {
    }
}
