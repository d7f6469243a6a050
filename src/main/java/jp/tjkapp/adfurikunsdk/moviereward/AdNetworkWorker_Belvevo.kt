/*
 * Wraps a Belvevo ad object behind the worker callbacks the base class expects. initWorker reads
 * frame_id from the params, and preload needs that id and a current activity to build and load an
 * ad, which it stores for isPrepared and play. Belvevo events reach lazily built listener objects.
 * During loading they become prepare success or failure notices, and during playback they become
 * start, finish, failure, close and final-step notices. destroy dismisses any interstitial and
 * drops every ad and listener reference, so the next preload starts from fresh objects.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

import net.belvevo.listener.AdFullscreenInterstitialListener
import net.belvevo.sdk.rewardedad.BelvevoRewardedAd
import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException
import net.belvevo.view.AdFullscreenInterstitial

/**
 * Adapts Belvevo ads to the worker lifecycle. isInterstitial picks a fullscreen interstitial or a
 * rewarded ad, and isPrepared, play and preload all follow that choice.
 */
class AdNetworkWorker_Belvevo(override val adNetworkKey: String) : AdNetworkWorker() {

    override val isProvideTestMode: Boolean
        get() = false

    override val adNetworkName = "Belvevo"

    /**
     * Set by preload only after load() was started on it, replaced by each later preload and
     * cleared by destroy.
     */
    private var rewardedAd: BelvevoRewardedAd? = null
    private var rewardedListener: BelvevoRewardedAd.Listener? = null

    private var interstitial: AdFullscreenInterstitial? = null
    private var interstitialListener: AdFullscreenInterstitialListener? = null

    /**
     * Empty until initWorker runs; while it stays blank, preload does nothing, so no ad is ever
     * built.
     */
    private var frameId = ""


    /**
     * Only the interstitial is dismissed before its reference is dropped; the rewarded ad is just
     * released. Nulling the listeners makes the getters build new ones on the next preload.
     */
    override fun destroy() {
        super.destroy()

        rewardedAd = null
        rewardedListener = null

        interstitial?.dismiss()
        interstitial = null
        interstitialListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // A missing params bundle and a missing key both fall back to an empty string, which the
        // check below treats as a failed init; init still returns normally.
        frameId = getParams()?.getString("frame_id") ?: ""
        if (frameId.isBlank()) {
            val ret = "$logPrefix: init is failed. frame_id is empty"

            LogUtil.debug_e("adfurikun", ret)
            sendSevere(ret)
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.BELVEVO)
    }

    /**
     * Checks only the ad type chosen by isInterstitial; before any preload stores an ad, the null
     * object yields false.
     */
    override val isPrepared: Boolean
        get() {
            val ret = if (isInterstitial) {
                interstitial?.let { it.isLoaded() } ?: false
            } else {
                rewardedAd?.let { it.isAvailable() } ?: false
            }

            LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $ret")
            return ret
        }

    override fun play() {
        super.play()

        // With no current activity nothing is shown and mIsPlaying stays unchanged. The
        // interstitial was bound to an activity when built, while the rewarded ad takes it at show
        // time.
        AdfurikunSdk.currentActivity?.let {
            if (isInterstitial) {
                interstitial?.show()
            } else {
                rewardedAd?.show(it)
            }

            mIsPlaying = true
        }
    }

    override fun preload() {
        // mIsLoading is inherited and never set in this class.
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "$logPrefix: preload - already loading... skip")
            return
        }

        if (!frameId.isBlank()) {
            AdfurikunSdk.currentActivity?.let { activity ->
                if (isInterstitial) {
                    val interstitial = AdFullscreenInterstitial(activity, frameId, getInterstitialListener())
                    // super.preload runs only once an ad object exists, so a blank frameId or
                    // missing activity skips it entirely.
                    super.preload()

                    interstitial.load()
                    this.interstitial = interstitial

                } else {
                    // The getter returns the instance it just created, so this block runs on each
                    // rewarded preload and every ad built reports through the same callbacks.
                    getRewardedListener()?.let {
                        val rewardedAd = BelvevoRewardedAd(frameId, it)
                        super.preload()

                        rewardedAd.load(activity)
                        this.rewardedAd = rewardedAd
                    }
                }
            }
        }
    }

    private fun getRewardedListener(): BelvevoRewardedAd.Listener? {
        if (rewardedListener == null) {
            rewardedListener = object : BelvevoRewardedAd.Listener {

                override fun onClicked(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onClicked")
                }

                // Closing sends close and final step but not finish; finish comes only from
                // onShouldReward, so an ad closed without earning the reward gets no finish
                // notice.
                override fun onClosed(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onClosed")

                    notifyAdClose()
                    notifyFinalStep()
                }

                override fun onLoadFailed(ad: BelvevoRewardedAd, error: BelvevoRewardedAdException) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onLoadFailed code: ${error.code}")

                    // The Belvevo error code is forwarded both to the load-failure report and to the
                    // prepare-failure notice.
                    sendLoadFail(adNetworkKey = adNetworkKey, adNetworkErrorCode = error.code, isParallel = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey = adNetworkKey, errorCode = error.code))
                }

                override fun onLoaded(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onLoaded")

                    notifyPrepareSuccess()
                }

                override fun onOpened(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onOpened")
                }

                // Unlike the interstitial path, the Belvevo error code is passed on to the
                // playback failure notice.
                override fun onPlaybackFailed(ad: BelvevoRewardedAd, error: BelvevoRewardedAdException) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onPlaybackFailed code: ${error.code}")

                    notifyFailedPlaying(error.code)
                }

                override fun onShouldReward(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onShouldReward")

                    notifyFinishPlaying()
                }

                override fun onStarted(ad: BelvevoRewardedAd) {
                    LogUtil.detail("adfurikun", "$logPrefix: BelvevoRewardedAd.Listener.onStarted")

                    notifyStartPlaying()
                }
            }
        }

        return rewardedListener
    }

    private fun getInterstitialListener(): AdFullscreenInterstitialListener? {
        if (interstitialListener == null) {
            interstitialListener = object : AdFullscreenInterstitialListener() {

                override fun onCancelDisplayRate() {
                    super.onCancelDisplayRate()
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onCancelDisplayRate")
                }

                override fun onCloseAd() {
                    super.onCloseAd()
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onCloseAd")

                    // The interstitial has no reward event, so finish is sent on close, ahead of
                    // close and final step.
                    notifyFinishPlaying()
                    notifyAdClose()
                    notifyFinalStep()
                }

                // The exception is not read, so the failure is reported with the key only and no
                // network error code; onShowFailure below likewise sends no code.
                override fun onLoadFailure(e: Exception?) {
                    super.onLoadFailure(e)
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onLoadFailure")

                    sendLoadFail(adNetworkKey = adNetworkKey, isParallel = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey))
                }

                override fun onReceiveAd() {
                    super.onReceiveAd()
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onReceiveAd")

                    notifyPrepareSuccess()
                }

                override fun onShowAd() {
                    super.onShowAd()
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onShowAd")

                    notifyStartPlaying()
                }

                override fun onShowFailure(e: Exception?) {
                    super.onShowFailure(e)
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onShowFailure")

                    notifyFailedPlaying()
                }

                // Taps are only logged; neither listener sends a click notice.
                override fun onTapAd() {
                    super.onTapAd()
                    LogUtil.detail("adfurikun", "$logPrefix: AdFullscreenInterstitialListener.onTapAd")
                }
            }
        }

        return interstitialListener
    }
}
