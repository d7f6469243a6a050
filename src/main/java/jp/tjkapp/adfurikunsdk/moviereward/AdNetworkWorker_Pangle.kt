/*
 * Adapts the Pangle SDK to the AdNetworkWorker lifecycle, serving either rewarded video or
 * interstitial ads depending on isInterstitial. initWorker reads appid and ad_slot_id from
 * networkSetting, stores the slot id and starts PAGSdk. preload then loads an ad for that slot
 * through a cached load listener, which keeps the loaded ad and reports preparation success or
 * failure. isPrepared checks whether a loaded ad is held, and play shows it on the current
 * activity with a cached interaction callback, then drops the reference so a fresh preload is
 * needed. The callbacks turn Pangle show, reward and dismiss events into the base class notify
 * calls, and destroy releases every cached listener and ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

/**
 * adNetworkKey is passed to sendLoadFail and AdNetworkError so that load failures are tagged with
 * this worker's key.
 */
class AdNetworkWorker_Pangle(override val adNetworkKey: String) : AdNetworkWorker() {
    override val adNetworkName: String get() = "Pangle"

    /**
     * Assigned in initWorker even when null or blank; preload reads null as an empty string and
     * then skips loading.
     */
    private var adSlotId: String? = null

    /**
     * The listeners and callbacks are built on first use and reused for every later load or show;
     * a non-null ad field means a loaded ad that has not yet been shown.
     */
    private var rewardedLoadListener: PAGRewardedAdLoadListener? = null
    private var rewardedInteractionCallback: PAGRewardedAdInteractionCallback? = null
    private var rewardedAd : PAGRewardedAd? = null

    private var interstitialLoadListener: PAGInterstitialAdLoadListener? = null
    private var interstitialInteractionCallback: PAGInterstitialAdInteractionCallback? = null
    private var interstitialAd : PAGInterstitialAd? = null

    override val isProvideTestMode: Boolean
        get() = false

