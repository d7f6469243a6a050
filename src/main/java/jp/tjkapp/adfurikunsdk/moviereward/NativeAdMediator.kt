/*
 * Mediates native ad loading for one app ID by keeping either a NativeAdMediatorAuto or a
 * NativeAdMediatorPassive, chosen by mLoadMode, and passes ready ads to a load listener. Workers
 * report successes through mWorkerListener, which stores each ad in readyAdInfos keyed by ad
 * network key. getPlayableAdInfo picks a worker by delivery weight mode and takes that worker's
 * stored ad out of readyAdInfos. In load mode 1, load polls through loadRetryTask on mHandler; in
 * mode 2 it queues this mediator on NativeLoadingConcurrentHandler. updateAdInfo and resume both
 * call changeMediator, so the kept mediator follows the current mode.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.os.Handler

class NativeAdMediator(appId: String) : MovieMediatorCommon() {

    private var autoMediator: NativeAdMediatorAuto? = null
    private var passiveMediator: NativeAdMediatorPassive? = null

    private var loadListener: AdfurikunNativeAdLoadListener? = null

    @Synchronized
    protected fun changeMediator() {
        when (mLoadMode) {
            1 -> {
                startNoFilledCheck()
                // Checked before destroyPassiveMediator nulls the field, so the server settings
                // refresh 10 seconds later is only scheduled when switching from mode 2 to mode 1.
                if (null != passiveMediator) {
                    mHandler?.postDelayed({
                        requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
                    }, 10000L)
                }
                destroyPassiveMediator()
                val connectState = Util.getConnectionState(AdfurikunSdk.connectivityManager)
                if (null == autoMediator) {
                    val adNativeAdMediator = NativeAdMediatorAuto()
                    adNativeAdMediator.init(this, mWorkerListener)
                    adNativeAdMediator.mConnectState = connectState
                    autoMediator = adNativeAdMediator
                }
                autoMediator?.resume()
            }
            2 -> {
                // Same ordering as mode 1: the pending no-fill check and settings updates are
                // cancelled only when an auto mediator was running, before it is destroyed.
                if (null != autoMediator) {
                    cancelNoFilledCheck()
                    mHandler?.removeCallbacks(updateFromServerRunnable)
                    mHandler?.removeCallbacks(updateFromSdkRunnable)
                }
                destroyAutoMediator()
                if (null == passiveMediator) {
                    val adNativeAdMediatorPassive = NativeAdMediatorPassive()
                    adNativeAdMediatorPassive.init(this)
                    // The passive mediator gets the current listener here; later listener changes
                    // reach it through setAdfurikunNativeAdLoadListener.
                    adNativeAdMediatorPassive.setAdfurikunNativeAdLoadListener(loadListener)
                    passiveMediator = adNativeAdMediatorPassive
                }
            }
        }
        // Shared with resume, so the SDK settings update is requested only once, by whichever of
        // the two runs first.
        if (mIsFirstChangeMediator) {
            requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
            mIsFirstChangeMediator = false
        }
    }

    override fun destroy() {
        super.destroy()
        // Also drops this mediator from the mode 2 loading queue and discards ads that were never
        // handed out.
        NativeLoadingConcurrentHandler.removeQueue(this)
        readyAdInfos.clear()
        destroyAutoMediator()
        destroyPassiveMediator()
    }

    override fun failedAdInfo() {
        super.failedAdInfo()
        // A failed ad info fetch tears down the whole mediator, including both sub-mediators.
        destroy()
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
     * Stores the bundle as is in mAdCustomEvent, replacing any earlier one.
     */
    internal fun addCustomEventExtras(params: Bundle?) {
        mAdCustomEvent = params
    }

    /**
     * Returns null when there is no ad info, when the chosen worker has no stored ad, or when any
     * step throws.
     */
    fun getPlayableAdInfo(): AdfurikunNativeAdInfo? {
        return try {
            val adInfo = mGetInfo?.adInfo ?: return null
            val worker = when (adInfo.getDeliveryWeightMode()) {
                DeliveryWeightMode.WATERFALL -> waterfallPlayableWorker()
                DeliveryWeightMode.HYBRID -> hybridPlayableWorker()
                else -> randomPlayableWorker()
            }

            val adNetworkKey = worker?.adNetworkKey
            // The chosen worker leaves the worker list and, in mode 1, the auto mediator creates a
            // fresh worker for the same network key, even if no ad is returned.
            mWorkerList?.remove(worker)
            autoMediator?.let {
                it.createNewWorker(adNetworkKey)
            }

            // remove both returns the ad and consumes it, so each stored ad is handed out at most
            // once.
            if (adNetworkKey != null && readyAdInfos.containsKey(adNetworkKey)) {
                readyAdInfos.remove(adNetworkKey)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A second success for the same network key overwrites the earlier ad.
     */
    private val readyAdInfos = HashMap<String?, AdfurikunNativeAdInfo>()

    init {
        startHandlerThread(appId, NATIVE_MEDIATOR_ADNW_COUNT)
    }

    var mWorkerListener: NativeAdWorker.WorkerListener = object : NativeAdWorker.WorkerListener {
        override fun onLoadSuccess(info: AdfurikunNativeAdInfo?) {
            if (info != null) {
                val adNetworkKey = info.adNetworkKey
                // The lookup event is sent once per network key; the ready event is sent on every
                // success.
                if (false == isSendEventAdLookup(adNetworkKey)) {
                    sendEventAdLookup(adNetworkKey, adNetworkKey, true)
                }

                sendEventAdReady(adNetworkKey, adNetworkKey)
                try {
                    mPlayableList?.let { list ->
                        info.worker?.let {
                            // Keeps mPlayableList free of duplicate workers.
                            if (!list.contains(it)) {
                                list.add(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                readyAdInfos[adNetworkKey] = info
            }
        }

        override fun onLoadFail(error: AdNetworkError?) {
        }
    }

    override fun pause(): Boolean {
        val result = super.pause()
        // Sub-mediator and workers are paused only when the base class accepted the pause.
        if (result) {
            autoMediator?.pause()
            try {
                mWorkerList?.forEach {
                    (it as? NativeAdWorker)?.pause()
                }
            } catch (e: Exception) {
                // ignore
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
                    (it as? NativeAdWorker)?.resume()
                }
            } catch (e: Exception) {
                // ignore
            }
            // Runs after the workers resume, so the mediator for the current mode is created or
            // resumed last.
            changeMediator()
        }
        return result
    }

    override fun updateAdInfo(adInfo: AdInfo?, isFirst: Boolean, isNotify: Boolean) {
        super.updateAdInfo(adInfo, isFirst, isNotify)
        if (adInfo != null) {
            changeMediator()
            autoMediator?.setAdInfo(adInfo)
            passiveMediator?.setAdInfo(adInfo)
            // Starts the first load automatically once; load resets the flag to false when it
            // cannot start, allowing a later notify to retry.
            if ((false == mIsNotInitializedLoading) && isNotify) {
                mIsNotInitializedLoading = true
                load(mLoadWithTimeout)
            }
        }
    }

    internal fun loadPassive() {
        passiveMediator?.load()
    }

    /**
     * Callbacks are posted to the main thread handler, so listeners never run on the mediator's
     * handler thread.
     */
    private fun notifyLoadFinish(adInfo: AdfurikunNativeAdInfo?) {
        if (adInfo != null) {
            loadListener?.let {
                AdfurikunSdk.mainThreadHandler?.post {
                    it.onNativeAdLoadFinish(adInfo, mAppId)
                }
            }
        }
    }

    private fun notifyLoadError(error: AdfurikunMovieError) {
        loadListener?.let {
            AdfurikunSdk.mainThreadHandler?.post {
                it.onNativeAdLoadError(error, mAppId)
            }
        }
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunNativeAdLoadListener?) {
        loadListener = listener
        passiveMediator?.setAdfurikunNativeAdLoadListener(listener)
    }

    /**
     * loadTimeout is only stored for mode 2; mode 1 polls until mAdnwTimeout instead.
     */
    fun load(loadTimeout: Float) {
        if (false == AdfurikunSdk.isConnected) {
            notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_NETWORK))
            return
        }
        mGetInfo?.createLoadId()
        if (null != mGetInfo?.adInfo) {
            sendEventAdLoad()
            mIsNotInitializedLoading = true
            when (mLoadMode) {
                2 -> {
                    setLoadWithTimeout(loadTimeout)
                    NativeLoadingConcurrentHandler.addQueue(this)
                    return
                }
                else -> {
                    // Only one mode 1 load runs at a time; a second call gets a LOADING error and
                    // leaves the running one untouched.
                    if (mIsLoading) {
                        notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.LOADING))
                        return
                    }

                    mIsLoading = true
                    // Resets the retry counter that loadRetryTask compares against mAdnwTimeout.
                    mLoadTimeout = 0
                    mLoadStartTime = 0
                    // Without a handler the load never starts, so it falls through and resets the flag
                    if (mHandler?.post(loadRetryTask) != null) {
                        return
                    }
                }
            }
        }
        // Reached when there is no ad info yet or the handler is missing, so updateAdInfo may
        // start the load later.
        mIsNotInitializedLoading = false
    }

    /**
     * Polls once per second. With mAdnwTimeout of 3, runs at counts 0 to 3 find nothing and raise
     * the count to 4, and the fifth run reports NO_AD, about four seconds after the first.
     */
    private val loadRetryTask = object : Runnable {
        override fun run() {
            val adInfo = getPlayableAdInfo()
            if (adInfo != null) {
                // The listener receives a new AdfurikunNativeAdInfo built from the stored ad's
                // fields, not the stored instance.
                notifyLoadFinish(
                    AdfurikunNativeAdInfo(
                        adInfo.worker,
                        adInfo.adNetworkKey,
                        adInfo.adId,
                        adInfo.description,
                        adInfo.title,
                        adInfo.parts,
                    )
                )
                mIsLoading = false
            } else {
                if (mLoadTimeout > mAdnwTimeout) {
                    notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                    mIsLoading = false
                    return
                }

                mLoadTimeout += 1

                mHandler?.postDelayed(this, 1000L)
            }
        }
    }

    companion object {
        /**
         * Passed to startHandlerThread in init.
         */
        private const val NATIVE_MEDIATOR_ADNW_COUNT = 15
    }
}
