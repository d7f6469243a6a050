/*
 * Connects the FiveAd SDK to the mediation worker. initWorker reads app_id and slot_id from the ad
 * options and initializes the SDK if it is not yet initialized. preload and loadAd then build an
 * interstitial or a video-reward object for the slot and start an async load, and play shows the
 * stored object. isInterstitial() chooses which of the two fields is used. Load results come
 * through one cached load listener, and each show attaches a new view listener that turns playback
 * events into start, finish, close and error notifications.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.elvovia.ad.FiveAdErrorCode
import com.elvovia.ad.FiveAdFormat
import com.elvovia.ad.FiveAdInterface
import com.elvovia.ad.FiveAdInterstitial
import com.elvovia.ad.FiveAdLoadListener
import com.elvovia.ad.FiveAdState
import com.elvovia.ad.FiveAdVideoReward
import com.elvovia.ad.FiveAdViewEventListener

import java.util.EnumSet

class AdNetworkWorker_Five(adNetworkKey : String) : AdNetworkWorker() {
    override val adNetworkKey = adNetworkKey
    override val adNetworkName = "Five"
    override val isProvideTestMode = true

    /**
     * Set only in initWorker from the slot_id option; loadAd treats null or blank as not ready and
     * retries.
     */
    private var slotId : String? = null
    /**
     * Replaced by each fresh load, and cleared when play finds no activity.
     */
    private var interstitial : FiveAdInterstitial? = null
    private var videoReward : FiveAdVideoReward? = null
    /**
     * Created once by createLoadListener and shared by every later load.
     */
    private var loadListener : FiveAdLoadListener? = null
    /**
     * Holds the listener from the latest show; each play replaces it.
     */
    private var viewEventListener : FiveAdViewEventListener? = null
    // 1 lets a completed view also be reported as finish and close
    private var callbackRecovery : Int = 1

    /**
     * Delegates option validation to the shared settings for the FIVE network.
     */
    override fun isCheckParams(options: Bundle?) : Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FIVE)
    }

    /**
     * With no current activity this does nothing, so neither init failure is reported.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: five init")
        AdfurikunSdk.currentActivity?.let { activity ->
            adOptions()?.getString("app_id")?.run {
                slotId = adOptions()?.getString("slot_id")
                // A blank slot_id reports an init failure, but the package name and callback
                // recovery steps below still run.
                if (slotId.isNullOrBlank()) {
                    val message = "${logTag()}: init is failed. slot_id is empty"
                    LogUtil.debug_e("adfurikun", message)
                    notifyInitFail(message)
                } else if (!FiveAd.isInitialized()) {
                    // The config and initialize call run only while FiveAd reports it is not
                    // initialized; otherwise only slotId is refreshed and mSdkVersion is left
                    // unchanged.
                    val config = FiveAdConfig(this).apply {
                        formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.CUSTOM_LAYOUT)
                    }
                    // Test mode goes into the config before initialize, because the config is
                    // passed in at that call.
                    AdNetworkSetting.setFive(config, mIsTestMode)

                    FiveAd.initialize(activity, config)

                    mSdkVersion = FiveAd.getSdkVersion().toString()
                    LogUtil.debug("adfurikun", "${logTag()}: >>>>>> sdk_version:$mSdkVersion")
                }
            } ?: let {
                // The run block yields Unit, so this branch runs only when adOptions() or app_id
                // is null.
                val message = "${logTag()}: init is failed. app_id is empty"
                LogUtil.debug_e("adfurikun", message)
                notifyInitFail(message)
            }

            setAdPackageName(adOptions()?.getString("package_name"))
            try {
                // A missing or non-numeric value falls back to 1. For example, "0" gives 0, which
                // turns off finish and close reporting in onFiveAdViewThrough.
                callbackRecovery = adOptions()?.getString("is_callback_recovery")?.toIntOrNull() ?: 1
            } catch (e: Exception) {
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Ready only when the object for the active format has loaded and nothing is playing, so
        // an ad that is being shown is not reported ready again.
        val isPrepared = if (isInterstitial()) {
            interstitial?.state == FiveAdState.LOADED && !mIsPlaying
        } else {
            videoReward?.state == FiveAdState.LOADED && !mIsPlaying
        }

        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        super.play()
        AdfurikunSdk.currentActivity?.let {
            if (isInterstitial()) {
                interstitial?.let { interstitial ->
                    mIsPlaying = true
                    // A new view listener is attached before every show, so events from this
                    // playback reach this worker.
                    interstitial.setViewEventListener(createViewEventListener())
                    interstitial.show(it)
                }
            } else {
                videoReward?.let { videoReward ->
                    mIsPlaying = true
                    videoReward.setViewEventListener(createViewEventListener())
                    videoReward.show(it)
                }
            }
            // Sound is applied to the stored ad object after show is requested.
            applyMuteStatus()
        } ?: run {
            // Without an activity, playback fails at once and both ad objects are dropped, so the
            // next load builds new ones.
            notifyFailedPlaying()
            interstitial = null
            videoReward = null
        }
    }

    override fun preload() {
        // A public preload resets the retry counter, so its retry budget starts from zero.
        setRetryCount(0)
        loadAd()
    }

    private fun loadAd() {
        // Skips while mIsLoading is set; the scheduled retry clears it before calling back in.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logTag()} : preload() already loading. skip")
            return
        }

        // Without an activity nothing is loaded and no retry is scheduled.
        val activity = AdfurikunSdk.currentActivity ?: return

        // Retry every 3 seconds until the SDK is initialized or the timeout is reached
        if (!FiveAd.isInitialized() || slotId.isNullOrBlank()) {
            // Example: if timeoutSeconds() is 15, the limit is 15000 ms, so after five retries (5
            // × 3000 = 15000) the method returns without scheduling another one.
            if (retryCount() * 3000L >= timeoutSeconds() * 1000L) {
                LogUtil.detail("adfurikun", "${logTag()}: Retry Time Out")
                return
            }

            setRetryCount(retryCount() + 1)
            AdfurikunSdk.runOnMainThread({
                // Cleared so the guard at the top of loadAd lets the retry through.
                mIsLoading = false
                loadAd()
            }, 3_000)
            LogUtil.detail("adfurikun", "${logTag()}: !isInitialized() Retry")
            return
        }

        // Inside run, this is the activity, which both SDK constructors receive.
        activity.run {
            if (isInterstitial()) {
                // An ad that is already loaded, or one that is playing, is kept; otherwise a new
                // object replaces it.
                interstitial?.let { currentInterstitial ->
                    if (currentInterstitial.state == FiveAdState.LOADED || mIsPlaying) {
                        return
                    }
                }
                FiveAdInterstitial(this, slotId).let {
                    interstitial = it
                    super.preload()
                    // Every load object gets the same cached listener.
                    it.setLoadListener(createLoadListener())
                    it.loadAdAsync()
                }
            } else {
                videoReward?.let { currentVideoReward ->
                    if (currentVideoReward.state == FiveAdState.LOADED || mIsPlaying) {
                        return
                    }
                }
                FiveAdVideoReward(this, slotId).let {
                    videoReward = it
                    super.preload()
                    it.setLoadListener(createLoadListener())
                    it.loadAdAsync()
                }
            }
        }
    }

    private fun applyMuteStatus() {
        // Does nothing when there is no current activity.
        AdfurikunSdk.currentActivity ?: return

        if (isInterstitial()) {
            interstitial?.let { setMuteStatus(it) }
        } else {
            videoReward?.let { setMuteStatus(it) }
        }
    }

    /**
     * Only ENABLE or DISABLE change the SDK sound setting; any other sound status leaves it as it
     * is.
     */
    fun setMuteStatus(item: FiveAdInterface) {
        val options = AdfurikunMovieOptions
        if (options.getSoundStatus() == AdfurikunSdk.Sound.ENABLE) {
            item.enableSound(true)
        } else if (options.getSoundStatus() == AdfurikunSdk.Sound.DISABLE) {
            item.enableSound(false)
        }
    }

    private fun createViewEventListener() : FiveAdViewEventListener {
        val listener = object : FiveAdViewEventListener {
            override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdStart: slotId:${fiveAdInterface.slotId}")
                // Start is reported from both onFiveAdStart and onFiveAdImpression, but never
                // after replay has been flagged.
                if (!isReplay()) {
                    notifyStartPlaying()
                }
            }

            override fun onFiveAdImpression(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdImpression slotId:${fiveAdInterface.slotId}")
                if (!isReplay()) {
                    notifyStartPlaying()
                }
            }

            override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdReplay")
                // Once set, the replay flag suppresses start and view-through notifications for
                // later events.
                setReplay(true)
            }

            override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdClick")
                // ユーザーが広告をクリックした場合に呼ばれます。
            }

            override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdStall")
            }

            override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdResume")
            }

            override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdPause")
            }

            override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdRecover")
            }

            override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdViewThrough")
                // 動画再生が完了した際に呼ばれます。
                if (!isReplay()) {
                    mediator()?.run {
                        // Finish and close are sent here only when the mediator's
                        // mGenerateMissingCallback is 1 and callbackRecovery is 1; with no
                        // mediator nothing is sent.
                        if (mGenerateMissingCallback == 1 && callbackRecovery == 1) {
                            this@AdNetworkWorker_Five.notifyFinishPlaying()
                            this@AdNetworkWorker_Five.notifyAdClose()
                        }
                    }
                }
            }

            override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdClose")
                // Each non-null ad object reports its own outcome: the ERROR state maps to a
                // playing failure and any other state maps to finish.
                videoReward?.let {
                    if (it.state == FiveAdState.ERROR) {
                        notifyFailedPlaying()
                    } else {
                        notifyFinishPlaying()
                    }
                }
                interstitial?.let {
                    if (it.state == FiveAdState.ERROR) {
                        notifyFailedPlaying()
                    } else {
                        notifyFinishPlaying()
                    }
                }

                mediator()?.run {
                    // With mLoadMode 1 the next ad starts loading right after close, and preload
                    // resets the retry count first.
                    if (mLoadMode == 1) {
                        this@AdNetworkWorker_Five.preload()
                    }
                }

                // Close and the final step are sent after the outcome and any reload.
                notifyAdClose()
                notifyFinalStep()
            }

            override fun onFiveAdViewError(fiveAdInterface: FiveAdInterface, fiveAdErrorCode: FiveAdErrorCode) {
                LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdViewError slotId:${fiveAdInterface.slotId}, errorCode:${fiveAdErrorCode.name}")
                // 動画再生に失敗した際に呼び出されます。
                notifyPlayingError(fiveAdErrorCode.ordinal, fiveAdErrorCode.name)
            }
        }
        // Stored so the worker keeps a reference to the listener of the latest show.
        viewEventListener = listener

        return listener
    }

    private fun createLoadListener(): FiveAdLoadListener {
        // Built on the first call only; later calls return the same instance.
        if (loadListener == null) {
            loadListener = object : FiveAdLoadListener {
                // ロード成功時に呼ばれます
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdLoadListener.onFiveAdLoad slotId:${fiveAdInterface.slotId}")
                    notifyPrepareSuccess()
                }

                // ロードに失敗した場合に呼び出される
                override fun onFiveAdLoadError(fiveAdInterface: FiveAdInterface, fiveAdErrorCode: FiveAdErrorCode) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdLoadListener.onFiveAdLoadError slotId:${fiveAdInterface.slotId}, errorCode:${fiveAdErrorCode.name}")
                    // A load error is sent as a network-flagged load failure and is also reported
                    // as a prepare failure, both carrying the SDK error code name.
                    sendLoadFail(adNetworkKey, errorMessage = fiveAdErrorCode.name, isNetworkError = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey, errorMessage = fiveAdErrorCode.name))
                }
            }
        }

        // Non-null here, because the branch above assigned it whenever it was null.
        return loadListener!!
    }

    companion object
}
