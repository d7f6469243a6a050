/*
 * Runs one passive native-ad load. It gets ad info from the attached movie mediator, then walks
 * that info's ad network entries in order. For each entry it creates or reuses a worker and polls
 * it once a second until the worker is prepared, times out or reports a failure. Control flows
 * load → applyAdInfo → setupWorkerTask → initWorker → checkPrepareTask, and worker callbacks and
 * getInfoListener feed back into that chain. Success is reported through finishWithAd and error
 * outcomes through finishWithError. State lives in the inherited fields: the waiting-retry flag,
 * load and retry counters, loading worker, worker map and key sets. Call init before load so the
 * info listener is registered on the mediator.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.text.format.DateUtils

internal class NativeAdMediatorPassive : MediatorCommon() {
    private var workerListener: NativeAdWorker.WorkerListener? = null
    private var loadListener: AdfurikunNativeAdLoadListener? = null
    /**
     * Used only in HYBRID delivery mode: the first non-updating setAdInfo call just sets this
     * flag, and later calls run sortOnHybrid.
     */
    private var hybridSortPending = false

    /*
     * =====================================================================
     *   Lifecycle
     * =====================================================================
     */

    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: Load")
        // Queued setup and check tasks are removed first so none of them runs against the cleared
        // worker map or the null listeners.
        cancelPendingTasks()
        workerMap.clear()
        workerListener = null
        loadListener = null
    }

    /*
     * =====================================================================
     *   Initialization
     * =====================================================================
     */

    fun init(movieMediator: MovieMediatorCommon) {
        attachMediator(movieMediator)
        mMovieMediator?.let { it.setGetInfoListener(getInfoListener) }
    }

    /*
     * =====================================================================
     *   Loading
     * =====================================================================
     */

    fun load() {
        // A load while one is still in flight is rejected with LOADING. The flag is cleared on
        // success, on the NO_AD paths and on cache expiry.
        if (isWaitingRetry) {
            finishWithError(AdfurikunMovieError.MovieErrorType.LOADING)
            return
        }

        // Set before the info request so that a repeated load during the request is rejected.
        setWaitingRetry(true)

        // If this is null, applyAdInfo only resets state and cancels tasks, and no worker setup is
        // posted from here.
        val adInfo = mMovieMediator?.getAdInfo(getInfoListener)
        applyAdInfo(adInfo)
    }

    /*
     * =====================================================================
     *   Retry / ad network switching logic
     * =====================================================================
     */

    private val setupWorkerTask = object : Runnable {
        override fun run() {
            // Cleared so that checkPrepareTask and onLoadFail no longer act on the previous
            // network's worker.
            setLoadingWorker(null)
            val curAdInfo = adInfo ?: run {
                setWaitingRetry(false)
                finishWithError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            val curAdInfoDetailArray = curAdInfo.adInfoDetailArray ?: run {
                setWaitingRetry(false)
                finishWithError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            if (curAdInfoDetailArray.size <= 0) {
                setWaitingRetry(false)
                finishWithError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            // loadCount is the index of the next entry to try. With three entries, indexes 0–2 are
            // tried, and at loadCount 3 a no-fill event is sent before the error.
            if (curAdInfoDetailArray.size <= loadCount) {
                setWaitingRetry(false)
                AdfurikunEventTracker.sendAdNoFill(mMovieMediator, lastLoadTime)
                finishWithError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }

            // skipIfInitialized is false, so a worker already preloaded into workerMap for this
            // key is reused. preloadWorker is true, so the worker becomes the loading worker.
            val result = initWorker(curAdInfoDetailArray[loadCount], false, true)
            // Incremented whether or not creation succeeded, so a failing entry is never retried
            // within this pass.
            setLoadCount((loadCount + 1))
            if (result) {
                scheduleCheckPrepare()
            } else {
                LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
                // Without a main thread handler the next network cannot be tried
                if (AdfurikunSdk.mainThreadHandler?.post(this) == null) {
                    finishWithError(AdfurikunMovieError.MovieErrorType.NO_AD)
                }
            }
        }
    }

    /**
     * Each run is one second of waiting, and retryCount counts the runs. With timeoutSeconds 3,
     * runs at retryCount 0, 1 and 2 reschedule, and the run at 3 gives up and moves to the next
     * entry.
     */
    private val checkPrepareTask = object : Runnable {
        override fun run() {
            var checkWorker: AdNetworkWorkerCommon? = loadingWorker
            // With no loading worker there is nothing to wait for, so the next entry is tried.
            if (checkWorker == null) {
                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                return
            }
            mMovieMediator?.sendEventAdLookup(checkWorker, playableList)

            // Polling stops once the worker is prepared but the load is not finished here. The
            // result is delivered through the worker listener's onLoadSuccess.
            if (checkWorker.isPrepared() && isWaitingRetry) {
                cancelPendingTasks()
                setRetryCount(0)
                return
            }

            if (timeoutSeconds <= retryCount) {
                setRetryCount(0)
                LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
                mMovieMediator?.let{mediator ->
                    if (!checkWorker.isPrepared()) {
                        // The timeout is reported as a load error only for a worker that never
                        // became prepared.
                        mediator.sendLoadError(checkWorker.adNetworkKey, 0, String.format("%ssec timeout", timeoutSeconds))
                    }
                }
                addAdNetworkLoadingError()

                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                return
            }

            setRetryCount(retryCount + 1)
            // postDelayed returns a Boolean, so the result is null only when there is no handler.
            // In that case the code falls back to trying the next entry.
            if (handler?.postDelayed(this, DateUtils.SECOND_IN_MILLIS) != null) {
                return
            }

            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    private fun restartPreload() {
        workerMap.clear()
        // Posted to the main thread. The method runs on the same instance, passed in as this.
        AdfurikunSdk.mainThreadHandler?.post {
            preloadInitialWorkers(this)
        }
    }

    private fun cancelPendingTasks() {
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    private fun scheduleCheckPrepare() {
        handler?.post(checkPrepareTask)
    }

    /**
     * Creates workers in advance for the first preInitNum entries, capped at the entry count. With
     * preInitNum 2 and five entries, entries 0 and 1 are created; with preInitNum 8 and five
     * entries, all five are. They are created with preloadWorker false, so they only fill
     * workerMap for setupWorkerTask to reuse. Any exception stops preloading silently.
     */
    private fun preloadInitialWorkers(instance: NativeAdMediatorPassive) {
        try {
            instance.adInfo?.let { info ->
                instance.setMaxRetry(info.preInitNum)
                var count = info.adInfoDetailArray.size
                if (count > 0) {
                    // Yields the smaller of maxRetry and count.
                    count = instance.maxRetry.takeIf { instance.maxRetry <= count } ?: count
                    for (i in 0 until count) {
                        instance.initWorker(info.adInfoDetailArray[i], true, false)
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /*
     * =====================================================================
     *   AdInfo
     * =====================================================================
     */

    private fun applyAdInfo(tempAdInfo: AdInfo?) {
        // Any previous chain is stopped before a new one starts, even when the new info is null.
        resetState()
        cancelPendingTasks()

        tempAdInfo?.let { newAdInfo ->
            setLastLoadTime(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS)
            this.setAdInfo(newAdInfo)
            setCheckPrepareInterval()
            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    /**
     * When updateAdInfo returns true, the key sets are rolled over: keys tried under the previous
     * info move to readyKeys, the other sets are emptied, and triedKeys becomes the new entries'
     * keys. The instance is then marked stopped so finishing sends one adapter information event.
     * Preloading also restarts.
     */
    fun setAdInfo(newAdInfo: AdInfo?) {
        if (updateAdInfo(newAdInfo)) {
            setStopped(true)
            setLoadCount(0)
            try {
                newAdInfo?.adInfoDetailArray?.let { detailArray ->
                    triedKeys.forEach { key -> readyKeys.add(key)}
                    triedKeys.clear()
                    skippedKeys.clear()
                    removedKeys.clear()
                    detailArray.forEach { triedKeys.add(it.adNetworkKey)}
                }
            } catch (_: Exception) {
            }
            adInfo?.let{
                setTimeoutSeconds(it.adnwTimeout)
                // Replaces the entry order only when selectRandomWeightOrder returns a list.
                selectRandomWeightOrder(newAdInfo)?.let { new -> it.adInfoDetailArray = new }
            }
            restartPreload()

        } else {
            try {
                adInfo?.let {
                    if (DeliveryWeightMode.HYBRID == it.deliveryWeightMode) {
                        if (hybridSortPending) {
                            it.sortOnHybrid()
                        } else {
                            hybridSortPending = true
                        }
                    } else {
                        // The converted list replaces the entries only when it is non-empty, so an
                        // empty result keeps the current order.
                        val result = Util.convertSameAdNetworkWeight(it.adInfoDetailArray)
                        if (result.size > 0) {
                            it.adInfoDetailArray.clear()
                            it.adInfoDetailArray.addAll(result)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /*
     * =====================================================================
     *   Worker
     * =====================================================================
     */

    private val nativeAdWorkerListener: NativeAdWorker.WorkerListener
        get() = workerListener ?: object : NativeAdWorker.WorkerListener {
            // Ignored unless a load is waiting. The delivered info is a new object built from the
            // worker's fields plus mediaTypeStatus.
            override fun onLoadSuccess(adfurikunNativeAdInfo: AdfurikunNativeAdInfo?) {
                if (adfurikunNativeAdInfo == null) {
                    return
                }
                if (isWaitingRetry) {
                    cancelPendingTasks()
                    mMovieMediator?.let { mediator ->
                        mediator.sendEventAdReady(adfurikunNativeAdInfo.adNetworkKey, adfurikunNativeAdInfo.adNetworkKey)
                        AdfurikunEventTracker.sendAdFill(mediator)
                        mediator.clearAdnwReadyInfoMap()
                    }
                    setWaitingRetry(false)
                    val movieInfo = AdfurikunNativeAdInfo(
                        adfurikunNativeAdInfo.worker,
                        adfurikunNativeAdInfo.adNetworkKey,
                        adfurikunNativeAdInfo.adId,
                        adfurikunNativeAdInfo.description,
                        adfurikunNativeAdInfo.title,
                        adfurikunNativeAdInfo.parts
                    )
                    movieInfo.mediaTypeStatus = adfurikunNativeAdInfo.mediaTypeStatus
                    finishWithAd(movieInfo)
                }
            }

            override fun onLoadFail(adNetworkError: AdNetworkError?) {
                // Failures are ignored when there is no loading worker, or when they come from
                // another network's worker, such as a preloaded one.
                val currentWorker = loadingWorker ?: return
                if (isWaitingRetry && currentWorker.adNetworkKey == adNetworkError?.adNetworkKey) {
                    cancelPendingTasks()
                    errorList?.add(adNetworkError)
                    // Moves straight to the next entry without waiting out the timeout.
                    AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                }
            }
        }.also { workerListener = it }

    /**
     * Returns true when a worker for the entry is ready to use, and false for a null entry, an
     * already-mapped key when skipIfInitialized is set, an adapter that cannot be created or whose
     * parameters fail the check, or an exception during setup.
     */
    private fun initWorker(adInfoDetail: AdInfoDetail?, skipIfInitialized: Boolean, preloadWorker: Boolean): Boolean {
        adInfoDetail?.let { detail ->
            val adNetworkKey = detail.adNetworkKey
            if (skipIfInitialized && workerMap.containsKey(adNetworkKey)) {
                return false
            }
            try {
                if (preloadWorker) {
                    // A worker already in the map is preloaded and made the loading worker instead
                    // of creating a new one.
                    workerMap[adNetworkKey]?.let { w ->
                        w.preload()
                        workerList?.add(w)
                        skippedKeys.add(w.adNetworkKey)
                        setLoadingWorker(w)
                        return true
                    }
                }
            } catch (_: Exception) {
            }

            LogUtil.debug_w("adfurikun", "作成対象: $adNetworkKey")
            val worker = NativeAdWorker.createWorker(adNetworkKey)
            if (worker == null || !worker.isCheckParams(detail.convertParamToBundle())) {
                LogUtil.detail_i("adfurikun", "作成できない: $adNetworkKey")
                return false
            }
            try {
                worker.setWorkerListener(nativeAdWorkerListener)
                worker.init(detail, mMovieMediator)
                // Only the AdMob worker also receives the mediator's custom event bundle.
                if (worker is NativeAdWorker_AdMob) {
                    worker.setAddCustomEventsBundle(mMovieMediator?.mAdCustomEvent)
                }
                if (preloadWorker) {
                    worker.preload()
                    setLoadingWorker(worker)
                    workerList?.add(worker)
                    skippedKeys.add(worker.adNetworkKey)
                }
                // Stored whether or not it was preloaded, so later lookups by key find it.
                workerMap[adNetworkKey] = worker
                LogUtil.detail_i("adfurikun", "作成した: $adNetworkKey")
                return true
            } catch (_: Exception) {
            }
        }
        return false
    }

    /*
     * =====================================================================
     *   Listener
     * =====================================================================
     */

    private val getInfoListener = object : GetInfo.GetInfoListener {
        override fun updateSuccess(adInfo: AdInfo?) {
            mMovieMediator?.mGetInfoRetryCount = 0
            applyAdInfo(adInfo)
        }

        override fun updateFail(failType: Int, reason: String?, e: Exception?) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。$reason")
            // postGetInfoRetry supplies cached ad info. Without a cache, nothing more is done here
            // and the pending load gets no result from this path.
            val failCache = mMovieMediator?.postGetInfoRetry() ?: return
            // キャッシュ期限が過ぎていたら、キャッシュ使用を諦めてエラーに。
            if (mMovieMediator?.mGetInfo?.isOverExpiration(failCache) == true) {
                setWaitingRetry(false)
                finishWithError(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                return
            }
            try {
                if (failCache.adInfoConfig.getinfoFailCount > 0) {
                    // get_info が一定数失敗した場合、 failover_cache では loading_adnetwork_keyのキャッシュの情報だけを使う
                    var detail: AdInfoDetail? = null

                    for (adInfoDetail in failCache.adInfoDetailArray) {
                        if (failCache.adInfoConfig.loadingAdnetworkKey == adInfoDetail.adNetworkKey) {
                            detail = adInfoDetail
                            break
                        }
                    }

                    // If no entry matches the loading key, the full cached list is kept.
                    detail?.let {
                        failCache.getAdInfoDetailArray().clear()
                        failCache.getAdInfoDetailArray().add(it)
                    }

                    mMovieMediator?.mGetInfo?.setMethodGetInfo("failover_cache")
                } else {
                    mMovieMediator?.mGetInfo?.setMethodGetInfo("cache")
                }
            } catch (_: Exception) {
            }
            // The cache is stored on the mediator's GetInfo, then applied as if it had just been
            // fetched.
            mMovieMediator?.mGetInfo?.setAdInfo(failCache)
            applyAdInfo(failCache)
        }
    }

    fun setAdfurikunNativeAdLoadListener(loadListener: AdfurikunNativeAdLoadListener?) {
        this.loadListener = loadListener
    }

    /*
     * =====================================================================
     *   Finish
     * =====================================================================
     */

    private fun finishWithError(errorType: AdfurikunMovieError.MovieErrorType) {
        // Removed from the concurrent loading queue before notifying.
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)

        // The error is posted to the main thread and carries the errors collected from failed
        // networks.
        AdfurikunSdk.mainThreadHandler?.post { notifyLoadError(this, errorType) }

        workerMap.clear()
        // isStopped is set by setAdInfo when new info arrives, so the adapter information event is
        // sent once per info update and the flag is then cleared.
        if (isStopped) {
            AdfurikunEventTracker.sendAdapterInformationEvent(
                mMovieMediator, triedKeys, readyKeys, skippedKeys, removedKeys
            )
            setStopped(false)
        }
    }

    private fun notifyLoadError(instance: NativeAdMediatorPassive, errorType: AdfurikunMovieError.MovieErrorType) {
        instance.loadListener?.onNativeAdLoadError(AdfurikunMovieError(errorType, instance.errorList), instance.appId)
    }

    private fun finishWithAd(adInfo: AdfurikunNativeAdInfo) {
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)

        // Unlike errors, success is delivered synchronously on the calling thread.
        loadListener?.onNativeAdLoadFinish(adInfo, appId)

        workerMap.clear()
        if (isStopped) {
            AdfurikunEventTracker.sendAdapterInformationEvent(
                mMovieMediator, triedKeys, readyKeys, skippedKeys, removedKeys
            )
            setStopped(false)
        }
    }
}
