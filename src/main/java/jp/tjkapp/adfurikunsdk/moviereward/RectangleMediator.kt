/*
 * Loads rectangle ads for one app id in one of two modes set by mLoadMode. In mode 1 an auto
 * mediator preloads: mWorkerListener stores each loaded ad, and load polls getPlayableAdInfo once
 * a second through loadRetryTask. In mode 2, load only enqueues this object in
 * NativeLoadingConcurrentHandler, which later calls loadPassive on the passive mediator.
 * changeMediator switches between the two when ad info arrives or on resume. Results reach the
 * listener on the main thread.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import java.util.HashMap

internal class RectangleMediator(appId: String) : BannerMediatorCommon() {
    private var rectangleLoadListener: AdfurikunRectangleLoadListener? = null

    private var autoMediator: RectangleMediatorAuto? = null
    private var passiveMediator: RectangleMediatorPassive? = null
    /**
     * Keyed by ad network key, this holds the latest loaded ad per network until getPlayableAdInfo
     * takes it. A second success from the same network replaces the first.
     */
    private val adInfoMap = HashMap<String, AdfurikunNativeAdInfo>()

    init {
        initSession(appId, 17)
    }

    var mWorkerListener: NativeAdWorker.WorkerListener = object : NativeAdWorker.WorkerListener {
        override fun onLoadSuccess(adInfo: AdfurikunNativeAdInfo?) {
            adInfo?.let {
                val adnwKey = adInfo.getAdNetworkKey()
                // The lookup event goes out once per network key; the ready event goes out on
                // every success.
                if (!isSendEventAdLookup(adnwKey)) {
                    sendEventAdLookup(adnwKey, adnwKey, true)
                }
                sendEventAdReady(adnwKey, adnwKey)
                try {
                    mPlayableList?.let { playableList ->
                        val worker = adInfo.getWorker()
                        if (worker != null && !playableList.contains(worker)) {
                            playableList.add(worker)
                        }
                    }
                } catch (_: Exception) {}
                adInfoMap[adnwKey] = adInfo
            }
        }

        override fun onLoadFail(error: AdNetworkError?) {
            // not use
        }
    }
    private val loadRetryTask: Runnable = object : Runnable {
        override fun run() {
            val rectangleAdInfo: AdfurikunRectangleAdInfo? = getPlayableAdInfo()
            if (rectangleAdInfo != null) {
                notifyRectangleLoaded(rectangleAdInfo)
                mIsLoading = false
            } else {
                // With mAdnwTimeout 3, checks run at counts 0 through 4, and NO_AD follows the
                // fifth empty check, about four seconds after load. A found ad ends polling at
                // once.
                if (mLoadTimeout > mAdnwTimeout) {
                    notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                    mIsLoading = false
                } else {
                    mLoadTimeout++
                    mHandler?.postDelayed(this, 1000)
                }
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

    internal fun addCustomEventExtras(extras: Bundle?) {
        mAdCustomEvent = extras
    }

    // Load mode 1 uses the auto mediator, load mode 2 the passive mediator fed through the loading queue
    @Synchronized
    protected fun changeMediator() {
        if (mLoadMode == 1) {
            startNoFilledCheck()
            // A server-settings refresh is scheduled 10 s later only when a passive mediator is
            // being replaced.
            if (passiveMediator != null) {
                mHandler?.postDelayed({ requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS) }, 10000)
            }
            destroyPassiveMediator()

            val connectionState = Util.getConnectionState(AdfurikunSdk.connectivityManager)
            if (autoMediator == null) {
                autoMediator = RectangleMediatorAuto().apply {
                    init(this@RectangleMediator, mWorkerListener)
                    setMConnectState(connectionState)
                }
            }
            autoMediator?.resume()
        } else if (mLoadMode == 2) {
            // The no-fill check and the pending update runnables are cancelled only when an auto
            // mediator existed.
            if (autoMediator != null) {
                cancelNoFilledCheck()
                mHandler?.removeCallbacks(getUpdateFromServerRunnable())
                mHandler?.removeCallbacks(getUpdateFromSdkRunnable())
            }
            destroyAutoMediator()

            if (passiveMediator == null) {
                passiveMediator = RectangleMediatorPassive().apply {
                    init(this@RectangleMediator)
                    setAdfurikunRectangleLoadListener(rectangleLoadListener)
                }
            }
        }
        // Runs once per instance, on whichever of this or resume comes first. A mode other than 1
        // or 2 builds no mediator but still takes this step.
        if (mIsFirstChangeMediator) {
            requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
            mIsFirstChangeMediator = false
        }
    }

    override fun destroy() {
        super.destroy()
        // Leaving the loading queue frees this object's concurrent slot for other queued loads.
        NativeLoadingConcurrentHandler.removeQueue(this)
        adInfoMap.clear()
        destroyAutoMediator()
        destroyPassiveMediator()
    }

    override fun failedAdInfo() {
        super.failedAdInfo()
        destroy()
    }

    fun getPlayableAdInfo(): AdfurikunRectangleAdInfo? {
        var rectangleAdInfo: AdfurikunRectangleAdInfo? = null
        try {
            mGetInfo?.adInfo?.let { adInfo ->
                var key: String? = null
                // Picks a worker by delivery mode; any mode other than WATERFALL or HYBRID picks
                // at random. The worker is taken out of the list, and the auto mediator gets its
                // key for a new worker. Info is returned only if the stored entry is rectangle
                // info, and any exception yields null.
                var adnwWorker: AdNetworkWorkerCommon? = when (adInfo.deliveryWeightMode) {
                    DeliveryWeightMode.WATERFALL -> waterfallPlayableWorker()
                    DeliveryWeightMode.HYBRID -> hybridPlayableWorker()
                    else -> randomPlayableWorker()
                }
                adnwWorker?.let {
                    key = it.adNetworkKey
                }
                mWorkerList?.remove(adnwWorker)
                autoMediator?.createNewWorker(key)
                if (adInfoMap.containsKey(key)) {
                    adInfoMap.remove(key)?.let {
                        if (it is AdfurikunRectangleAdInfo) {
                            rectangleAdInfo = it
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return rectangleAdInfo
    }

    fun load(withTimeout: Float = 0f) {
        if (!AdfurikunSdk.isConnected) {
            notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_NETWORK))
            return
        }

        mGetInfo?.createLoadId()
        mGetInfo?.adInfo?.let {
            sendEventAdLoad()
            mIsNotInitializedLoading = true

            // Mode 2 stores the timeout and defers to the concurrent queue. Mode 1 rejects a
            // second load while polling is running.
            if (2 == mLoadMode) {
                setLoadWithTimeout(withTimeout)
                NativeLoadingConcurrentHandler.addQueue(this)
            } else {
                if (mIsLoading) {
                    notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.LOADING))
                    return
                }
                mIsLoading = true
                mLoadTimeout = 0
                mHandler?.post(loadRetryTask)
            }
        } ?: run {
            // With no ad info yet, the flag stays false. The next notifying updateAdInfo then runs
            // load with mLoadWithTimeout.
            mIsNotInitializedLoading = false
        }
    }

    internal fun loadPassive() {
        // Called by the concurrent handler when this item's turn comes. It does nothing without a
        // passive mediator.
        passiveMediator?.load()
    }

    override fun pause(): Boolean {
        val isPause = super.pause()
        // Workers are paused only when the base class reports that the state changed.
        if (isPause) {
            autoMediator?.pause()
            try {
                mWorkerList?.let { workerList ->
                    for (inject in workerList) {
                        (inject as? NativeAdWorker)?.pause()
                    }
                }
            } catch (_: Exception) {
            }
        }
        return isPause
    }

    override fun resume(): Boolean {
        val isResume = super.resume()
        if (isResume) {
            if (mIsFirstChangeMediator) {
                requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
                mIsFirstChangeMediator = false
            }
            try {
                mWorkerList?.let { workerList ->
                    for (inject in workerList) {
                        (inject as? NativeAdWorker)?.resume()
                    }
                }
            } catch (_: Exception) {
            }
            // Runs last, so the mediator for the current mode is built or resumed after the
            // workers resume.
            changeMediator()
        }
        return isResume
    }

    override fun updateAdInfo(adInfo: AdInfo?, isFirst: Boolean, isNotify: Boolean) {
        super.updateAdInfo(adInfo, isFirst, isNotify)
        adInfo?.let {
            // The mediator is chosen before setAdInfo, so the one matching the new load mode
            // receives the info.
            changeMediator()
            autoMediator?.setAdInfo(it)
            passiveMediator?.setAdInfo(it)
            if (!mIsNotInitializedLoading && isNotify) {
                mIsNotInitializedLoading = true
                load(mLoadWithTimeout)
            }
        }
    }

    private fun notifyRectangleLoaded(adInfo: AdfurikunNativeAdInfo?) {
        // Only rectangle ad info is delivered; any other type is dropped without a callback.
        val rectangleAdInfo = adInfo as? AdfurikunRectangleAdInfo
        rectangleAdInfo?.let { info ->
            rectangleLoadListener?.let {
                AdfurikunSdk.mainThreadHandler?.post {
                    it.onRectangleLoadFinish(info, mAppId)
                }
            }
        }
    }

    private fun notifyLoadError(movieError: AdfurikunMovieError) {
        rectangleLoadListener?.let {
            AdfurikunSdk.mainThreadHandler?.post {
                it.onRectangleLoadError(movieError, mAppId)
            }
        }
    }

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener?) {
        rectangleLoadListener = listener
        // A passive mediator created later gets the listener in changeMediator, so this call may
        // come before or after a mode change.
        passiveMediator?.setAdfurikunRectangleLoadListener(listener)
    }
}
