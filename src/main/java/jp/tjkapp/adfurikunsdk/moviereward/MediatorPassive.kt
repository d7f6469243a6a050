/*
 * Runs one ad load as a waterfall over the details of an AdInfo and reports one success or one
 * failure to the movie and ADF listeners. load() or getInfoListener passes an AdInfo to
 * onAdInfoReceived, which resets state and posts setupWorkerTask. That task prepares the detail at
 * loadCount through prepareWorker and hands the worker to checkPrepareTask, which polls it on
 * handler until it is ready or its polls run out, then moves on to the next detail. Worker
 * callbacks return through the one listener from getWorkerListener and end in
 * handleWorkerPrepared, whose isWaitingRetry and isFirstLoad guards stop a second success report
 * in the same load. Separately, setAdInfo starts a top priority worker held in currentWorker and
 * pre-initializes workers into workerMap, and prepareWorker reuses both before it creates a new
 * worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.ConcurrentModificationException

/**
 * loadCount, retryCount, isWaitingRetry, isFirstLoad, workerMap, workerList and the key sets come
 * from MediatorCommon. load() sets isWaitingRetry to mark a load in progress; the success path and
 * the final failure paths of the waterfall clear it.
 */
internal class MediatorPassive : MediatorCommon() {

    private var movieListener: AdfurikunMovie.MovieListener<MovieData>? = null
    private var adfListener: AdfurikunMovie.ADFListener<MovieData>? = null
    private var workerListener: AdNetworkWorker.AdNetworkWorkerListener? = null
    /**
     * Set by the first setAdInfo call that keeps HYBRID info, and never cleared in this class, so
     * hybrid sorting starts only on the second such call.
     */
    private var hybridFirstPass = false

    /**
     * Handles one detail per run. loadingWorker is cleared first so that checkPrepareTask finds
     * null if no new worker gets prepared.
     */
    private val setupWorkerTask: Runnable = object : Runnable {
        override fun run() {
            loadingWorker = null
            adInfo?.let { info ->
                info.adInfoDetailArray?.let { details ->
                    if (details.size > 0) {
                        // With 3 details, runs at loadCount 0, 1 and 2 try one detail each; at
                        // loadCount 3 the list is used up and the load ends as a NO_AD no-fill.
                        if (details.size <= loadCount) {
                            isWaitingRetry = false
                            loadingList?.clear()
                            AdfurikunEventTracker.sendAdNoFill(mMovieMediator, lastLoadTime)
                            notifyLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                            return
                        } else {
                            // loadCount is incremented whether or not preparing succeeded, so a
                            // detail whose worker can't be built is skipped, not retried.
                            val isPrepared = prepareWorker(details[loadCount], true)
                            loadCount++
                            if (isPrepared) {
                                scheduleCheckPrepare()
                                return
                            } else {
                                LogUtil.detail(
                                    "adfurikun",
                                    "次のアドネットワーク作成をリクエスト"
                                )
                                // Reposting itself tries the next detail on a later main-thread
                                // pass; the code drops to the NO_AD ending below only when there
                                // is no main handler.
                                if (AdfurikunSdk.mainThreadHandler?.post(this) != null) {
                                    return
                                }
                            }
                        }
                    }
                }
            }
            // Reached when adInfo or its detail array is null or empty, or when the retry could
            // not be posted.
            isWaitingRetry = false
            notifyLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
        }
    }