    /**
     * Only the references are cleared; if the getters run again afterwards, they build new
     * listener objects.
     */
    override fun destroy() {
        super.destroy()

        rewardedLoadListener = null
        rewardedInteractionCallback = null
        rewardedAd = null

        interstitialLoadListener = null
        interstitialInteractionCallback = null
        interstitialAd = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // With no app context, nothing runs: no error is reported and mSdkVersion is not set.
        AdfurikunSdk.appContext?.let { appContext ->
            val appId = networkSetting?.getString("appid")
            appId?.let {
                // This is a plain let, not ?.let, so the block also runs for a null slot id; null
                // is stored and the else branch reports it.
                networkSetting?.getString("ad_slot_id").let {
                    adSlotId = it

                    // A whitespace-only value such as "  " fails isNullOrBlank and is reported as
                    // empty rather than passed to the SDK.
                    if(it != null && !adSlotId.isNullOrBlank()) {
                        val config = PAGConfig.Builder().apply{
                            appId(appId)
                            useTextureView(true)
                            AdNetworkSetting.setPangle(this, mIsTestMode)
                        }.build()

                        // The init result is only logged, so no state depends on it; preload can
                        // still start a load after a failed init.
                        PAGSdk.init(
                            appContext,
                            config,
                            object : PAGSdk.PAGInitCallback {
                                override fun fail(code: Int, message: String?) {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.fail code: $code, message: $message")
                                }

                                override fun success() {
                                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.success")
                                }
                            })
                    } else {
                        val errorMessage = "${logPrefix()}: init is failed. ad_slot_id is empty"
                        LogUtil.debug_e("adfurikun", errorMessage)
                        sendSevere(errorMessage)
                    }
                }

                // This runs whenever appid is present, even if the slot id check failed; a null
                // version becomes "".
                mSdkVersion = PAGSdk.getSDKVersion() ?: ""
                LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
            } ?: run {
                val errorMessage = "${logPrefix()}: init is failed. app_id is empty"
                LogUtil.debug_e("adfurikun", errorMessage)
                sendSevere(errorMessage)
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.PANGLE)
    }

    override fun isPrepared(): Boolean {
        val isPrepared: Boolean

        // Only the ad for the current mode counts, so an ad loaded in the other mode is ignored.
        if(isInterstitial) {
            isPrepared = interstitialAd != null
        } else {
            isPrepared = rewardedAd != null
        }
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }


    /**
     * Without a current activity, only super.play runs and the loaded ad is kept for a later
     * attempt.
     */
    override fun play() {
        super.play()

        AdfurikunSdk.currentActivity?.let { activity ->
            mIsPlaying = true

            if (isInterstitial) {
                // Interstitial
                interstitialAd?.let {
                    it.setAdInteractionListener(getInterstitialInteractionCallback())
                    it.show(activity)
                }

                // Cleared right after show, so isPrepared returns false until the next load
                // completes; the same ad object is never shown twice.
                interstitialAd = null
            } else {
                // RewardedVideo
                rewardedAd?.let {
                    it.setAdInteractionCallback(getRewardedInteractionCallback())
                    it.show(activity)
                }

                rewardedAd = null
            }
        }
    }

    override fun preload() {
        // This stops overlapping loads while an earlier one is still pending.
        if(mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() already loading. skip")
            return
        }

        val slotId = adSlotId ?: ""
        // A missing or blank slot id returns silently, with no prepare failure notified.
        if(slotId.isNotBlank()) {
            if (isInterstitial) {
                // The getter never returns null, so this block always runs; super.preload is
                // called just before the SDK load request.
                getInterstitialLoadListener()?.let {
                    super.preload()
                    PAGInterstitialAd.loadAd(slotId,PAGInterstitialRequest(),it)
                }
            } else {
                getRewardedLoadListener()?.let {
                    super.preload()
                    PAGRewardedAd.loadAd(slotId,PAGRewardedRequest(),it)
                }
            }
        }
    }

    /**
     * Returns the cached listener, or builds one and stores it through also, so every rewarded
     * load shares one instance.
     */
    private fun getRewardedLoadListener() : PAGRewardedAdLoadListener {
        return rewardedLoadListener ?: object : PAGRewardedAdLoadListener {
            override fun onAdLoaded(ad: PAGRewardedAd?) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdLoadListener.onAdLoaded")
                // A null ad in the success callback is ignored, and neither success nor failure is
                // notified.
                ad?.let {
                    rewardedAd = it
                    notifyPrepareSuccess()
                }
            }

            override fun onError(code: Int, message: String?) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdLoadListener.onError code=$code, message=$message")
                // The same code and message go first to sendLoadFail and then to
                // notifyPrepareFailure.
                sendLoadFail(adNetworkKey, code, message, true)
                notifyPrepareFailure(AdNetworkError(adNetworkKey, code, message))
            }
        }.also {
            rewardedLoadListener = it
        }
    }

    private fun getRewardedInteractionCallback(): PAGRewardedAdInteractionCallback {
        return rewardedInteractionCallback ?: object : PAGRewardedAdInteractionCallback {
            override fun onAdClicked() {
                LogUtil.debug("adfurikun","${logPrefix()}: PAGRewardedAdInteractionListener.onAdClicked")
            }

            override fun onAdShowed() {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdInteractionListener.onAdShowed")
                notifyStartPlaying()
            }

            override fun onAdShowFailed(error: PAGErrorModel) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdInteractionListener.onAdShowFailed code:${error.errorCode}, message: ${error.errorMessage}")
                // A null error message is passed as "", because notifyFailedPlaying takes a
                // non-null message here.
                notifyFailedPlaying(error.errorCode, error.errorMessage ?: "")
            }

            // A failed reward grant is reported the same way as a failed show.
            override fun onUserEarnedRewardFail(error: PAGErrorModel) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdInteractionListener.onUserEarnedRewardFail code:${error.errorCode}, message: ${error.errorMessage}")
                notifyFailedPlaying(error.errorCode, error.errorMessage ?: "")
            }

            override fun onUserEarnedReward(rewardItem: PAGRewardItem?) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdInteractionListener.onUserEarnedReward")
                // For rewarded ads, completion is signalled by the reward event, not by the
                // dismissal that follows.
                notifyFinishPlaying()
            }

            override fun onAdDismissed() {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGRewardedAdInteractionListener.onAdDismissed")

                // On dismissal the close notification is sent first and the final step second.
                notifyAdClose()
                notifyFinalStep()
            }
        }.also {
            rewardedInteractionCallback = it
        }
    }


    /**
     * Built and cached in the same way as the rewarded listener, holding the loaded interstitial
     * on success.
     */
    private fun getInterstitialLoadListener() : PAGInterstitialAdLoadListener {
        return interstitialLoadListener ?: object : PAGInterstitialAdLoadListener {
            override fun onAdLoaded(ad: PAGInterstitialAd?) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdLoadListener.onFullScreenVideoAdLoad")
                ad?.let {
                    interstitialAd = it
                    notifyPrepareSuccess()
                }
            }

            override fun onError(code: Int, message: String?) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdLoadListener.onError code=$code, message=$message")
                sendLoadFail(adNetworkKey, code, message, true)
                notifyPrepareFailure(AdNetworkError(adNetworkKey, code, message))
            }
        }.also {
            interstitialLoadListener = it
        }
    }

    private fun getInterstitialInteractionCallback() : PAGInterstitialAdInteractionCallback {
        return interstitialInteractionCallback ?: object : PAGInterstitialAdInteractionCallback {
            override fun onAdClicked() {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdInteractionCallback.onAdClicked")
            }

            override fun onAdShowed() {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdInteractionCallback.onAdShowed")
                notifyStartPlaying()
            }

            override fun onAdShowFailed(error: PAGErrorModel) {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdInteractionCallback.onAdShowFailed code:${error.errorCode}, message: ${error.errorMessage}")
                notifyFailedPlaying(error.errorCode, error.errorMessage ?: "")
            }

            override fun onAdDismissed() {
                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInterstitialAdInteractionCallback.onAdDismissed")

                // Interstitials have no reward event, so finish is reported here on dismissal,
                // ahead of close and the final step.
                notifyFinishPlaying()
                notifyAdClose()
                notifyFinalStep()
            }
        }.also {
            interstitialInteractionCallback = it
        }
    }
}
