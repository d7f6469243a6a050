/*
 * Loads and shows either a rewarded video ad or an interstitial ad from the com.facebook.ads SDK,
 * for a placement id read from the worker's options. isRewarded chooses which of the two paths
 * every method takes. initWorker reads the placement id and sets the SDK's autoplay and test
 * settings. preload creates a fresh SDK ad object and loads it with a listener that is cached and
 * reused. When the load callback fires, it stores the loaded ad in a field only if the ad's
 * placement matches. isPrepared, play and destroy work on that stored field. The listeners turn
 * SDK events into notify calls: they clear mIsLoading when a load ends, and use mIsPlaying to
 * decide whether an error counts as a playback error or a load error.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.S2SRewardedVideoAdListener

open class AdNetworkWorker_Fan(override val adNetworkKey: String) : AdNetworkWorker() {
    override val adNetworkName: String
        get() = "Fan"

    /**
     * Set only by the load callback. preload does not store the object it creates here.
     */
    private var rewardedVideoAd: RewardedVideoAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardedVideoListener: S2SRewardedVideoAdListener? = null
    private var interstitialListener: InterstitialAdListener? = null
    /**
     * Stays null when there was no current activity at init time, and preload then does nothing.
     */
    private var placementId: String? = null

    override fun initWorker() {
        // Without a current activity, init stops before anything is configured.
        if (AdfurikunSdk.currentActivity == null) {
            return
        }
        placementId = getOptions()?.getString("placement_id")

        // placement_id が無いとき
        if (placementId.isNullOrBlank()) {
            // A missing or blank placement_id is logged and reported with sendSevere. The blank id
            // is kept, so preload skips every load.
            val errorMessage = "${getLogPrefix()}: init is failed. placement_id is empty"
            LogUtil.debug_e("adfurikun", errorMessage)
            sendSevere(errorMessage)
            return
        } else {
            // 自動再生を許可する
            AdSettings.setVideoAutoplay(true)
            // モバイル データでの自動再生を許可する
            AdSettings.setVideoAutoplayOnMobile(true)
            // Test mode turns on when either the SDK-wide flag or this worker's flag is set. It is
            // applied only if a test device key is available.
            if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
                TestModeInfo.getTestDeviceKey()?.let { testDeviceKey ->
                    AdSettings.setTestMode(true)
                    AdSettings.addTestDevice(testDeviceKey)
                    LogUtil.debug("adfurikun",
                                  "${getLogPrefix()} Test Mode:[true] DeviceId:[$testDeviceKey]")
                    AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_46S_APP_INSTALL)
                }
            }
        }
    }

    /**
     * Returns null when there is no app context, and preload then skips the load.
     */
    private fun createRewardedVideoAd(placementId: String): RewardedVideoAd? {
        return AdfurikunSdk.appContext?.let {
            RewardedVideoAd(it, placementId)
        }
    }

    private fun createInterstitialAd(placementId: String): InterstitialAd? {
        return AdfurikunSdk.appContext?.let {
            InterstitialAd(it, placementId)
        }
    }

    override fun isCheckParams(data: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(data, AdfurikunAdNetwork.AdNetwork.FAN)
    }

    override fun isPrepared(): Boolean {
        // Ready means the stored ad has loaded, has not been invalidated, and is not playing now.
        // With no stored ad, the result is false.
        val isPrepared = if (isRewarded()) {
            rewardedVideoAd?.let {
                it.isAdLoaded && !it.isAdInvalidated && !mIsPlaying
            } ?: false
        } else {
            interstitialAd?.let {
                it.isAdLoaded && !it.isAdInvalidated && !mIsPlaying
            } ?: false
        }
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun preload() {
        // Skips the load while an earlier load is still running. The load callbacks clear
        // mIsLoading.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${getLogPrefix()} : preload() already loading. skip")
            return
        }
        // Recovers from an unfinished play. If playback started but never closed, and the current
        // activity is no longer the screen where the ad appeared, the playing state is released so
        // a new load can run.
        if (mIsPlaying && mAdCallbackStatus?.playStarted == true) {
            if (mAdCallbackStatus?.closed == false) {
                if (mAdCallbackStatus?.currentAdScreenDisplay != AdfurikunSdk.currentActivityName) {
                    AdfurikunSdk.releaseAdPlaying()
                    mIsPlaying = false
                }
            }
        }

        placementId?.let {
            if (it.isNotBlank()) {
                if (isRewarded()) {
                    // A new SDK object is created on each call. It becomes the stored ad only when
                    // onAdLoaded fires with a matching placement.
                    createRewardedVideoAd(it)?.apply {
                        if (!isAdLoaded) {
                            super.preload()
                            // super.preload() is called only just before loadAd actually runs.
                            loadAd(buildLoadAdConfig().withAdListener(getRewardedVideoListener()).build())
                        }
                    }
                } else {
                    createInterstitialAd(it)?.apply {
                        if (!isAdLoaded) {
                            super.preload()
                            loadAd(buildLoadAdConfig().withAdListener(getInterstitialListener()).build())
                        }
                    }
                }
            }
        }
    }

    override fun play() {
        super.play()
        // mIsPlaying is set even when no ad is stored, in which case show is skipped.
        mIsPlaying = true
        if (isRewarded()) {
            rewardedVideoAd?.show()
        } else {
            interstitialAd?.show()
        }
    }

    override fun destroy() {
        // Releases both SDK objects and drops the references, so isPrepared returns false
        // afterwards.
        rewardedVideoAd?.destroy()
        interstitialAd?.destroy()
        rewardedVideoAd = null
        interstitialAd = null
    }

    private fun getRewardedVideoListener(): S2SRewardedVideoAdListener? {
        // Created once and reused for every load, so all loads share the same callbacks.
        if (rewardedVideoListener == null) {
            rewardedVideoListener = object : S2SRewardedVideoAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    mIsLoading = false
                    ad?.let {
                        // The ad is accepted only if its placement equals the configured one. A
                        // null ad triggers no notification at all.
                        if (!placementId.isNullOrBlank() && ad.placementId == placementId) {
                            rewardedVideoAd = ad as RewardedVideoAd
                            notifyPrepareSuccess()
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId unmatched")
                            notifyPrepareFailure(AdNetworkError(adNetworkKey))
                        }
                    }
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId=$placementId")
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    @Suppress("DEPRECATION_ERROR")
                    val errorCode = error?.errorCode ?: 0
                    val errorMessage = error?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onError errorCode=$errorCode, errorMessage=$errorMessage")

                    mIsLoading = false
                    // An error during playback ends the play. An error at any other time is
                    // reported as a load failure.
                    if (mIsPlaying) {
                        notifyPlayingError(errorCode, errorMessage)
                        notifyFinalStep()
                    } else {
                        sendLoadFail(adNetworkKey, errorCode, errorMessage, true)
                        notifyPrepareFailure(AdNetworkError(adNetworkKey, errorCode, errorMessage))
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdClicked placementId=$placementId")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onLoggingImpression")
                    // No start is reported after the video has closed.
                    if (!isVideoClosed()) {
                        notifyStartPlaying()
                    }
                }

                override fun onRewardedVideoCompleted() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onRewardedVideoCompleted")
                    // Completion counts as both the finish of playback and a completed impression.
                    if (!isVideoClosed()) {
                        notifyFinishPlaying()
                        notifyImpressionCompleted(true)
                    }
                }

                override fun onRewardedVideoClosed() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onRewardedVideoClosed")
                    // Close is always notified and followed by the final step, whether or not the
                    // video finished.
                    notifyAdClose()
                    notifyFinalStep()
                }

                // The server-to-server reward results are only logged.
                override fun onRewardServerSuccess() {
                    LogUtil.debug("adfurikun",
                                  "${getLogPrefix()}: [Server to Server] Listener.onRewardServerSuccess placementId=$placementId")
                }

                override fun onRewardServerFailed() {
                    LogUtil.debug("adfurikun",
                                  "${getLogPrefix()}: [Server to Server] Listener.onRewardServerFailed placementId=$placementId")
                }
            }
        }
        return rewardedVideoListener
    }

    private fun getInterstitialListener(): InterstitialAdListener? {
        if (interstitialListener == null) {
            interstitialListener = object : InterstitialAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded")
                    mIsLoading = false
                    ad?.let {
                        // Same placement check as the rewarded listener. Here a failure carries a
                        // message.
                        if (!placementId.isNullOrBlank() && ad.placementId == placementId) {
                            interstitialAd = ad as InterstitialAd
                            notifyPrepareSuccess()
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId unmatched")
                            notifyPrepareFailure(AdNetworkError(adNetworkKey, null, "onAdLoaded null ad"))
                        }
                    }
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId=$placementId")
                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onInterstitialDisplayed")
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onInterstitialDismissed")
                    // For interstitials, dismissal reports the finish first, then the close and
                    // the final step.
                    notifyFinishPlaying()
                    notifyAdClose()
                    notifyFinalStep()
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    @Suppress("DEPRECATION_ERROR")
                    val errorCode = error?.errorCode ?: 0
                    val errorMessage = error?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onError errorCode=$errorCode, errorMessage=$errorMessage")

                    mIsLoading = false
                    if (mIsPlaying) {
                        notifyPlayingError(errorCode, errorMessage)
                        notifyFinalStep()
                    } else {
                        sendLoadFail(adNetworkKey, errorCode, errorMessage, true)
                        // The interstitial load failure passes only the key, without the SDK code
                        // or message.
                        notifyPrepareFailure(AdNetworkError(adNetworkKey))
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdClicked placementId=$placementId")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onLoggingImpression")
                    // For interstitials, the impression alone counts as both the start and a
                    // completed impression.
                    if (!isVideoClosed()) {
                        notifyStartPlaying()
                        notifyImpressionCompleted(true)
                    }
                }
            }
        }
        return interstitialListener
    }
}
