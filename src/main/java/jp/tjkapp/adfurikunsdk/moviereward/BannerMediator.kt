/*
 * Coordinates banner ad loading by switching between an automatic and a passive child mediator
 * according to mLoadMode, and reports results to a banner load listener on the main thread.
 * Successful worker loads are stored in pendingAdInfos by ad network key; getPlayableAdInfo picks
 * a worker by delivery weight mode and returns that key's stored info. In mode 2, load queues this
 * object with NativeLoadingConcurrentHandler; otherwise mLoadRetryTask polls once a second until
 * an ad is found or the tick count passes mAdnwTimeout. updateAdInfo and resume call
 * changeMediator, which builds or tears down the child mediators for the current mode.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class BannerMediator(appId: String?) : BannerMediatorCommon() {

    private var autoMediator: BannerMediatorAuto? = null
    private var passiveMediator: BannerMediatorPassive? = null
    private var loadListener: AdfurikunBannerLoadListener? = null
    /**
     * Holds one info per network key; a later success for the same key overwrites the earlier one.
     */
    private val pendingAdInfos = HashMap<String, AdfurikunNativeAdInfo>()
    init {
        initSession(appId, 21)
    }

    /**
     * Passed to the auto mediator in changeMediator; failures are ignored, so a failed key simply
     * never appears in pendingAdInfos.
     */
    var mWorkerListener: NativeAdWorker.WorkerListener = object : NativeAdWorker.WorkerListener {
        override fun onLoadSuccess(info: AdfurikunNativeAdInfo?) {
            info?.let { ai ->
                val adNetworkKey = ai.getAdNetworkKey()
                // The lookup event is sent once per key, while the ready event is sent on every
                // success.
                if (!isSendEventAdLookup(adNetworkKey)) {
                    sendEventAdLookup(adNetworkKey, adNetworkKey, true)
                }
                sendEventAdReady(adNetworkKey, adNetworkKey)
                // Exceptions from the playable list are swallowed so the info is still stored
                // below.
                try {
                    mPlayableList?.let {
                        if (ai.worker != null && !it.contains(ai.worker)) {
                            it.add(ai.worker!!)
                        }
                    }
                } catch (_: Exception) {
                }
                pendingAdInfos[ai.getAdNetworkKey()] = ai
            }
        }

        override fun onLoadFail(adNetworkError: AdNetworkError?) {
            // do nothing
        }
    }

    /**
     * Both child mediators are destroyed and nulled, so a later changeMediator builds fresh ones.
     */
    override fun destroy() {
        super.destroy()
        // キューから除去する
        NativeLoadingConcurrentHandler.removeQueue(this)

        // pending リソースを解放
        pendingAdInfos.clear()

        destroyAutoMediator()
        destroyPassiveMediator()
    }

    override fun failedAdInfo() {
        super.failedAdInfo()
        // A failed ad info fetch tears down the whole mediator.
        destroy()
    }

    fun getPlayableAdInfo(): AdfurikunBannerAdInfo? {
        var adInfo: AdfurikunBannerAdInfo? = null

        try {
            val getInfoObj = mGetInfo
            if (null != getInfoObj) {
                val adInfoObj = getInfoObj.adInfo
                if (null != adInfoObj) {
                    val workerWeightMode = adInfoObj.getDeliveryWeightMode()
                    val worker = when (workerWeightMode) {
                        DeliveryWeightMode.WATERFALL -> waterfallPlayableWorker()
                        DeliveryWeightMode.HYBRID -> hybridPlayableWorker()
                        else -> randomPlayableWorker()
                    }
                    val adNetworkKey = worker?.getAdNetworkKey()
                    // The chosen worker is removed and replaced by a new one for the same key, so
                    // each stored info is handed out at most once.
                    mWorkerList?.remove(worker)
                    autoMediator?.createNewWorker(adNetworkKey)

                    if (pendingAdInfos.containsKey(adNetworkKey)) {
                        val ai = pendingAdInfos.remove(adNetworkKey)
                        // An info that is not a banner info is still removed from the map, but
                        // null is returned.
                        if (ai is AdfurikunBannerAdInfo) {
                            adInfo = ai
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }

        return adInfo
    }

    /**
     * The timeout is only used in load mode 2; other modes poll until mAdnwTimeout.
     */
    fun load(timeout: Float = 0f) {
        if (!AdfurikunSdk.isConnected) {
            notifyBannerLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_NETWORK))
            return
        }

        mGetInfo?.createLoadId()
        mGetInfo?.adInfo?.let {
            sendEventAdLoad()
            mIsNotInitializedLoading = true
            // The mode-2 result comes from addQueue; the other branch's result is post's Boolean,
            // which is null when mainThreadHandler is null.
            val result = if (2 == mLoadMode) {
                setLoadWithTimeout(timeout)
                NativeLoadingConcurrentHandler.addQueue(this@BannerMediator)
            } else {
                // A second call while polling is rejected with a LOADING error instead of starting
                // another poll.
                if (mIsLoading) {
                    notifyBannerLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.LOADING))
                    return
                }
                mIsLoading = true
                mLoadTimeout = 0
                AdfurikunSdk.mainThreadHandler?.post(mLoadRetryTask)
            }
            if (result != null) {
                return
            }
        }

        // Reached when there is no ad info yet or nothing was queued or posted; clearing the flag
        // lets updateAdInfo start the load later.
        mIsNotInitializedLoading = false
        return
    }

    internal fun loadPassive() {
        passiveMediator?.load()
    }

    override fun pause(): Boolean {
        val result = super.pause()
        // Children are paused only when the base class accepted the pause.
        if (result) {
            autoMediator?.pause()
            try {
                mWorkerList?.forEach {
                    if (it is NativeAdWorker) {
                        it.pause()
                    }
                }
            } catch (_: Exception) {
            }
        }
        return result
    }

    override fun resume(): Boolean {
        val result = super.resume()
        if (result) {
            if (mIsFirstChangeMediator) {
                requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
                mIsFirstChangeMediator = false
            }
            try {
                mWorkerList?.forEach {
                    if (it is NativeAdWorker) {
                        it.resume()
                    }
                }
            } catch (_: Exception) {
            }
            changeMediator()
        }
        return result
    }

    override fun updateAdInfo(adInfo: AdInfo?, isFirst: Boolean, isNotify: Boolean) {
        super.updateAdInfo(adInfo, isFirst, isNotify)
        adInfo?.let {
            changeMediator()

            autoMediator?.setAdInfo(it)
            passiveMediator?.setAdInfo(it)
            // Runs a load that was deferred because no ad info existed when load was called.
            if (!mIsNotInitializedLoading && isNotify) {
                mIsNotInitializedLoading = true
                load(mLoadWithTimeout)
            }
        }
    }

    private fun destroyAutoMediator() {
        autoMediator?.destroy()
        autoMediator = null
    }

    private fun destroyPassiveMediator() {
        passiveMediator?.destroy()
        passiveMediator = null
    }

    /**
     * Synchronized because it creates and destroys the shared child mediators; a mode other than 1
     * or 2 leaves both children as they are.
     */
    @Synchronized
    protected fun changeMediator() {
        if (mLoadMode == 1) {
            startNoFilledCheck()

            // A non-null passive mediator means the mode switched from 2, so a server settings
            // refresh is scheduled after 10 seconds.
            if (passiveMediator != null) {
                mHandler?.let { handler ->
                    handler.postDelayed({
                        requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
                    }, 10000L)
                }
            }
            destroyPassiveMediator()
            val state = Util.getConnectionState(AdfurikunSdk.connectivityManager)

            if (autoMediator == null) {
                autoMediator = BannerMediatorAuto().apply {
                    init(this@BannerMediator, mWorkerListener)
                    mConnectState = state
                }
            }
            autoMediator?.resume()

        } else if (mLoadMode == 2) {
            // These no-fill and update cancellations run only when an auto mediator existed, that
            // is, when switching from mode 1.
            autoMediator?.let {
                cancelNoFilledCheck()
                mHandler?.apply {
                    removeCallbacks(updateFromServerRunnable)
                    removeCallbacks(updateFromSdkRunnable)
                }
            }
            destroyAutoMediator()

            if (passiveMediator == null) {
                passiveMediator = BannerMediatorPassive().apply {
                    init(this@BannerMediator)
                    // The passive mediator gets the listener set so far; later listeners reach it
                    // through setAdfurikunBannerLoadListener.
                    setAdfurikunBannerLoadListener(loadListener)
                }
            }
        }

        if (mIsFirstChangeMediator) {
            requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
            mIsFirstChangeMediator = false
        }
    }

    /**
     * Nothing is delivered if the info is not a banner info, the listener is unset, or
     * mainThreadHandler is null.
     */
    private fun notifyBannerLoadFinish(info: AdfurikunNativeAdInfo?) {
        (info as? AdfurikunBannerAdInfo)?.let { ai ->
            loadListener?.let {
                AdfurikunSdk.mainThreadHandler?.post { it.onBannerLoadFinish(ai, mAppId) }
            }
        }
    }

    private fun notifyBannerLoadError(e: AdfurikunMovieError) {
        loadListener?.let {
            AdfurikunSdk.mainThreadHandler?.post { it.onBannerLoadError(e, mAppId) }
        }
    }

    /**
     * Each run checks for an ad, then the tick count, then reposts itself one second later. With
     * mAdnwTimeout 5, runs at counts 0 through 5 find nothing, and the run at count 6 reports
     * NO_AD about six seconds after the start.
     */
    private val mLoadRetryTask = object : Runnable {
        override fun run() {
            // 広告を確認して広告が読込済みであれば完了
            getPlayableAdInfo()?.let {
                notifyBannerLoadFinish(it)
                mIsLoading = false
                return
            }
            // 広告を確認してタイムアウトしていれば失敗を通知して完了
            if (mLoadTimeout > mAdnwTimeout) {
                notifyBannerLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                mIsLoading = false
                return
            }
            // 一定周期でチェックするためタスクを再設定する
            mLoadTimeout++
            AdfurikunSdk.mainThreadHandler?.postDelayed(this, 1000L)
        }
    }

    /**
     * Stored for passive mediators created later and forwarded to the current one.
     */
    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) {
        loadListener = listener
        passiveMediator?.setAdfurikunBannerLoadListener(listener)
    }
}