    /**
     * Polls loadingWorker until it is ready or its poll budget of timeoutSeconds is spent, then
     * records a timeout and returns to setupWorkerTask.
     */
    private val checkPrepareTask: Runnable = object : Runnable {
        override fun run() {
            val worker = loadingWorker
            // No worker left by the last setup step, so go back and pick the next detail.
            if (worker == null) {
                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                return
            }
            // Not forced, so a lookup is sent only if none was sent for this key yet.
            sendAdLookup(worker, false)
            val isChageInstance = mMovieMediator != null &&
                mMovieMediator?.mLoadMode == 2

            // If the worker is ready, this reports success and sets isFirstLoad, which ends
            // polling here.
            handleWorkerPrepared(worker, isChageInstance)
            if (isFirstLoad) {
                return
            }
            // retryCount counts polls of this worker. With timeoutSeconds 3, the task reposts
            // itself at retryCount 0, 1 and 2, each after prepareInterval, and gives up at 3. A
            // worker paused by a play error skips polling and goes straight to giving up.
            if (timeoutSeconds > retryCount) {
                val networkWorker = worker as? AdNetworkWorker
                if (networkWorker?.isPlayErrorPauseLoad != true) {
                    retryCount++
                    // ハンドラがない場合は次のアドネットワーク作成へ進む
                    if (handler?.postDelayed(this, prepareInterval) == null) {
                        AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                    }
                    return
                }
            }
            // After giving up, notifyPreparedWorkers can return another worker that became ready;
            // the callback reports it through handleWorkerPrepared, whose guards still apply, and
            // then clears loadingList.
            notifyPreparedWorkers(worker) { timeoutAdSuccess ->
                handleWorkerPrepared(
                    timeoutAdSuccess,
                    mMovieMediator?.mLoadMode == 2
                )
                loadingList?.clear()
            }
            // Reset so that the next worker gets the full poll budget.
            retryCount = 0
            LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
            mMovieMediator?.let { mediator ->
                if (!worker.isPrepared) {
                    // For timeoutSeconds 3, the message reads "3sec timeout".
                    mediator.sendLoadError(
                        worker.adNetworkKey,
                        errorMessage = String.format("%ssec timeout", timeoutSeconds),
                        lookupId = worker.mLookupId
                    )
                }
            }
            addAdNetworkLoadingError()
            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    /**
     * Receives the result of fetching delivery info. init registers it on the mediator, and load
     * passes it to getAdInfo.
     */
    private val getInfoListener: GetInfo.GetInfoListener = object : GetInfo.GetInfoListener {
        override fun updateFail(failType: Int, reason: String, exception: Exception) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。$reason")
            // On failure it falls back to the info from postGetInfoRetry; if that returns null,
            // this method reports nothing.
            mMovieMediator?.let { mediator ->
                mediator.postGetInfoRetry()?.let { info ->
                    if (mMovieMediator?.mGetInfo?.isOverExpiration(info) == true) {
                        isWaitingRetry = false
                        notifyLoadError(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                    } else {
                        try {
                            // After earlier get-info failures, the fallback list is cut down to
                            // the single detail whose key equals loadingAdnetworkKey, or left
                            // whole if none matches; the method label records which kind of cache
                            // was used.
                            if (info.adInfoConfig.getinfoFailCount > 0) {
                                val entry = info.adInfoDetailArray.find {
                                    info.adInfoConfig.loadingAdnetworkKey == it.adNetworkKey
                                }
                                entry?.run {
                                    info.adInfoDetailArray.clear()
                                    info.adInfoDetailArray.add(this)
                                }
                                mMovieMediator?.mGetInfo?.setMethodGetInfo("failover_cache")
                            } else {
                                mMovieMediator?.mGetInfo?.setMethodGetInfo("cache")
                            }
                        } catch (ignored: Exception) {
                        }
                        mMovieMediator?.mGetInfo?.setAdInfo(info)
                        // newConfig is false, so no app init event is sent for cached data.
                        onAdInfoReceived(info, false)
                    }
                }
            }
        }

        override fun updateSuccess(adInfo: AdInfo) {
            // A successful fetch resets the mediator's retry counter, and because newConfig is
            // true it also sends app init.
            mMovieMediator?.mGetInfoRetryCount = 0
            onAdInfoReceived(adInfo, true)
        }
    }

    /** 初期化済みワーカーをクリアし、事前初期化をスケジュールする */
    private fun scheduleWorkerSetup() {
        // Cleared so that preInitAdNetworks refills the map from the new info and prepareWorker
        // can't reuse workers from the old info.
        workerMap.clear()
        AdfurikunSdk.mainThreadHandler?.post { preInitAdNetworks(this) }
    }

    /** 待機中のHandlerTaskをすべてキャンセルする */
    private fun cancelPendingTasks() {
        // The two tasks run on different handlers: setup on the main thread handler, polling on
        // handler.
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    /** per-worker prepare timeout チェックをスケジュールする */
    private fun scheduleCheckPrepare() {
        // Posted with no delay, so the first check runs at once; later checks are spaced by
        // prepareInterval.
        handler?.post(checkPrepareTask)
    }

    /** 配信情報の先頭から事前初期化数分のアドネットワークを初期化する */
    private fun preInitAdNetworks(passive: MediatorPassive) {
        try {
            passive.adInfo?.let { info ->
                passive.maxRetry = info.preInitNum
                // loopCount is the smaller of preInitNum and the detail count, or 0 for an empty
                // list. With 3 details, preInitNum 5 pre-initializes 3 workers and preInitNum 2
                // pre-initializes the first 2.
                val loopCount = if (info.adInfoDetailArray.size > 0) {
                    if (passive.maxRetry > info.adInfoDetailArray.size) {
                        info.adInfoDetailArray.size
                    } else {
                        passive.maxRetry
                    }
                } else {
                    0
                }
                for (i in 0 until loopCount) {
                    val nextDetail = info.adInfoDetailArray[i]
                    val nextKey = passive.convertMultipleAdNetworkKey(nextDetail.adNetworkKey, nextDetail.userAdId)
                    val currentKey = passive.convertMultipleAdNetworkKey(
                        passive.currentWorker?.adNetworkKey,
                        passive.currentWorker?.mUserAdId
                    )
                    // Skips the detail already held by currentWorker from startTopPriorityWorker
                    // so that it isn't created twice.
                    if (nextKey != currentKey) {
                        // With loadingOnly false, the worker is only created and stored in
                        // workerMap; there is no preload and loadingWorker doesn't change.
                        passive.prepareWorker(info.adInfoDetailArray[i], false)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /** 準備完了したワーカーを再生可能リストに登録し、準備完了を通知する */
    private fun handleWorkerPrepared(worker: AdNetworkWorkerCommon?, isChageInstance: Boolean) {
        try {
            // Reports only a ready worker, only while a load is waiting, and only before any
            // success in that load, so late or duplicate callbacks are dropped.
            if (worker == null || !worker.isPrepared || !isWaitingRetry || isFirstLoad) {
                return
            }
            // A null cast result (not an AdNetworkWorker) counts as "not false" and returns, so
            // only AdNetworkWorker instances not paused by a play error get reported.
            if ((worker as? AdNetworkWorker)?.isPlayErrorPauseLoad != false) {
                return
            }
            // Set first so that re-entrant callbacks and checkPrepareTask stop at the guard;
            // cancelling the tasks stops further waterfall steps.
            isFirstLoad = true
            cancelPendingTasks()
            mMovieMediator?.let { mediator ->
                val key = convertMultipleAdNetworkKey(worker.adNetworkKey, worker.mUserAdId)
                sendAdLookup(worker, false)
                playableList?.add(worker)
                mediator.sendEventAdReady(key, worker.adNetworkKey, worker.mLookupId)
                AdfurikunEventTracker.sendAdFill(mediator)
                mediator.clearAdnwReadyInfoMap()
            }
            // isChageInstance is true when the mediator's mLoadMode is 2.
            movieListener?.onPrepareSuccess(appId, isChageInstance)
            adfListener?.onPrepareSuccess(appId, isChageInstance)
            isWaitingRetry = false
            // setAdInfo sets isStopped when the info changed, so the adapter info event with the
            // key sets goes out once per change, on the first success or failure after it.
            if (isStopped) {
                AdfurikunEventTracker.sendAdapterInformationEvent(
                    mMovieMediator,
                    triedKeys,
                    readyKeys,
                    skippedKeys,
                    removedKeys
                )
                isStopped = false
            }
        } catch (ignored: Exception) {
        }
    }

    /** アドルックアップイベントを送信する（重複排除） */
    private fun sendAdLookup(worker: AdNetworkWorkerCommon, forced: Boolean) {
        // Nothing is sent when isNotLoading returns false for this worker.
        if (!isNotLoading(worker)) {
            return
        }
        val rawKey = worker.adNetworkKey
        val uniqueKey = convertMultipleAdNetworkKey(rawKey, worker.mUserAdId)
        // Unforced calls send only when the mediator says this key has no lookup yet, and are
        // skipped when there is no mediator. Forced calls, used when a preload starts, create a
        // fresh lookup id every time.
        if (mMovieMediator?.isSendEventAdLookup(uniqueKey) != false && !forced) {
            return
        } else {
            worker.createLookupId()
            mMovieMediator?.sendEventAdLookup(uniqueKey, rawKey, forced, worker.mLookupId)
        }
    }

    /** 最優先アドネットワークのワーカー作成をメインスレッドに投稿する */
    private fun postSetAdInfo(info: AdInfo?) {
        // Posted rather than run inline, so the top priority worker is created on a later
        // main-thread pass.
        AdfurikunSdk.mainThreadHandler?.post { startTopPriorityWorker(info, this) }
    }

    /**
     * Cancels both tasks and drops pre-initialized workers and the listener fields; currentWorker
     * and workerList are not touched here.
     */
    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: Load")
        cancelPendingTasks()
        workerMap.clear()
        movieListener = null
        workerListener = null
        loadingWorker = null
        adfListener = null
    }

    /**
     * Must run before load so that get-info results reach getInfoListener.
     */
    fun init(movieMediator: MovieMediatorCommon) {
        super.attachMediator(movieMediator)
        mMovieMediator?.getInfoListener = getInfoListener
    }

    fun load(timeout: Float = 0f) {
        // A second load while one is waiting fails with LOADING and leaves the running load
        // untouched.
        if (isWaitingRetry) {
            notifyLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
            return
        }
        isWaitingRetry = true
        // Resetting isFirstLoad lets handleWorkerPrepared report once for this new load.
        isFirstLoad = false
        try {
            workerList?.let { list ->
                val preparedWorker = list.singleOrNull { workerCommon ->
                    val worker = workerCommon as? AdNetworkWorker
                    worker?.isNotifyPrepareSuccess == true &&
                        worker.isPlayErrorPauseLoad == false &&
                        workerCommon.isPrepared
                }
                if (preparedWorker != null) {
                    val isChageInstance = mMovieMediator?.mLoadMode == 2
                    handleWorkerPrepared(preparedWorker, isChageInstance)
                    return
                }
            }
        } catch (ignored: Exception) {
        }
        mMovieMediator?.loadWithTimeout = timeout
        // A null result only resets state in onAdInfoReceived; the waterfall then starts only if
        // getInfoListener is called.
        val info = mMovieMediator?.getAdInfo(getInfoListener)
        onAdInfoReceived(info, false)
    }

    fun setAdInfo(adInfo: AdInfo?) {
        // Posted before the change check, so a top priority worker is tried for any info; it is
        // created only while currentWorker is null.
        postSetAdInfo(adInfo)
        // When updateAdInfo returns true, the waterfall position and the key sets are reset for
        // the new info.
        if (updateAdInfo(adInfo)) {
            isStopped = true
            loadCount = 0
            if (adInfo != null) {
                try {
                    if (adInfo.adInfoDetailArray != null) {
                        // The previous triedKeys become readyKeys, and triedKeys then lists every
                        // detail key of the new info; skippedKeys and removedKeys start empty.
                        readyKeys.clear()
                        readyKeys.addAll(triedKeys)
                        triedKeys.clear()
                        skippedKeys.clear()
                        removedKeys.clear()
                        for (detail in adInfo.adInfoDetailArray) {
                            triedKeys.add(detail.adNetworkKey)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            // Sets the number of polls per worker in checkPrepareTask, or 3 when there is no info.
            timeoutSeconds = this.adInfo?.adnwTimeout ?: 3
            scheduleWorkerSetup()
        } else {
            try {
                this.adInfo?.let { info ->
                    if (DeliveryWeightMode.HYBRID != info.deliveryWeightMode) {
                        val convertedList = Util.convertSameAdNetworkWeight(info.adInfoDetailArray)
                        if (convertedList.isNotEmpty()) {
                            info.adInfoDetailArray.clear()
                            info.adInfoDetailArray.addAll(convertedList)
                        }
                    } else if (hybridFirstPass) {
                        info.sortOnHybrid()
                    } else {
                        hybridFirstPass = true
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun setMovieListener(movieListener: AdfurikunMovie.MovieListener<MovieData>) {
        this.movieListener = movieListener
    }

    fun setADFListener(listener: AdfurikunMovie.ADFListener<MovieData>) {
        adfListener = listener
    }

    /**
     * Builds one listener lazily and shares it with every worker created here, so each callback
     * compares worker keys to find the worker it concerns.
     */
    private fun getWorkerListener(): AdNetworkWorker.AdNetworkWorkerListener {
        if (workerListener == null) {
            workerListener = object : AdNetworkWorker.AdNetworkWorkerListener {
                override fun onPrepareFailure(
                    worker: AdNetworkWorkerCommon?,
                    movieData: MovieData,
                    error: AdNetworkError?
                ) {
                    loadingWorker?.let { active ->
                        if (isWaitingRetry) {
                            val activeKey = convertMultipleAdNetworkKey(active.adNetworkKey, active.mUserAdId)
                            val workerKey = convertMultipleAdNetworkKey(worker?.adNetworkKey, worker?.mUserAdId)
                            if (activeKey == workerKey) {
                                // Cancelling stops checkPrepareTask from polling the failed worker
                                // before setup moves on; the error is kept for the final failure
                                // report.
                                cancelPendingTasks()
                                error?.let { errorList?.add(it) }
                                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                            }
                        }
                    }
                    try {
                        loadingList?.forEach { item ->
                            val itemKey = convertMultipleAdNetworkKey(item.adNetworkKey, item.mUserAdId)
                            val workerKey = convertMultipleAdNetworkKey(worker?.adNetworkKey, worker?.mUserAdId)
                            if (itemKey == workerKey) {
                                loadingList?.remove(item)
                            }
                        }
                    } catch (ignored: ConcurrentModificationException) {
                    }
                }

                override fun onPrepareSuccess(
                    worker: AdNetworkWorkerCommon?,
                    movieData: MovieData
                ) {
                    // Resolved through workerList, so only workers added during a load can report
                    // success; a worker missing from workerList gives null, which
                    // handleWorkerPrepared ignores.
                    val matchedWorker = findWorkerByKey(
                        convertMultipleAdNetworkKey(worker?.adNetworkKey, worker?.mUserAdId)
                    )
                    val isChageInstance = mMovieMediator?.mLoadMode == 2
                    handleWorkerPrepared(matchedWorker, isChageInstance)
                }

                override fun onFinalStep(worker: AdNetworkWorkerCommon?, movieData: MovieData) = Unit
            }
        }
        return workerListener as AdNetworkWorker.AdNetworkWorkerListener
    }

    private fun onAdInfoReceived(info: AdInfo?, newConfig: Boolean) {
        // Each received info starts from a clean state, and tasks from an earlier pass are
        // stopped.
        resetState()
        cancelPendingTasks()
        info?.let {
            AdfurikunEventTracker.setResponseGetinfoTime(appId)
            if (newConfig) {
                AdfurikunEventTracker.sendAppInit(mMovieMediator)
            }
            // Seconds since the epoch; sent with the no-fill event.
            lastLoadTime = System.currentTimeMillis() / 1000
            // Runs before the first setupWorkerTask so that loadCount and timeoutSeconds are
            // reset, when the info changed, before the waterfall reads them.
            setAdInfo(it)
            setCheckPrepareInterval()
            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    /**
     * Returns true when a worker for the detail is available. In order, it reuses a
     * pre-initialized worker, then currentWorker, then creates a new one; with loadingOnly it
     * makes that worker loadingWorker and adds it to workerList.
     */
    private fun prepareWorker(detail: AdInfoDetail?, loadingOnly: Boolean): Boolean {
        if (detail != null) {
            val detailKey = detail.adNetworkKey
            // This key joins the network key and userAdId, and it is used to match workers across
            // workerMap, workerList and currentWorker.
            val movieData = convertMultipleAdNetworkKey(detailKey, detail.userAdId)
            try {
                if (loadingOnly && workerMap.containsKey(movieData)) {
                    workerMap[movieData]?.let { existingWorker ->
                        if (existingWorker is AdNetworkWorker && !existingWorker.isPlayErrorPauseLoad) {
                            sendAdLookup(existingWorker, true)
                            existingWorker.preload()
                        }
                        workerList?.add(existingWorker)
                        skippedKeys.add(existingWorker.adNetworkKey)
                        loadingWorker = existingWorker
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
            try {
                currentWorker?.let { currentWorker ->
                    val currentKey = convertMultipleAdNetworkKey(currentWorker.adNetworkKey, currentWorker.mUserAdId)
                    if (loadingOnly && movieData == currentKey) {
                        if (currentWorker is AdNetworkWorker) {
                            // The top priority worker was created with callbacks turned off; they
                            // are turned on now that it is the active load.
                            currentWorker.isNotifyCallbackValid = true
                        }
                        if (!currentWorker.isPrepared) {
                            sendAdLookup(currentWorker, true)
                            currentWorker.preload()
                        }
                        loadingWorker = currentWorker
                        workerList?.add(currentWorker)
                        skippedKeys.add(currentWorker.adNetworkKey)
                        // Clearing currentWorker lets the next startTopPriorityWorker create a new
                        // one.
                        this.currentWorker = null
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }

            LogUtil.debug_w("adfurikun", "作成対象: $detailKey")
            val currentAdInfo = adInfo
            val worker = currentAdInfo?.let {
                AdNetworkWorker.createWorker(detailKey, it.bannerKind, detail)
            }
            // The worker must exist for this key and bannerKind and must accept the detail's
            // params; otherwise the method returns false and setupWorkerTask moves to the next
            // detail.
            if (worker != null && worker.isCheckParams(detail.convertParamToBundle())) {
                try {
                    movieListener?.let { worker.setMovieListener(it) }
                    adfListener?.let { worker.setADFListener(it) }
                    worker.setAdNetworkWorkerListener(getWorkerListener())
                    worker.init(detail, mMovieMediator)
                    worker.resume()
                    if (loadingOnly) {
                        if (!worker.isPlayErrorPauseLoad) {
                            sendAdLookup(worker, true)
                            worker.preload()
                        }
                        loadingWorker = worker
                        workerList?.add(worker)
                        skippedKeys.add(worker.adNetworkKey)
                    }
                    // Stored even when loadingOnly is false, so a later loadingOnly call for the
                    // same key takes the reuse branch above.
                    workerMap[movieData] = worker
                    LogUtil.detail_i("adfurikun", "作成した: $detailKey")
                    return true
                } catch (ignored: Exception) {
                }
            } else {
                LogUtil.detail_i("adfurikun", "作成できない: $detailKey")
            }
        }
        return false
    }

    private fun findWorkerByKey(key: String?): AdNetworkWorker? {
        // A null or blank key gives null, and so does a match that is not an AdNetworkWorker.
        if (key != null && !key.isBlank()) {
            try {
                workerList
                    ?.firstOrNull { key == convertMultipleAdNetworkKey(it.adNetworkKey, it.mUserAdId) }
                    ?.let { return it as? AdNetworkWorker }
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    private fun notifyLoadError(errorType: AdfurikunMovieError.MovieErrorType) {
        try {
            // Each listener gets its own error object built from the same errorList.
            movieListener?.onPrepareFailure(
                appId,
                AdfurikunMovieError(errorType, errorList)
            )
            adfListener?.onPrepareFailure(
                appId,
                AdfurikunMovieError(errorType, errorList)
            )
            if (isStopped) {
                AdfurikunEventTracker.sendAdapterInformationEvent(
                    mMovieMediator,
                    triedKeys,
                    readyKeys,
                    skippedKeys,
                    removedKeys
                )
                isStopped = false
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        @JvmStatic
        private fun startTopPriorityWorker(info: AdInfo?, passive: MediatorPassive) {
            info?.let { adInfo ->
                try {
                    if (passive.currentWorker == null) {
                        val topPriorityKey = adInfo.topPriorityLoadingAdNetworkKey
                        if (topPriorityKey.isNotEmpty()) {
                            val detail = adInfo.adInfoDetailArray.find {
                                topPriorityKey == it.adNetworkKey
                            }
                            detail?.let {
                                val worker = AdNetworkWorker.createWorker(topPriorityKey, adInfo.bannerKind, it)
                                if (worker != null && worker.isCheckParams(it.convertParamToBundle())) {
                                    passive.movieListener?.let { listener ->
                                        worker.setMovieListener(listener)
                                    }
                                    passive.adfListener?.let { listener ->
                                        worker.setADFListener(listener)
                                    }
                                    // Callbacks stay off until prepareWorker adopts this worker as
                                    // loadingWorker; it is held in currentWorker, not in
                                    // workerMap.
                                    worker.isNotifyCallbackValid = false
                                    worker.setAdNetworkWorkerListener(passive.getWorkerListener())
                                    worker.init(it, passive.mMovieMediator)
                                    worker.resume()
                                    passive.sendAdLookup(worker, true)
                                    worker.preload()
                                    passive.currentWorker = worker
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
