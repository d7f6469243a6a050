/*
 * Loads one rectangle ad by trying the configured ad network entries in order, one worker at a
 * time. load() takes the ad info from the attached mediator. applyAdInfo then resets state and
 * posts setupWorkerTask to the main thread. setupWorkerTask prepares the worker for the entry at
 * loadCount. checkPrepareTask then polls that worker once a second until the worker's callbacks
 * finish the load or the timeout moves on to the next entry. isWaitingRetry marks a load in
 * progress, and the results reach loadListener through handleLoadSuccess or handleLoadError.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleMediatorPassive : MediatorCommon() {

    /**
     * Created lazily by getWorkerListener and shared by every worker this mediator sets up;
     * destroy drops it.
     */
    private var workerListener: NativeAdWorker.WorkerListener? = null
    private var loadListener: AdfurikunRectangleLoadListener? = null

    // HYBRID配信では初回はソートせず、2回目以降にソートする
    private var hybridSortReady = false

    /**
     * The worker cache is cleared now, but pre-creation is posted so it runs on the main thread
     * after the caller returns.
     */
    private fun restartPreInit() {
        mInitializedWorker.clear()
        AdfurikunSdk.mainThreadHandler?.post {
            preInitWorkers(this)
        }
    }

    /**
     * Cancels both the pending worker setup and the readiness polling, so a stale tick cannot
     * advance loadCount after a load has been decided.
     */
    private fun stopTasks() {
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    /**
     * With null info the state is only reset and nothing is scheduled, so no listener is called
     * from here.
     */
    private fun applyAdInfo(info: AdInfo?) {
        resetState()
        stopTasks()
        info?.let {
            // Kept in seconds and later passed with the no-fill event.
            lastLoadTime = System.currentTimeMillis() / 1000
            setAdInfo(it)
            setCheckPrepareInterval()
            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: Load")
        stopTasks()
        mInitializedWorker.clear()
        workerListener = null
        loadListener = null
    }

    /**
     * Registers getInfoListener so ad info delivered later by the mediator also goes through
     * applyAdInfo.
     */
    fun init(movieMediator: BannerMediatorCommon) {
        super.attachMediator(movieMediator)
        mMovieMediator?.setGetInfoListener(getInfoListener)
    }

    /**
     * A second call while a load is in progress gets a LOADING error instead of starting another
     * cycle.
     */
    fun load() {
        if (isWaitingRetry) {
            handleLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
        } else {
            isWaitingRetry = true
            applyAdInfo(mMovieMediator?.getAdInfo(getInfoListener))
        }
    }

    /**
     * When updateAdInfo returns true, the load counters reset, the network keys are recorded and
     * pre-creation restarts. Otherwise the current list is only reordered: HYBRID mode sorts from
     * the second call on, and other modes replace the list with Util.convertSameAdNetworkWeight's
     * result.
     */
    fun setAdInfo(info: AdInfo?) {
        if(updateAdInfo(info)){
            // Makes the next handleLoadError or handleLoadSuccess send the adapter information
            // event once.
            isStopped = true
            // Restarts setupWorkerTask from the first entry.
            loadCount = 0

            // 前回のアドネットワークキーを退避し、今回のキーを記録する
            try{
                // oldAdneworkKeys is appended to, not cleared. Example: with previous keys [A,B]
                // and new entries [B,C], old gains A and B, and new becomes [B,C].
                info?.adInfoDetailArray?.let { detailArray ->
                    newAdneworkKeys.forEach { key ->
                        oldAdneworkKeys.add(key)
                    }
                    newAdneworkKeys.clear()
                    addedAdneworkKeys.clear()
                    deletedAdneworkKeys.clear()
                    detailArray.forEach{ detail ->
                        newAdneworkKeys.add(detail.adNetworkKey)
                    }
                }
            }catch (ignored: Exception){}

            adInfo?.let{
                // ネットワークのtimeout設定を更新
                timeoutSeconds = it.adnwTimeout
                // The reordered list from selectRandomWeightOrder is applied only when it is
                // non-null.
                selectRandomWeightOrder(info)?.let { updateList ->
                    it.adInfoDetailArray = updateList
                }
            }

            restartPreInit()
        }else{
            try{
                adInfo?.let{
                    if(DeliveryWeightMode.HYBRID == it.deliveryWeightMode){
                        if(hybridSortReady){
                            it.sortOnHybrid()
                        }else{
                            hybridSortReady = true
                        }

                    }else{
                        val rectangleArray = Util.convertSameAdNetworkWeight(it.adInfoDetailArray)
                        // An empty conversion result leaves the existing list untouched.
                        if(rectangleArray.size > 0){
                            it.adInfoDetailArray.clear()
                            it.adInfoDetailArray.addAll(rectangleArray)
                        }
                    }
                }
            }catch (ignored: Exception){}
        }
    }

    /**
     * Each run tries the entry at loadCount. When a worker cannot be made, the task reposts itself
     * at once, so it walks the list until a worker starts or the list runs out. Example: with 3
     * entries and loadCount 3, a no-fill event is sent and NO_AD is reported.
     */
    private val setupWorkerTask = object : Runnable {
        override fun run() {
            loadingWorker = null
            adInfo?.adInfoDetailArray?.let { detailArray ->
                if(0 >= detailArray.size){
                    isWaitingRetry = false
                    handleLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                    return
                }

                if(detailArray.size <= loadCount){
                    isWaitingRetry = false
                    AdfurikunEventTracker.sendAdNoFill(
                        mMovieMediator,
                        lastLoadTime
                    )
                    handleLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                    return
                }

                // skipExisting is false so a worker pre-created by preInitWorkers is reused, and
                // preload is true so it becomes loadingWorker.
                val success = prepareWorker(detailArray.get(loadCount), false, true)
                // Advances even on failure, so the next attempt always takes the following entry.
                loadCount += 1

                if(success){
                    startCheckPrepare()
                }else{
                    LogUtil.detail("adfurikun","次のアドネットワーク作成をリクエスト")
                    AdfurikunSdk.mainThreadHandler?.post(this)
                }
            } ?: run {
                handleLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
            }
        }
    }

    private fun startCheckPrepare() {
        handler?.post(checkPrepareTask)
    }

    /**
     * Runs on handler about once a second for the current worker. Example with timeoutSeconds 5:
     * ticks 1 to 5 raise retryCount from 0 to 5, and tick 6 (about 5 s after the first) hits the
     * timeout and requests the next entry.
     */
    private val checkPrepareTask = object : Runnable {
        override fun run() {
            loadingWorker?.apply {
                // Log
                mMovieMediator?.sendEventAdLookup(this, playableList)

                // Once ready, polling stops and the result is left to the worker's onLoadSuccess
                // callback.
                if(isPrepared() && isWaitingRetry) {
                    stopTasks()
                    retryCount = 0
                    return
                } else {
                    if( timeoutSeconds <= retryCount){
                        retryCount = 0

                        // AdNetwork select
                        LogUtil.detail("adfurikun","次のアドネットワーク作成をリクエスト")

                        // server log
                        mMovieMediator?.let {
                            // A timeout is reported to the server only if the worker never became
                            // ready.
                            if(!isPrepared()){
                                val message: String = java.lang.String.format("%ssec timeout", timeoutSeconds)
                                it.sendLoadError(adNetworkKey, 0, message)
                            }
                        }

                        // Error count
                        addAdNetworkLoadingError()

                        AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                        return
                    }

                    retryCount += 1
                }
            } ?: run {
                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                return
            }
            // The result of postDelayed is null only when handler is null, and then setup is
            // posted so the load does not stall.
            if(handler?.postDelayed(this, 1000L) == null){
                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
            }
        }
    }

    private fun getWorkerListener(): NativeAdWorker.WorkerListener? {
        if(null == workerListener){
            workerListener = object : NativeAdWorker.WorkerListener{
                override fun onLoadFail(adNetworkError: AdNetworkError?) {
                    loadingWorker?.let {
                        // Ignores failures from workers other than the current one and any that
                        // arrive after the load has ended.
                        if(isWaitingRetry && it.adNetworkKey == adNetworkError?.adNetworkKey){
                            stopTasks()
                            // The collected errors go into the AdfurikunMovieError given to the
                            // listener.
                            errorList?.add(adNetworkError)
                            // Moves to the next entry at once instead of waiting for the timeout.
                            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                        }
                    }
                }

                override fun onLoadSuccess(info: AdfurikunNativeAdInfo?) {
                    info?.apply {
                        // Only the first success during a load is delivered; later ones are
                        // dropped.
                        if(isWaitingRetry){
                            stopTasks()
                            mMovieMediator?.also{
                                it.sendEventAdReady(adNetworkKey, adNetworkKey)
                                AdfurikunEventTracker.sendAdFill(it)
                                it.clearAdnwReadyInfoMap()
                            }

                            // Cleared before the callback so that load() is accepted again from
                            // inside the listener.
                            isWaitingRetry = false
                            handleLoadSuccess(this)
                        }
                    }
                }
            }
        }
        return workerListener
    }

    /**
     * Returns true when a worker is ready for use. skipExisting (used by pre-creation) skips keys
     * already cached. preload reuses or creates a worker, starts its preload and makes it
     * loadingWorker; without preload the worker is only created and cached.
     */
    private fun prepareWorker(
        detail: AdInfoDetail?,
        skipExisting: Boolean,
        preload: Boolean
    ): Boolean {
        detail?.apply {
            val adNetworkKey = this.adNetworkKey

            //既に生成済みの場合は何もしない
            if (skipExisting && mInitializedWorker.containsKey(adNetworkKey)) {
                return false
            }

            try {
                // An exception in the cached-worker path falls through to building a fresh worker.
                if (preload && mInitializedWorker.containsKey(adNetworkKey)) {
                    // 事前に生成済みのWorkerを使う場合
                    mInitializedWorker[adNetworkKey]?.apply {
                        preload()
                        workerList?.add(this)
                        addedAdneworkKeys.add(this.adNetworkKey)
                        loadingWorker = this
                        return true
                    }

                }
            }catch (ignored: Exception){ }

            LogUtil.debug_w("adfurikun", "作成対象: ${adNetworkKey}")
            val worker = RectangleWorker.createWorker(adNetworkKey)
            // A false result here makes setupWorkerTask move on to the next entry.
            if (null == worker || !worker.isCheckParams(convertParamToBundle())) {
                LogUtil.detail_i("adfurikun", "作成できない: ${adNetworkKey}")
                return false
            }
            try {
                worker.setWorkerListener(getWorkerListener())
                worker.init(this, mMovieMediator)
                (worker as? RectangleWorker_AdMob)?.setAddCustomEventsBundle(
                    mMovieMediator?.mAdCustomEvent
                )
                if(preload){
                    worker.preload()
                    loadingWorker = worker
                    workerList?.add(worker)
                    addedAdneworkKeys.add(worker.adNetworkKey)
                }
                // Cached whether or not it was preloaded, so a later preload call can reuse it.
                mInitializedWorker[adNetworkKey] = worker
                LogUtil.detail_i("adfurikun", "作成した: $adNetworkKey")
                return true
            } catch (ignored: Exception) { }
        }
        return false
    }

    /**
     * The error callback is posted to the main thread, while the cache is cleared and the adapter
     * event sent right away.
     */
    private fun handleLoadError(type: AdfurikunMovieError.MovieErrorType) {
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)
        AdfurikunSdk.mainThreadHandler?.post {
            loadListener?.onRectangleLoadError(
                AdfurikunMovieError(type, errorList),
                appId
            )
        }
        mInitializedWorker.clear()
        if(isStopped){
            AdfurikunEventTracker.sendAdapterInformationEvent(
                mMovieMediator,
                newAdneworkKeys,
                oldAdneworkKeys,
                addedAdneworkKeys,
                deletedAdneworkKeys
            )
            isStopped = false
        }
    }

    /**
     * Only an AdfurikunRectangleAdInfo is delivered, and it is delivered on the calling thread.
     * Any other info type reports nothing.
     */
    private fun handleLoadSuccess(info: AdfurikunNativeAdInfo) {
        NativeLoadingConcurrentHandler.removeQueue(mMovieMediator)
        (info as? AdfurikunRectangleAdInfo)?.let{
            loadListener?.onRectangleLoadFinish(it, appId)
            mInitializedWorker.clear()
            // 広告がfillした後
            if(isStopped){
                AdfurikunEventTracker.sendAdapterInformationEvent(
                    mMovieMediator,
                    newAdneworkKeys,
                    oldAdneworkKeys,
                    addedAdneworkKeys,
                    deletedAdneworkKeys
                )
                isStopped = false
            }
        }
    }

    private val getInfoListener = object : GetInfo.GetInfoListener {
        override fun updateFail(failType: Int, errorMessage: String?, exception: Exception?) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。$errorMessage")
            // When postGetInfoRetry gives no info, nothing further happens here.
            mMovieMediator?.postGetInfoRetry()?.let{ info ->
                if(mMovieMediator?.mGetInfo?.isOverExpiration(info) == true){
                    isWaitingRetry = false
                    handleLoadError(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                    return
                }

                try {
                    // フェイルオーバー用設定が存在する場合
                    if(0 < info.adInfoConfig.getinfoFailCount){
                        // ロード中のアドネットワークの設定のみ残す
                        val setting = info.adInfoDetailArray.find {
                            info.adInfoConfig.loadingAdnetworkKey == it.adNetworkKey
                        }
                        // If no entry matches the loading key, the list stays whole but is still
                        // labelled failover_cache.
                        setting?.let {
                            info.adInfoDetailArray.clear()
                            info.adInfoDetailArray.add(it)
                        }
                        mMovieMediator?.mGetInfo?.setMethodGetInfo("failover_cache")
                    }else{
                        mMovieMediator?.mGetInfo?.setMethodGetInfo("cache")
                    }
                }catch (ignored: Exception){}

                mMovieMediator?.mGetInfo?.setAdInfo(info)
                applyAdInfo(info)
            }
        }

        override fun updateSuccess(info: AdInfo?) {
            // A successful fetch resets the mediator's info retry counter before the new info is
            // applied.
            mMovieMediator?.mGetInfoRetryCount = 0
            applyAdInfo(info)
        }
    }

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener?) {
        loadListener = listener
    }

    companion object {
        /**
         * Creates and caches workers without preloading them, for at most preInitNum entries.
         * Example: with preInitNum 3 and 2 entries, lastNum is 2, and maxRetry keeps the unclamped
         * value 3.
         */
        private fun preInitWorkers(mediator: RectangleMediatorPassive) {
            val info = mediator.adInfo ?: return
            try {
                mediator.maxRetry = info.preInitNum
                // PreINIT数が配信広告より多い場合、配信広告のみに設定する
                val lastNum = if(mediator.maxRetry > info.adInfoDetailArray.size) {
                    info.adInfoDetailArray.size
                } else {
                    mediator.maxRetry
                }
                for (i in 0 until lastNum) {
                    mediator.prepareWorker(info.adInfoDetailArray[i], true, false)
                }
            } catch (ignored: Exception) { }
        }
    }
}
