/*
 * Runs a banner ad load that tries one ad network at a time. load() gets delivery info, and
 * setAdInfo orders its detail entries. loadNextTask then creates or reuses a worker for the entry
 * at loadCount, and checkPrepareTask polls that worker once per second until it reports ready, the
 * timeout passes, or its listener reports a failure; after a timeout or failure the next entry is
 * tried. The worker listener and the polling task share isWaitingRetry, loadingWorker and
 * retryCount. Successes reach bannerLoadListener directly, while errors are posted to the main
 * thread through onLoadError.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class BannerMediatorPassive : MediatorCommon() {

    /**
     * Built lazily by getWorkerListener so every worker shares one instance; destroy() drops it.
     */
    private var workerListener: NativeAdWorker.WorkerListener? = null

    private var bannerLoadListener: AdfurikunBannerLoadListener? = null
    /**
     * In HYBRID weight mode, the first unchanged setAdInfo call only sets this flag; sorting
     * happens from the second such call onward.
     */
    private var hybridSortPending: Boolean = false

    /**
     * Moves to the next detail entry. For example, with 3 entries and loadCount 3, size <=
     * loadCount is true, so a no-fill event is sent and the load ends with NO_AD.
     */
    private val loadNextTask: Runnable = object : Runnable {
        override fun run() {
            // Cleared first so that checkPrepareTask and onLoadFail stop acting on the previous
            // worker.
            loadingWorker = null

            val adInfo = this@BannerMediatorPassive.adInfo
            val detailArray = adInfo?.adInfoDetailArray ?: run {
                onLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }
            if (detailArray.isEmpty()) {
                isWaitingRetry = false
                onLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            } else if (detailArray.size <= loadCount) {
                isWaitingRetry = false
                AdfurikunEventTracker.sendAdNoFill(mMovieMediator, lastLoadTime)
                onLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                return
            }

            // loadCount advances even when creation fails, so a bad entry is skipped on the next
            // run instead of being retried.
            val created = createAndInitWorker(detailArray[loadCount], false, true)
            loadCount++
            if (created) {
                startCheckPrepare()
            } else {
                LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
                // post returns null only when the main handler is absent; in that case the chain
                // cannot continue, so the load ends with NO_AD.
                if (AdfurikunSdk.mainThreadHandler?.post(this) == null) {
                    onLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                }
            }
        }
    }

    /**
     * Polls the current worker. retryCount starts at 0 and grows by one per delayed run, so with
     * timeoutSeconds 5 the sixth run sees 5 <= 5 and times out about five seconds after the first
     * check.
     */
    private val checkPrepareTask: Runnable = object : Runnable {
        override fun run() {
            val loader = loadingWorker
            loader?.also {
                val movieMediator = mMovieMediator
                movieMediator?.sendEventAdLookup(it, playableList)

                // 読み込み完了している
                if (it.isPrepared && isWaitingRetry) {
                    // Polling stops here; the success itself is delivered through the listener's
                    // onLoadSuccess.
                    cancelTasks()
                    retryCount = 0
                    return
                }

                if (timeoutSeconds <= retryCount) {
                    retryCount = 0
                    LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
                    mMovieMediator?.let { mediator ->
                        if (!it.isPrepared) {
                            // A timeout error is reported only when the worker never became
                            // prepared.
                            mediator.sendLoadError(it.adNetworkKey, 0, String.format("%ssec timeout", timeoutSeconds))
                        }
                    }
                    addAdNetworkLoadingError()
                    AdfurikunSdk.mainThreadHandler?.post(loadNextTask)
                    return
                }

                retryCount++
                handler?.apply {
                    postDelayed(this@BannerMediatorPassive.checkPrepareTask, 1000L)
                    return
                }
            }

            AdfurikunSdk.mainThreadHandler?.post(loadNextTask)
        }
    }

    private fun getWorkerListener(): NativeAdWorker.WorkerListener {
        return workerListener ?: run {
            object : NativeAdWorker.WorkerListener {
                override fun onLoadSuccess(nativeAdInfo: AdfurikunNativeAdInfo?) {
                    nativeAdInfo?.also {
                        // Callbacks arriving after the load has finished or been cancelled are
                        // ignored.
                        if (!isWaitingRetry) {
                            return
                        }

                        cancelTasks()
                        mMovieMediator?.also { mediator ->
                            mediator.sendEventAdReady(it.adNetworkKey, it.adNetworkKey)
                            AdfurikunEventTracker.sendAdFill(mediator)
                            mediator.clearAdnwReadyInfoMap()
                        }
                        isWaitingRetry = false

                        notifyLoadSuccess(it)
                    }
                }

                override fun onLoadFail(adNetworkError: AdNetworkError?) {
                    val loader = loadingWorker
                    // A failure counts only if it comes from the worker currently loading while a
                    // load is pending; late failures from other workers are dropped.
                    loader?.takeIf { this@BannerMediatorPassive.isWaitingRetry && it.adNetworkKey == adNetworkError?.adNetworkKey }?.also {
                        cancelTasks()
                        errorList?.add(adNetworkError)
                        AdfurikunSdk.mainThreadHandler?.post(loadNextTask)
                    }
                }
            }.also { workerListener = it }
        }
    }

    /**
     * Returns true when a worker is ready for this entry. Preload mode skips keys that are already
     * cached. Prepare mode first reuses a cached worker by calling preload on it; otherwise a new
     * worker is created, checked against the entry's parameters, given the shared listener and
     * initialized. Any exception yields false.
     */
    private fun createAndInitWorker(adInfoDetail: AdInfoDetail?, isPreLoad: Boolean, needPrepare: Boolean): Boolean {
        adInfoDetail?.also { detail ->
            val adnwKey = detail.adNetworkKey

            if (isPreLoad && mInitializedWorker.containsKey(adnwKey)) {
                return false
            }

            // If reusing the cached worker throws, the code falls through and builds a fresh
            // worker for the same key.
            try {
                if (needPrepare && mInitializedWorker.containsKey(adnwKey)) {
                    mInitializedWorker[adnwKey]?.also {
                        it.preload()
                        workerList?.add(it)
                        addedAdneworkKeys.add(it.adNetworkKey)
                        loadingWorker = it
                        return true
                    }
                }
            } catch (_: Exception) {
            }

            LogUtil.debug_w("adfurikun", "作成対象: $adnwKey")

            val worker = BannerWorker.createWorker(adnwKey)
            worker?.takeIf { it.isCheckParams(detail.convertParamToBundle()) }?.apply {
                try {
                    setWorkerListener(this@BannerMediatorPassive.getWorkerListener())
                    init(detail, mMovieMediator)
                    if (needPrepare) {
                        preload()
                        loadingWorker = this
                        workerList?.add(this)
                        addedAdneworkKeys.add(this.adNetworkKey)
                    }

                    // Both the pre-init path and the load path cache the worker, so a later load
                    // step can reuse it.
                    mInitializedWorker[adnwKey] = this
                    LogUtil.detail_i("adfurikun", "作成した: $adnwKey")
                    return true
                } catch (_: Exception) {
                }
            } ?: run {
                LogUtil.detail_i("adfurikun", "作成できない: $adnwKey")
            }
        }
        return false
    }

    /**
     * Only AdfurikunBannerAdInfo results reach the listener; other types are dropped without
     * clearing the cache.
     */
    private fun notifyLoadSuccess(nativeAdInfo: AdfurikunNativeAdInfo?) {
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)

        val bannerInfo = nativeAdInfo as? AdfurikunBannerAdInfo
        bannerInfo?.also {
            bannerLoadListener?.onBannerLoadFinish(it, appId)
            mInitializedWorker.clear()

            // isStopped is set by setAdInfo when the delivery info changed, so the adapter key
            // sets are reported once per change.
            if (isStopped) {
                AdfurikunEventTracker.sendAdapterInformationEvent(mMovieMediator, newAdneworkKeys, oldAdneworkKeys, addedAdneworkKeys, deletedAdneworkKeys)
                isStopped = false
            }
        }
    }

    /**
     * The listener is notified later on the main thread, while the queue removal and cache
     * clearing happen immediately.
     */
    private fun onLoadError(movieErrorType: AdfurikunMovieError.MovieErrorType) {
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)
        AdfurikunSdk.mainThreadHandler?.post {
            notifyLoadError(this, movieErrorType)
        }
        mInitializedWorker.clear()
        if (isStopped) {
            AdfurikunEventTracker.sendAdapterInformationEvent(mMovieMediator, newAdneworkKeys, oldAdneworkKeys, addedAdneworkKeys, deletedAdneworkKeys)
            isStopped = false
        }
    }

    private fun notifyLoadError(mediator: BannerMediatorPassive, errorType: AdfurikunMovieError.MovieErrorType) {
        mediator.bannerLoadListener?.onBannerLoadError(AdfurikunMovieError(errorType, errorList), mediator.appId)
    }

    /**
     * Any pending tasks are cancelled before new info is applied. lastLoadTime is stored in
     * seconds and is later passed to the no-fill event.
     */
    private fun onAdInfoReceived(nativeAdInfo: AdInfo?) {
        resetState()
        cancelTasks()

        nativeAdInfo?.also {
            lastLoadTime = System.currentTimeMillis() / 1000L
            setAdInfo(it)
            setCheckPrepareInterval()
            AdfurikunSdk.mainThreadHandler?.post(loadNextTask)
        }
    }

    /**
     * The two tasks live on different handlers: loadNextTask on the main handler and
     * checkPrepareTask on handler.
     */
    private fun cancelTasks() {
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(loadNextTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    private fun startCheckPrepare() {
        handler?.post(checkPrepareTask)
    }

    /**
     * Pre-creation is posted to the main thread so it runs after the current call returns.
     */
    private fun resetAndPreInit() {
        mInitializedWorker.clear()

        AdfurikunSdk.mainThreadHandler?.post {
            preInitWorkers(this)
        }
    }

    /**
     * Must run before load(), because it wires getInfoListener into the attached mediator.
     */
    fun init(mediatorCommon: BannerMediatorCommon) {
        attachMediator(mediatorCommon)
        mMovieMediator?.also {
            it.getInfoListener = this@BannerMediatorPassive.getInfoListener
        }
    }

    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) {
        bannerLoadListener = listener
    }

    /**
     * A call made while a load is pending reports LOADING instead of starting a second chain.
     */
    fun load() {
        if (isWaitingRetry) {
            onLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
            return
        }

        isWaitingRetry = true
        // The info may be null; updateSuccess or updateFail on getInfoListener can deliver it
        // later.
        val adInfo = mMovieMediator?.getAdInfo(getInfoListener)
        onAdInfoReceived(adInfo)
    }

    /**
     * updateAdInfo decides whether the info changed. On a change, the key sets are rotated,
     * loadCount restarts at 0, the timeout is taken, the order is re-weighted and workers are
     * pre-created. Otherwise only the existing list is re-sorted.
     */
    fun setAdInfo(adInfo: AdInfo?) {
        if (updateAdInfo(adInfo)) {
            isStopped = true
            loadCount = 0
            adInfo?.also {
                try {
                    it.adInfoDetailArray?.also { list ->
                        for (key in newAdneworkKeys) {
                            oldAdneworkKeys.add(key)
                        }
                        newAdneworkKeys.clear()
                        addedAdneworkKeys.clear()
                        deletedAdneworkKeys.clear()
                        for (detail in list) {
                            newAdneworkKeys.add(detail.adNetworkKey)
                        }
                    }
                } catch (_: Exception) {
                }
            }
            // Reads the stored info rather than the parameter; when selectRandomWeightOrder
            // returns null the order stays as it is.
            this.adInfo?.also {
                timeoutSeconds = it.adnwTimeout
                selectRandomWeightOrder(adInfo)?.apply {
                    it.adInfoDetailArray = this
                }
            }
            resetAndPreInit()
        } else {
            try {
                this.adInfo?.also {
                    if (DeliveryWeightMode.HYBRID == it.deliveryWeightMode) {
                        if (hybridSortPending) {
                            it.sortOnHybrid()
                        } else {
                            hybridSortPending = true
                        }
                    } else {
                        // The converted list replaces the entries only when it is non-empty.
                        Util.convertSameAdNetworkWeight(it.adInfoDetailArray).takeIf { list -> list.isNotEmpty() }?.also { weightList ->
                            it.adInfoDetailArray.clear()
                            it.adInfoDetailArray.addAll(weightList)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Cancels both tasks and drops the listeners so no callback reaches the app after destruction.
     */
    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: Load")
        cancelTasks()
        mInitializedWorker.clear()
        workerListener = null
        bannerLoadListener = null
    }

    companion object {
        /**
         * Creates workers without preloading for the first min(preInitNum, size) entries. For
         * example, preInitNum 2 with 5 entries creates 2, and preInitNum 8 with 3 entries creates
         * 3.
         */
        private fun preInitWorkers(mediator: BannerMediatorPassive) {
            try {
                mediator.adInfo?.also { info ->
                    mediator.maxRetry = info.preInitNum
                    val detailArray = info.adInfoDetailArray

                    val maxRetries = detailArray.size
                    if (maxRetries > 0) {
                        val preloadCount = if (mediator.maxRetry <= maxRetries) mediator.maxRetry else maxRetries
                        for (i in 0 until preloadCount) {
                            mediator.createAndInitWorker(info.adInfoDetailArray[i], true, false)
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Receives delivery info that arrives after load() asked for it, or handles the failure to get
     * it.
     */
    private val getInfoListener = object : GetInfo.GetInfoListener {
        override fun updateSuccess(adInfo: AdInfo?) {
            mMovieMediator?.mGetInfoRetryCount = 0
            onAdInfoReceived(adInfo)
        }

        override fun updateFail(failType: Int, failReason: String?, adfurikunException: Exception?) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。${failReason}")

            // getInfoのリトライを実行し, 前回取得した配信情報があれば取得
            val adInfo = mMovieMediator?.postGetInfoRetry() ?: run {
                // With no cached info to fall back on, handling stops here and the listener is not
                // notified.
                return
            }

            // 前回取得した配信情報が使用可能か判定
            if (mMovieMediator?.mGetInfo?.isOverExpiration(adInfo) == true) {
                isWaitingRetry = false
                onLoadError(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                return
            }

            try {
                // After earlier getInfo failures, the entries are narrowed to the network recorded
                // as loading, if it is present; methodGetInfo records which cache path was used.
                if (adInfo.adInfoConfig.getinfoFailCount > 0) {
                    val adnwConfig = adInfo.adInfoDetailArray.firstOrNull {
                        adInfo.adInfoConfig.loadingAdnetworkKey == it.adNetworkKey
                    }
                    if (null != adnwConfig) {
                        adInfo.adInfoDetailArray.clear()
                        adInfo.adInfoDetailArray.add(adnwConfig)
                    }
                    mMovieMediator?.mGetInfo?.methodGetInfo = "failover_cache"
                } else {
                    mMovieMediator?.mGetInfo?.methodGetInfo = "cache"
                }
            } catch (_: Exception) {
            }

            // The fallback info is stored back on the GetInfo before the load proceeds with it.
            mMovieMediator?.mGetInfo?.adInfo = adInfo
            onAdInfoReceived(adInfo)
        }
    }
}
