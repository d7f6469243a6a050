/*
 * Wraps the AdMob full-screen formats behind the SDK's generic worker lifecycle. Exactly one of
 * four wrappers is used: high or lower reward, or high or lower interstitial. The choice comes
 * from the base class's isReward and isInterstitial flags combined with Util.isAdMobHighVersion().
 * The expected order is initWorker to create the wrapper, then preload to load it, isPrepared to
 * poll readiness, play to show it, and destroy to release it. Each wrapper reports back through a
 * cached listener that relays events to the base class's notify methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * @details     AdMobリワード連携クラス
 */
class AdNetworkWorker_AdMob(override val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * At most one of the four wrapper fields is set by initWorker; every other method reaches its
     * wrapper through a safe call, so an unset wrapper turns that call into a no-op.
     */
    private var lowerReward: AdMobLowerReward? = null
    private var lowerRewardListener: AdMobLowerFullScreenListener? = null
    private var highReward: AdMobHighReward? = null
    private var highRewardListener: AdMobHighFullScreenListener? = null

    private var lowerInterstitial: AdMobLowerInterstitial? = null
    private var lowerInterstitialListener: AdMobLowerFullScreenListener? = null
    private var highInterstitial: AdMobHighInterstitial? = null
    private var highInterstitialListener: AdMobHighFullScreenListener? = null

    /**
     * Captured once in initWorker and used by the isHigh and isLower helpers to route every later
     * call, so it must be set before preload, isPrepared or play run.
     */
    private var isHighVersion: Boolean = false
    /**
     * Cached readiness flag, written by preload and isPrepared. For the lower variants it is
     * updated asynchronously on the main thread, so it can lag behind the wrapper's real state.
     */
    private var prepared = false
    /**
     * Read from the ad_unit_id entry of adNetworkParams in initWorker; a null or blank value stops
     * initialisation.
     */
    private var adUnitId: String? = null

    /**
     * Reported name depends only on the key string: a key equal to "6060" yields "Google Ads
     * Manager", and every other key, including an empty one, yields "AdMob".
     */
    override val adNetworkName: String
        get() = if ("6060" == adNetworkKey) {
            "Google Ads Manager"
        } else {
            "AdMob"
        }

    /**
     * The three helpers test the high flag together with the format flag. Lower interstitial has
     * no helper and is reached through the final else branch in each dispatcher.
     */
    private fun isHighInterstitial(): Boolean {
        return isInterstitial && isHighVersion
    }

    private fun isHighReward(): Boolean {
        return isReward && isHighVersion
    }

    private fun isLowerReward(): Boolean {
        return isReward && !isHighVersion
    }

    /**
     * Parameter validation is delegated to AdNetworkSetting with the ADMOB network, so the key
     * that selects the Google Ads Manager name gets the same check.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.ADMOB)
    }

    /**
     * Calls super.destroy first, then destroys and clears whichever wrapper exists. Clearing the
     * cached listeners means a later initWorker builds fresh listener objects rather than reusing
     * the old ones.
     */
    override fun destroy() {
        super.destroy()

        lowerReward?.destroy()
        lowerReward = null

        highReward?.destroy()
        highReward = null

        lowerInterstitial?.destroy()
        lowerInterstitial = null

        highInterstitial?.destroy()
        highInterstitial = null

        lowerRewardListener = null
        highRewardListener = null
        lowerInterstitialListener = null
        highInterstitialListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // Evaluated before any wrapper is built because the helpers below depend on it.
        isHighVersion = Util.isAdMobHighVersion()
        adUnitId = adNetworkParams?.getString("ad_unit_id")
        // A null or blank unit id skips wrapper creation entirely; the failure is logged and sent
        // through sendSevere, and the worker stays without a wrapper.
        adUnitId.let { unitId ->
            if (unitId != null && unitId.isBlank().not()) {
                // Called only on the success path, before the chosen wrapper is initialised.
                AdNetworkSetting.setAdMob()

                if (isHighReward()) {
                    highReward = AdMobHighReward().also {
                        it.init(unitId)
                        it.setListener(obtainHighRewardListener())
                    }

                } else if (isLowerReward()) {
                    lowerReward = AdMobLowerReward().also {
                        it.init(unitId)
                        it.setListener(obtainLowerRewardListener())
                    }

                } else if (isHighInterstitial()) {
                    highInterstitial = AdMobHighInterstitial().also {
                        it.init(unitId)
                        it.setListener(obtainHighInterstitialListener())
                    }

                } else {
                    // Reached whenever none of the three branches above match, including when
                    // neither isReward nor isInterstitial is set. Only this variant receives the
                    // current activity at init time rather than at play time.
                    lowerInterstitial = AdMobLowerInterstitial().also {
                        it.init(AdfurikunSdk.currentActivity, unitId)
                        it.setListener(obtainLowerInterstitialListener())
                    }
                }

            } else {
                val errorMessage = "$logPrefix: init is failed. ad_unit_id is empty"

                LogUtil.debug("adfurikun", errorMessage)
                sendSevere(errorMessage)
            }
        }
    }

    /**
     * The result reflects the wrapper's state at different times depending on the variant. High
     * variants are queried synchronously and return their current state.
     */
    override fun isPrepared(): Boolean {
        if (isHighReward()) {
            prepared = highReward?.isPrepared() ?: false

        } else if (isLowerReward()) {
            // メインスレッドで確認し、結果は次回以降の呼び出しで反映される
            AdfurikunSdk.mainThreadHandler?.post {
                prepared = lowerReward?.isPrepared() ?: false
            }

        } else if (isHighInterstitial()) {
            prepared = highInterstitial?.isPrepared() ?: false

        } else {
            // メインスレッドで確認し、結果は次回以降の呼び出しで反映される
            AdfurikunSdk.mainThreadHandler?.post {
                prepared = lowerInterstitial?.isPrepared() ?: false
            }
        }

        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {
        // The base play runs before the playing flag is raised and before the wrapper is asked to
        // show.
        super.play()
        mIsPlaying = true

        if (isHighReward()) {
            highReward?.play(AdfurikunSdk.currentActivity)

        } else if (isLowerReward()) {
            lowerReward?.play(AdfurikunSdk.currentActivity)

        } else if (isHighInterstitial()) {
            highInterstitial?.play(AdfurikunSdk.currentActivity)

        } else {
            // No activity is passed because the lower interstitial already received one in
            // initWorker.
            lowerInterstitial?.play()
        }
    }

    /**
     * Returns early while the base loading flag is set. Otherwise it refreshes the cached
     * readiness and starts a load only when the ad is not already prepared. super.preload is
     * called just before each load, so a prepared ad leaves base state untouched.
     */
    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logPrefix : preload() already loading. skip")
            return
        }

        // Reward and high interstitial loads receive the current activity and the stored
        // user-consent flag.
        if (isHighReward()) {
            highReward?.let {
                prepared = it.isPrepared()

                if (prepared) {
                    // 何もしない
                } else {
                    super.preload()
                    it.load(AdfurikunSdk.currentActivity, AdfurikunMovieOptions.hasUserConsent)
                }
            }

        } else if (isLowerReward()) {
            lowerReward?.let {
                prepared = it.isPrepared()

                if (prepared) {
                    // 何もしない
                } else {
                    super.preload()
                    it.load(AdfurikunSdk.currentActivity, AdfurikunMovieOptions.hasUserConsent)
                }
            }

        } else if (isHighInterstitial()) {
            highInterstitial?.let {
                prepared = it.isPrepared()

                if (prepared) {
                    // 何もしない
                } else {
                    super.preload()
                    it.load(AdfurikunSdk.currentActivity, AdfurikunMovieOptions.hasUserConsent)
                }
            }

        } else {
            lowerInterstitial?.let {
                prepared = it.isPrepared()

                if (prepared) {
                    // 何もしない
                } else {
                    // The lower interstitial also checks its own loading state, so a load already
                    // in flight inside the wrapper is not started twice even when the base flag is
                    // clear.
                    if (it.isLoading().not()) {
                        super.preload()
                        it.load(AdfurikunMovieOptions.hasUserConsent)
                    }
                }
            }
        }
    }

    /**
     * Listener is built once and cached, so repeated calls return the same instance until destroy
     * clears the field.
     */
    private fun obtainLowerRewardListener(): AdMobLowerFullScreenListener {
        if (lowerRewardListener == null) {
            lowerRewardListener = object : AdMobLowerFullScreenListener {
                override fun onPrepareSuccess() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onPrepareSuccess")
                    notifyPrepareSuccess()
                }

                override fun onPrepareFailure(errorCode: Int) {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onPrepareFailure errorCode=$errorCode")
                    // Load failures are reported with adId = true before the prepare failure is
                    // forwarded with an AdNetworkError carrying the same code.
                    sendLoadFail(adNetworkKey, errorCode, adId = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey, errorCode))
                }

                // Reward clicks are not forwarded, unlike both interstitial listeners, which call
                // notifyAdClick.
                override fun onAdClicked() {
                    // 何もしない
                }

                // Closing always ends the sequence: notifyAdClose first, then notifyFinalStep.
                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onAdClose")
                    notifyAdClose()
                    notifyFinalStep()
                }

                override fun onStartPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onStartPlaying")
                    notifyStartPlaying()
                }

                override fun onFinishPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onFinishPlaying")
                    notifyFinishPlaying()
                }

                override fun onFailedPlaying(errorCode: Int) {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerRewardListener.onFailedPlaying errorCode=$errorCode")
                    notifyFailedPlaying(errorCode)

                    // An error code of -1 is forwarded as a failure but does not trigger
                    // notifyFinalStep; any other code finishes the sequence.
                    if (errorCode != -1) {
                        notifyFinalStep()
                    }
                }
            }
        }

        return lowerRewardListener!!
    }

    /**
     * Same caching as the lower reward listener. The high callbacks also carry a message, which is
     * passed into sendLoadFail, AdNetworkError and notifyFailedPlaying.
     */
    private fun obtainHighRewardListener(): AdMobHighFullScreenListener {
        if (highRewardListener == null) {
            highRewardListener = object : AdMobHighFullScreenListener {
                override fun onPrepareSuccess() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onPrepareSuccess")
                    notifyPrepareSuccess()
                }

                override fun onPrepareFailure(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onPrepareFailure errorCode=$errorCode, message=$message")
                    sendLoadFail(adNetworkKey, errorCode, message, adId = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey, errorCode, message))
                }

                override fun onStartPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onStartPlaying")
                    notifyStartPlaying()
                }

                override fun onFinishPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onFinishPlaying")
                    notifyFinishPlaying()
                }

                override fun onFailedPlaying(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onFailedPlaying errorCode=$errorCode, message=$message")
                    notifyFailedPlaying(errorCode, message)

                    // Same -1 exception as the lower reward listener: that code skips
                    // notifyFinalStep.
                    if (errorCode != -1) {
                        notifyFinalStep()
                    }
                }

                override fun onAdClicked() {
                    // 何もしない
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighRewardListener.onAdClose")
                    notifyAdClose()
                    notifyFinalStep()
                }
            }
        }

        return highRewardListener!!
    }

    /**
     * Cached like the reward listeners. Unlike them, it forwards clicks, and every playback
     * failure ends the sequence.
     */
    private fun obtainLowerInterstitialListener(): AdMobLowerFullScreenListener {
        if (lowerInterstitialListener == null) {
            lowerInterstitialListener = object : AdMobLowerFullScreenListener {
                override fun onPrepareSuccess() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onPrepareSuccess")
                    notifyPrepareSuccess()
                }

                override fun onPrepareFailure(errorCode: Int) {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onPrepareFailure errorCode=$errorCode")
                    sendLoadFail(adNetworkKey, errorCode, adId = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey, errorCode))
                }

                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onAdClicked")
                    notifyAdClick()
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onAdClose")
                    notifyAdClose()
                    notifyFinalStep()
                }

                override fun onStartPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onStartPlaying")
                    notifyStartPlaying()
                }

                override fun onFinishPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onFinishPlaying")
                    notifyFinishPlaying()
                }

                override fun onFailedPlaying(errorCode: Int) {
                    LogUtil.debug("adfurikun", "$logPrefix: LowerInterListener.onFailedPlaying errorCode=$errorCode")
                    notifyFailedPlaying(errorCode)
                    // Interstitial playback failures always call notifyFinalStep, with no special
                    // error code.
                    notifyFinalStep()
                }
            }
        }

        return lowerInterstitialListener!!
    }

    /**
     * High counterpart of the lower interstitial listener; its failure callbacks also pass the
     * message along.
     */
    private fun obtainHighInterstitialListener(): AdMobHighFullScreenListener {
        if (highInterstitialListener == null) {
            highInterstitialListener = object : AdMobHighFullScreenListener {
                override fun onPrepareSuccess() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onPrepareSuccess")
                    notifyPrepareSuccess()
                }

                override fun onPrepareFailure(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onPrepareFailure errorCode=$errorCode, message=$message")
                    sendLoadFail(adNetworkKey, errorCode, message, adId = true)
                    notifyPrepareFailure(AdNetworkError(adNetworkKey, errorCode, message))
                }

                override fun onStartPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onStartPlaying")
                    notifyStartPlaying()
                }

                override fun onFinishPlaying() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onFinishPlaying")
                    notifyFinishPlaying()
                }

                override fun onFailedPlaying(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onFailedPlaying errorCode=$errorCode, message=$message")
                    notifyFailedPlaying(errorCode, message)
                    // As in the lower interstitial listener, every failure code finishes the
                    // sequence.
                    notifyFinalStep()
                }

                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onAdClicked")
                    notifyAdClick()
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "$logPrefix: HighInterListener.onAdClose")
                    notifyAdClose()
                    notifyFinalStep()
                }
            }
        }

        return highInterstitialListener!!
    }

    /**
     * Always true for this network, whatever the key.
     */
    override val isProvideTestMode: Boolean
        get() = true
}
