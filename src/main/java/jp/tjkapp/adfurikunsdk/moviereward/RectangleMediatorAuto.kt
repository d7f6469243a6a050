/*
 * Builds and watches the ad-network workers for a rectangle ad slot, using two tasks that
 * reschedule themselves. setupWorkerTask runs on the SDK main-thread handler and creates and
 * preloads one worker per run. checkPrepareTask runs on the mediator's handler and polls the
 * workers, keeping playableList in step with which NativeAdWorker instances are prepared.
 * applyAdInfo resets the key-tracking lists and starts the setup chain, and each setup run that is
 * not stopped ends by restarting the poll. While tasks must stop, new AdInfo is held in
 * previousAdInfo until resume applies it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

internal class RectangleMediatorAuto: MediatorCommon() {
    private var workerListener: NativeAdWorker.WorkerListener? = null
    /**
     * Each run creates at most one worker from nextAdInfoDetail; setupWorker reposts this task for
     * the next one, and the chain ends when nextAdInfoDetail is null, because setupWorker then
     * posts nothing.
     */
    private val setupWorkerTask = object : Runnable {
        override fun run() {
            try {
                LogUtil.detail("adfurikun", "start: SetupWorkerTask")

                if (needTaskStop()) {
                    LogUtil.detail("adfurikun", "アプリ停止中: SetupWorkerTaskを終了")
                    // Dropping pending callbacks ends the chain; resume or applyAdInfo must post
                    // the task again to continue.
                    AdfurikunSdk.mainThreadHandler?.removeCallbacks(this)
                    return
                }

                sortWorkers()
                val adInfoDetail = nextAdInfoDetail
                // A false result means a stop was detected inside setupWorker, so no readiness
                // check is requested.
                if (!setupWorker(adInfoDetail)) {
                    LogUtil.detail("adfurikun", "アプリ停止中: SetupWorkerTaskを終了")
                    return

                }

                // 最初の1周したら、そのアドネットワークキーの組み合わせでイベント送信
                if (isStopped && infoUpdateCount > 1) {
                    // isStopped is set by applyAdInfo and cleared here, so this event goes out at
                    // most once per applied AdInfo, and only when infoUpdateCount is above 1.
                    AdfurikunEventTracker.sendAdapterInformationEvent(
                            mMovieMediator, newAdneworkKeys, oldAdneworkKeys, addedAdneworkKeys, deletedAdneworkKeys)
                    isStopped = false
                }

            } catch (e: Exception) {

            }

            // requestCheckPrepare resets retryCount, so every newly created worker starts a fresh
            // polling cycle.
            requestCheckPrepare()
        }
    }
    /**
     * Polls every worker: prepared ones are reported ready and added to playableList, unprepared
     * ones are removed from it. The task reposts itself until a full pass finds every worker
     * prepared.
     */
    private val checkPrepareTask = object : Runnable {
        override fun run() {
            LogUtil.detail("adfurikun", "start: CheckPrepareTask")

            var retry = false

            if (needTaskStop()) {
                LogUtil.detail("adfurikun", "アプリ停止中: CheckPrepareTaskを終了")
                handler?.removeCallbacks(this)
                return
            }

            val tmpMediator = this@RectangleMediatorAuto
            try {
                // With no workerList, retry stays false, so polling stops and retryCount goes back
                // to 0.
                tmpMediator.workerList?.let { workerList ->
                    var isPreloadAll = true
                    for (worker in workerList) {
                        if (worker is NativeAdWorker) {
                            // すべてのアドネットワークに、広告読み込み前フックを挟み込む
                            tmpMediator.mMovieMediator?.sendEventAdLookup(
                                    worker, tmpMediator.playableList)
                            if (worker.isPrepared()) {
                                // 準備完了を通知
                                tmpMediator.mMovieMediator?.sendEventAdReady(
                                        worker.adNetworkKey, worker.adNetworkKey)

                                // 再生待ちに追加
                                tmpMediator.playableList?.run {
                                    if (!this.contains(worker)) {
                                        LogUtil.debug("adfurikun", "再生待ちに追加: " + worker.adNetworkKey)
                                        this.add(worker)
                                    }
                                }

                            } else {
                                // 再生待ちから削除
                                tmpMediator.playableList?.run {
                                    if (this.contains(worker)) {
                                        this.remove(worker)
                                    }
                                }

                                // 5回に1回、広告をプリロード
                                if (tmpMediator.retryCount % 5 == 0) {
                                    // Preload runs only when retryCount is a multiple of 5, so
                                    // passes 0, 5, 10 and so on reload, and passes 1 to 4 only
                                    // check.
                                    LogUtil.debug("adfurikun", "動画読み込み: preload")
                                    worker.preload()
                                }
                                isPreloadAll = false
                            }
                        } else {
                            // A worker that is not a NativeAdWorker counts as unprepared, so retry
                            // stays true while one is in the list.
                            isPreloadAll = false
                        }
                    }

                    retry = !isPreloadAll
                }

            } catch (e: Exception) {
                LogUtil.detail_e("adfurikun", "Wifi: CheckPrepareTask")
                LogUtil.detail_e("adfurikun", e.message.toString())
                // Any exception during the scan still schedules another pass.
                retry = true
            }

            if (retry) {
                val waitSecond = adInfo?.loadInterval ?: 3000L // デフォルトの間隔
                // The delay is loadInterval, or 3000 ms if there is no adInfo. From the tenth
                // retry on it becomes 60000 ms: retryCount 9 waits loadInterval, and 10 or more
                // wait 60 s.
                val time = if (tmpMediator.retryCount >= 10) {
                    // 一定回数を超えたらインターバルを伸ばす
                    60000L
                } else {
                    // 通常通り
                    waitSecond
                }

                handler?.postDelayed(this, time)
                // Integer division, so a 3500 ms delay is logged as 3 seconds.
                LogUtil.detail("adfurikun", "${time/1000}秒後にリトライ")
                // The increment happens after posting, so the next pass sees the updated count for
                // its preload and interval checks.
                tmpMediator.retryCount++

            } else {
                // 完了したらリトライカウントリセット
                tmpMediator.retryCount = 0
            }

            LogUtil.debug("adfurikun", "作成済みアドネットワーク数: ${tmpMediator.workerList?.size}")
            LogUtil.debug("adfurikun", "再生待ち数: ${tmpMediator.playableList?.size}")
        }

    }

    /**
     * While tasks must stop, a non-null AdInfo is only stored for resume to apply, and a null one
     * is ignored.
     */
    fun setAdInfo(adInfo: AdInfo?) {
        if (!needTaskStop()) {
            applyAdInfo(adInfo)
        } else if (adInfo != null) {
            previousAdInfo = adInfo
        }
    }


    private fun requestCheckPrepare() {
        LogUtil.detail_i("adfurikun", "requestCheckPrepare: " + networkType)
        // Removing first keeps at most one pending instance of the poll.
        handler?.removeCallbacks(checkPrepareTask)

        retryCount = 0

        val time = adInfo?.loadInterval ?: 3000L

        handler?.postDelayed(checkPrepareTask, time)
    }

    /**
     * Returns false only when a stop is detected after the worker passed its parameter check. A
     * null detail returns true without posting anything, which ends the setup chain.
     */
    private fun setupWorker(detail: AdInfoDetail?): Boolean {
        // 残りがあれば
        detail?.let { adInfoDetail ->
            // 既存のタスクを一時停止
            AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)

            // The delay before the next network is initInterval, or 4000 ms. It drops to 0 when
            // this network cannot be created, so the next one is tried at once.
            var duration = adInfo?.initInterval ?: 4000L
            // worker作成と初期化
            val worker = RectangleWorker.createWorker(adInfoDetail.adNetworkKey)
            // A null worker and rejected parameters both take the else branch.
            if (worker?.isCheckParams(adInfoDetail.convertParamToBundle()) == true) {
                try {
                    if (needTaskStop()) {
                        return false
                    }

                    // worker追加
                    workerList?.let { it.add(worker) }
                    // addedAdneworkKeys collects the keys created since the last applyAdInfo and
                    // is sent in the adapter information event.
                    addedAdneworkKeys.add(worker.adNetworkKey)
                    LogUtil.debug("adfurikun", "アドネットワーク作成: " + worker.adNetworkKey)

                    worker.init(adInfoDetail, mMovieMediator)
                    // AdMob設定
                    (worker as? RectangleWorker_AdMob)?.setAddCustomEventsBundle(mMovieMediator?.mAdCustomEvent)

                    worker.setWorkerListener(workerListener)

                    // The worker is resumed before preload is called.
                    worker.resume()
                    // 動画読み込み開始
                    worker.preload()
                } catch (err: Exception) {
                    LogUtil.detail_e("adfurikun", networkType + ": mSetupWorkerTask")
                    LogUtil.detail_e("adfurikun", err.message.toString())
                }
            } else {
                LogUtil.debug("adfurikun", "アドネットワーク作成不能: " + adInfoDetail.adNetworkKey)
                duration = 0
                // Removing the detail shrinks adInfoDetailArray, which resume compares with
                // workerList size to decide whether creation has finished.
                adInfo?.adInfoDetailArray?.remove(adInfoDetail)
            }

            LogUtil.detail("adfurikun", "次のアドネットワーク作成をリクエスト")
            // 次のアドネットワークを作成
            AdfurikunSdk.mainThreadHandler?.postDelayed(setupWorkerTask, duration)

        }
        return true
    }

    @Synchronized
    private fun applyAdInfo(value: AdInfo?) {
        // Nothing happens unless updateAdInfo reports that it accepted the value.
        if (updateAdInfo(value)) {
            // アドネットワーク作成 → 動画読み込み → 再生待ちまでの開始宣言
            isStopped = true

            try {
                // 更新後の情報で取得しておく
                val addList = value?.adInfoDetailArray

                if (addList != null) {
                    // 停止時点でnewAdneworkKeysにあるアドネットワークキーをoldAdneworkKeysに移す
                    for (key in newAdneworkKeys) {
                        // oldAdneworkKeys is never cleared here, so it keeps the keys of every
                        // earlier configuration.
                        oldAdneworkKeys.add(key)
                    }

                    // アドネットワークキーリスト初期化
                    newAdneworkKeys.clear()
                    addedAdneworkKeys.clear()
                    deletedAdneworkKeys.clear()

                    // AdInfoDetailからアドネットワークキー追加
                    for (detail in addList) {
                        newAdneworkKeys.add(detail.adNetworkKey)
                    }
                }

            } catch (e: Exception) { }
            // Any delayed setup run is cancelled so that setup restarts immediately with the new
            // data.
            AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
            AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
        }
    }

    /**
     * Finds the first detail whose key matches a non-blank adNetworkKey, builds its worker through
     * setupWorker, then re-sorts. That setupWorker call also reposts setupWorkerTask.
     */
    fun createNewWorker(adNetworkKey: String?) {
        adInfo?.let {
            try {
                if (adNetworkKey?.isNotBlank() == true) {
                    for (detail in it.adInfoDetailArray) {
                        if (adNetworkKey == detail.adNetworkKey) {
                            setupWorker(detail)
                            break
                        }
                    }
                    sortWorkers()
                }

            } catch (e: Exception) { }
        }
    }



    /**
     * Cancels both tasks, the same as pause. The workers themselves are left as they are.
     */
    fun destroy() {
        LogUtil.detail_i("adfurikun", "メディエータ破棄: " + networkType)
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    /**
     * Sets the listener that setupWorker attaches to each new worker, so call this before any
     * AdInfo is applied.
     */
    fun init(mediator: BannerMediatorCommon, workerListener: NativeAdWorker.WorkerListener?) {
        attachMediator(mediator)
        this.workerListener = workerListener
    }

    fun pause() {
        LogUtil.detail_i("adfurikun", "メディエータ停止: " + networkType)
        AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
        handler?.removeCallbacks(checkPrepareTask)
    }

    @Synchronized
    fun resume() {
        LogUtil.detail_i("adfurikun", "メディエータ開始: " + networkType)

        // 停止中の設定があれば
        previousAdInfo?.let {
            applyAdInfo(it)
            previousAdInfo = null

        } ?: adInfo?.let {
            // 一つもつくられていないなら削除されている可能性があるので作り直す
            workerList.let { worker ->
                if (worker != null && it.adInfoDetailArray.size == worker.size) {
                    // 作成完了
                    requestCheckPrepare()
                } else {
                    // 残り作成
                    if (it.deliveryWeightMode == DeliveryWeightMode.WATERFALL) {
                        // In waterfall mode the details are re-sorted by weighting for appId
                        // before setup continues.
                        it.sortOnWeighting(appId)
                    }
                    AdfurikunSdk.mainThreadHandler?.removeCallbacks(setupWorkerTask)
                    AdfurikunSdk.mainThreadHandler?.post(setupWorkerTask)
                }
            }
        }
    }
}
