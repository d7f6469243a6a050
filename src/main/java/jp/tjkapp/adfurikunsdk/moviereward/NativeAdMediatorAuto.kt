/*
 * Drives native ad loading for one mediator with two handler-posted loops. setupWorkerTask runs on
 * the SDK main-thread handler and builds one NativeAdWorker per AdInfoDetail, one per run, and
 * each run hands off to checkPrepareTask on the inherited handler. checkPrepareTask polls the
 * workers and keeps playableList matched to those that are prepared. setAdInfo and resume feed ad
 * info into applyAdInfo, which records old and new network keys and restarts the setup loop; pause
 * and destroy cancel both loops.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class NativeAdMediatorAuto : MediatorCommon() {

    private var workerListener: NativeAdWorker.WorkerListener? = null

    /**
     * 1つずつworkerを生成する
     * データがなくなったら終了
     */
    private val setupWorkerTask = object : Runnable {
        // Each run ends in requestCheckPrepare, even after a swallowed exception, so the prepare
        // poll restarts with retryCount 0 after every worker added; it is skipped only when the
        // task stops early or setupWorker returns false.
        override fun run() {
            try {
                LogUtil.detail("adfurikun", "start: SetupWorkerTask")

                if (needTaskStop()) {
                    LogUtil.detail("adfurikun", "アプリ停止中: SetupWorkerTaskを終了")
                    AdfurikunSdk.mainThreadHandler?.removeCallbacks(this)
                    return
                }

                // workerの順番を並び替える
                sortWorkers()

                // 1件ずつworkerを生成する
                val adInfoDetail = getNextAdInfoDetail()
                // setupWorker posts the next run itself; a null detail posts nothing, which ends
                // the chain once getNextAdInfoDetail has none left.
                if (!setupWorker(adInfoDetail)) {
                    LogUtil.detail("adfurikun", "アプリ停止中: SetupWorkerTaskを終了")
                    return
                }

                // isStopped is set by applyAdInfo, so the key-change event goes out once per info
                // update, and only when infoUpdateCount exceeds 1.
                if (isStopped && infoUpdateCount > 1) {
                    AdfurikunEventTracker.sendAdapterInformationEvent(mMovieMediator, newAdneworkKeys, oldAdneworkKeys, addedAdneworkKeys, deletedAdneworkKeys)
                    isStopped = false
                }
            } catch (ignored: Exception) {
            }

            // checkPrepareするフローに移行する
            requestCheckPrepare()
        }
    }

    /**
     * 準備済みの判定
     */
    private val checkPrepareTask = object : Runnable {
        override fun run() {
            LogUtil.detail("adfurikun", "start: CheckPrepareTask")

            if (needTaskStop()) {
                LogUtil.detail("adfurikun", "アプリ停止中: CheckPrepareTaskを終了")
                handler?.removeCallbacks(this)
                return
            }

            // isLoop stays true when an exception is thrown, so a failed pass is retried; a null
            // workerList stops the loop.
            var isLoop = true
            try {
                val workerList = this@NativeAdMediatorAuto.workerList
                if (workerList == null) {
                    isLoop = false
                } else {
                    var isNotPrepared = false
                    // A prepared NativeAdWorker is added to playableList once and skips the
                    // isNotPrepared flag; every other entry, including one that is not a
                    // NativeAdWorker, sets the flag and keeps the poll going.
                    for (networkWorker in workerList) {
                        val worker = networkWorker as? NativeAdWorker
                        if (worker != null) {
                            mMovieMediator?.sendEventAdLookup(worker, playableList)
                            if (worker.isPrepared) {
                                mMovieMediator?.apply {
                                    sendEventAdReady(worker.adNetworkKey, worker.adNetworkKey)
                                }
                                if (playableList?.contains(worker) == true) {
                                    continue
                                }
                                LogUtil.debug("adfurikun", "再生待ちに追加: ${worker.adNetworkKey}")
                                playableList?.apply {
                                    add(worker)
                                }
                                continue
                            } else {
                                // A worker that is no longer prepared is taken out of playableList
                                // so it is not offered for playback.
                                playableList?.apply {
                                    if (contains(worker)) {
                                        remove(worker)
                                    }
                                }
                            }
                            // Unready workers are preloaded again when retryCount is 0, 5, 10 and
                            // so on; requestCheckPrepare resets the count to 0, so the first pass
                            // after it preloads.
                            if (retryCount % 5 == 0) {
                                // readyでないadapterを,一定間隔で読み込み
                                LogUtil.debug("adfurikun", "動画読み込み: preload")
                                worker.preload()
                            }
                        }
                        isNotPrepared = true
                    }
                    // An empty workerList also lands here and stops the loop.
                    if (!isNotPrepared) {
                        isLoop = false
                    }
                }
            } catch (e: Exception) {
                LogUtil.detail_e("adfurikun", "Wifi: CheckPrepareTask")
                LogUtil.detail_e("adfurikun", e.message.toString())
            }

            if (isLoop) {
                var interval = adInfo?.loadInterval ?: 3000L
                // Passes with retryCount 0 to 9 wait loadInterval (3000 ms by default); from the
                // eleventh pass, with retryCount 10, the wait becomes 60000 ms.
                if (retryCount >= 10) {
                    interval = 60000L
                }
                handler?.postDelayed(this, interval)
                LogUtil.detail("adfurikun", "${interval / 1000}秒後にリトライ")
                retryCount++
            } else {
                retryCount = 0
            }

            LogUtil.debug("adfurikun", "作成済みアドネットワーク数: ${workerList?.size}")
            LogUtil.debug("adfurikun", "再生待ち数: ${playableList?.size}")
        }
    }

    private fun requestCheckPrepare() {
        LogUtil.detail_i("adfurikun", "requestCheckPrepare: $networkType")
        // Removing first keeps at most one pending check, since setupWorkerTask calls this after
        // every worker.
        handler?.removeCallbacks(checkPrepareTask)
        retryCount = 0
        val delay = adInfo?.loadInterval ?: 3000L
        handler?.postDelayed(checkPrepareTask, delay)
    }

    private fun setupWorker(adInfoDetail: AdInfoDetail?): Boolean {
        // Wait before the next setup run: initInterval (default 4000 ms) after creating a worker,
        // but 0 after dropping a detail that failed isCheckParams, so the next detail is tried at
        // once.
        var delay = adInfo?.initInterval ?: 4000L

        adInfoDetail?.apply {
            // Cancels any queued run so the post below is the only pending one, including when
            // called from createNewWorker.
            AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)

            val worker = NativeAdWorker.createWorker(adNetworkKey)
            if (worker?.isCheckParams(convertParamToBundle()) == true) {
                try {
                    // Returning false leaves no next run posted, which stops the setup chain.
                    if (needTaskStop()) {
                        return false
                    }
                    workerList?.add(worker)
                    addedAdneworkKeys.add(worker.adNetworkKey)
                    LogUtil.debug("adfurikun", "アドネットワーク作成: ${worker.adNetworkKey}")
                    worker.init(this, mMovieMediator)
                    if (worker is NativeAdWorker_AdMob) {
                        worker.addCustomEventsBundle = mMovieMediator?.mAdCustomEvent
                    }
                    worker.workerListener = workerListener
                    worker.resume()
                    worker.preload()
                } catch (e: Exception) {
                    LogUtil.detail_e("adfurikun", "$networkType: mSetupWorkerTask")
                    LogUtil.detail_e("adfurikun", e.message.toString())
                }
            } else {
                delay = 0L
                LogUtil.debug("adfurikun", "アドネットワーク作成不能: $adNetworkKey")
                // The dropped detail no longer counts toward the adInfoDetailArray size that
                // resume compares with workerList.
                adInfo?.adInfoDetailArray?.remove(this)
            }

            LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
            AdfurikunSdk.mainThreadHandler?.postDelayed(setupWorkerTask, delay)
        }

        // Also returns true for a null detail, when nothing was posted.
        return true
    }

    @Synchronized
    private fun applyAdInfo(info: AdInfo?) {
        // When updateAdInfo returns false, nothing changes and the setup chain is not restarted.
        if (updateAdInfo(info)) {
            isStopped = true

            try {
                // The previous new keys are appended to oldAdneworkKeys, which is not cleared
                // here; the added and deleted sets are emptied so later setup runs refill
                // addedAdneworkKeys for the event.
                info?.adInfoDetailArray?.let { detailArray ->
                    val readyIterator = newAdneworkKeys.iterator()
                    while (readyIterator.hasNext()) {
                        oldAdneworkKeys.add(readyIterator.next())
                    }
                    newAdneworkKeys.clear()
                    addedAdneworkKeys.clear()
                    deletedAdneworkKeys.clear()
                    detailArray.forEach {
                        newAdneworkKeys.add(it.adNetworkKey)
                    }
                }
            } catch (ignored: Exception) {
            }

            // Restarts the setup chain at once, dropping any delayed run.
            AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
            AdfurikunSdk.mainThreadHandler?.post (setupWorkerTask)
        }
    }

    fun createNewWorker(adNetworkKey: String?) {
        val info = adInfo
        // A blank or null key, or a mediator with no ad info, is ignored.
        if (info == null || adNetworkKey == null || adNetworkKey.isBlank()) {
            return
        }
        try {
            val detailArray = info.adInfoDetailArray ?: return
            for (detail in detailArray) {
                // Only the first detail with the key is set up; setupWorker also posts a
                // setupWorkerTask run, which continues the chain.
                if (adNetworkKey == detail.adNetworkKey) {
                    setupWorker(detail)
                    break
                }
            }
            sortWorkers()
        } catch (ignored: Exception) {
        }
    }

    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: $networkType")
        // Same cancellation as pause; workers in workerList are left as they are.
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    fun init(mediator: MovieMediatorCommon, workerListener: NativeAdWorker.WorkerListener) {
        // Call before any worker is created, since setupWorker hands the stored workerListener to
        // each new worker.
        attachMediator(mediator)
        this.workerListener = workerListener
    }

    fun pause() {
        LogUtil.detail_i("adfurikun", "メディエータ停止: $networkType")

        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    @Synchronized
    fun resume() {
        LogUtil.detail_i("adfurikun", "メディエータ開始: $networkType")

        // apply returns the stored AdInfo, so the elvis branch runs only when setAdInfo held
        // nothing back.
        getPreviousAdInfo()?.apply {
            applyAdInfo(this)
            setPreviousAdInfo(null)
        } ?: adInfo?.apply {
            val list = workerList
            // Example: three details and three workers means every worker exists, so only the
            // prepare poll restarts; with two workers the setup chain resumes, after sorting by
            // weight in waterfall mode.
            if (list != null && adInfoDetailArray.size == list.size) {
                requestCheckPrepare()
            } else {
                if (deliveryWeightMode == DeliveryWeightMode.WATERFALL) {
                    sortOnWeighting(appId)
                }
                AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
                AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
            }
        }
    }

    fun setAdInfo(adInfo: AdInfo?) {
        // While tasks must stop, a non-null AdInfo is kept for resume to apply; a null one is
        // dropped.
        if (!needTaskStop()) {
            applyAdInfo(adInfo)
        } else if (adInfo != null) {
            setPreviousAdInfo(adInfo)
        }
    }
}
