/*
 * Builds and drives a single ad-network worker. The companion's createWorker picks a subclass from
 * the network key and ad type, then creates it by reflection. init wires an AdCallbackStatus that
 * gates each lifecycle callback. Subclasses call the protected notify methods as their network
 * reports load, start, finish, close, click or failure, and each result passes through
 * AdCallbackStatus before it reaches the worker, movie and ADF listeners and the event trackers.
 * The shared state is the loading and playing flags, a load-failure retry deadline, and a
 * play-error window that can suspend the network for a while. Run init before play or preload,
 * because adCallbackStatus is null until then and those calls skip it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * アドネットワーク処理
 *
 */
abstract class AdNetworkWorker : AdNetworkWorkerCommon() {

    companion object {
        /**
         * Returns null for a disallowed ad type, for keys starting with "8", for a blank class
         * name, for any exception thrown by reflection, or for an instance that is not an
         * AdNetworkWorker. On success, adType is stored on the new worker.
         */
        fun createWorker(
            adNetworkKey: String,
            adType: Int,
            adInfoDetail: AdInfoDetail? = null
        ): AdNetworkWorker? {
            try {
                // Only the four listed ad type values are accepted; any other value is logged and
                // rejected before any class lookup.
                if (adType != 14 &&
                    adType != 12 &&
                    adType != 23 &&
                    adType != 9
                    ) {
                    // 広告種別の指定が間違っているため失敗
                    LogUtil.debug_e(
                        "adfurikun",
                        "Setting AdNetwork Type Error AdNetworkKey=$adNetworkKey, adType=$adType"
                    )
                    return null
                }

                // Keys starting with "1" or "9" take the banner-style path unless adType is 12.
                // For example, "9998" with adType 12 skips this branch and reaches
                // getWorkerClassName, while "9998" with any other allowed type lands here.
                val workerClass: Any? = if (adType != 12 && (adNetworkKey.startsWith(
                        "1"
                    ) || adNetworkKey.startsWith("9"))
                ) {
                    // A "9" key whose detail bundle contains "is_image_contents" loads a class
                    // named after the key itself, using its no-argument constructor. Every other
                    // key in this branch shares the banner class and passes the key to a String
                    // constructor.
                    if (adNetworkKey.startsWith("9") && adInfoDetail?.convertParamToBundle()
                            ?.containsKey("is_image_contents") == true
                    ) {
                        // The companion object's class sits in this package, so its package name
                        // is the prefix for every reflected worker class.
                        val workerName = "${AdNetworkWorker.javaClass.`package`?.name}.AdNetworkWorker_$adNetworkKey"
                        LogUtil.debug("adfurikun", "AdNetworkWorker_ workerName[$workerName]")
                        val cls = Class.forName(workerName)
                        cls.newInstance()
                    } else {
                        // バナー
                        val workerName = "${AdNetworkWorker.javaClass.`package`?.name}.AdNetworkWorker_Banner"
                        LogUtil.debug("adfurikun", "AdNetworkWorker_ workerName[$workerName]")
                        val cls = Class.forName(workerName)
                        cls.getConstructor(String::class.java).newInstance(adNetworkKey)
                    }
                }  else if (adNetworkKey.startsWith("8")) {
                    // Keys starting with "8" deliberately produce no worker; the null falls
                    // through the type check below and createWorker returns null.
                    null
                } else {
                    val workerName = getWorkerClassName(adNetworkKey, adType)
                    if (workerName.isBlank()) {
                        LogUtil.debug_e("adfurikun", "createWorker $adNetworkKey: sdk not found.")
                        return null
                    } else {
                        LogUtil.debug("adfurikun", "AdNetworkWorker_ workerName[$workerName]")
                    }
                    val cls = Class.forName(workerName)

                    // "9998" is built with its no-argument constructor; all other looked-up
                    // workers receive the network key through a String constructor.
                    if ("9998" == adNetworkKey) {
                        cls.newInstance()
                    } else {
                        cls.getConstructor(String::class.java).newInstance(adNetworkKey)
                    }
                }
                // A reflected object that is not an AdNetworkWorker, or a null from the "8"
                // branch, is dropped and the method returns null.
                if (workerClass is AdNetworkWorker) {
                    workerClass.adType = adType
                    return workerClass
                }
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "createWorker failed. $adNetworkKey")
            }
            return null
        }

        /**
         * Maps a network key to the fully qualified worker class name, or to an empty string when
         * the key is unknown or isEnable rejects it. Every key sharing one arm resolves to the
         * same worker, so "6030" and "6001" both give the same suffix.
         */
        private fun getWorkerClassName(adNetworkKey: String, adType: Int): String {
            if ("9998" == adNetworkKey) {
                return "${AdNetworkWorker.javaClass.`package`?.name}.AdNetworkWorker_9998"
            }

            // key => arrayOf(ワーカークラス名, チェックするクラス名)
            val arr = when (adNetworkKey) {
                "6001", "6030", "6031", "6032", "6033", "6034" -> arrayOf("UnityAds", "com.unity3d.ads.UnityAds")
                "6008", "6070", "6071", "6072", "6073", "6074" -> arrayOf("Five", "com.elvovia.ad.FiveAd")
                "6009", "6080", "6081", "6082", "6083", "6084" -> arrayOf("Nend", "net.nend.android.NendAdVideo")
                "6004", "6100", "6101", "6102", "6103", "6104" -> arrayOf(
                    "Maio",
                    "jp.maio.sdk.android.MaioAds"
                )
                "6120", "6121", "6122", "6123", "6124", "6125" -> arrayOf("Mintegral", if(12 == adType) "com.mbridge.msdk.out.MBRewardVideoHandler" else "com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler")
                "6002" -> arrayOf("AdColony", "com.adcolony.sdk.AdColony")
                "6000", "6011", "6012", "6013", "6014", "6015" -> arrayOf(
                    "AppLovin",
                    "com.applovin.sdk.AppLovinSdk"
                )
                "6016", "6040", "6041" -> arrayOf("Fan", "com.facebook.ads.AdSettings")
                "6006" -> arrayOf("Vungle", "com.vungle.warren.Vungle")
                "6010" -> arrayOf("AmoAd", "com.amoad.AMoAdInterstitialVideo")
                "6017", "6090", "6091", "6092", "6093", "6094" -> arrayOf("Pangle", "com.bytedance.sdk.openadsdk.api.init.PAGSdk")
                "6019", "6060", "6160", "6161", "6162", "6163", "6164" -> arrayOf("AdMob", "com.google.android.gms.ads.rewarded.RewardedAd")
                "6110", "6111", "6112", "6113", "6114", "6115" -> arrayOf("IronSource", "com.ironsource.mediationsdk.IronSource")
                "6140", "6141", "6142", "6143", "6144", "6145" -> arrayOf("Fyber", "com.fyber.inneractive.sdk.external.InneractiveAdManager")
                "6150", "6151", "6152", "6153", "6154", "6155" -> arrayOf("Belvevo", "net.belvevo.sdk.rewardedad.BelvevoRewardedAd")
                else -> arrayOf("", "")
            }

            // The first element is the worker class suffix; the second is the class name handed to
            // isEnable. For one key family the second element depends on whether adType is 12.
            val workerName = arr[0]
            val className = arr[1]

            // An unknown key yields ("", ""), so the blank worker name forces the empty result
            // whatever isEnable returns.
            return if (!isEnable(adNetworkKey, className) || workerName.isBlank()) {
                ""
            } else {
                "${AdNetworkWorker.javaClass.`package`?.name}.AdNetworkWorker_$workerName"
            }
        }
    }

    /**
     * Receives the outcome of a prepare (load) from this worker; the notify methods below call it
     * only while isNotifyCallbackValid is true.
     */
    interface AdNetworkWorkerListener {
        /**
         * 準備完了
         * @param worker ワーカー
         * @param md 動画データ
         */
        fun onPrepareSuccess(worker: AdNetworkWorkerCommon, md: MovieData)

        /**
         * 準備失敗
         * @param worker
         * @param md 動画データ
         * @param adNetworkError エラー情報
         */
        fun onPrepareFailure(
            worker: AdNetworkWorkerCommon,
            md: MovieData,
            adNetworkError: AdNetworkError
        )

        fun onFinalStep(worker: AdNetworkWorkerCommon, md: MovieData)
    }

    /**
     * Both app-facing listeners are optional; every notification uses a safe call, so unset
     * listeners are silently skipped.
     */
    private var movieListener: AdfurikunMovie.MovieListener<MovieData>? = null
    private var adfListener: AdfurikunMovie.ADFListener<MovieData>? = null

    private var workerListener: AdNetworkWorkerListener? = null

    fun setMovieListener(listener: AdfurikunMovie.MovieListener<MovieData>?) {
        movieListener = listener
    }

    fun setADFListener(listener: AdfurikunMovie.ADFListener<MovieData>?) {
        adfListener = listener
    }

    fun setAdNetworkWorkerListener(listener: AdNetworkWorkerListener?) {
        workerListener = listener
    }

    private var adCallbackStatus: AdCallbackStatus? = null
    /**
     * Plain public view of the private adCallbackStatus field. Its getter and setter add no logic,
     * so assigning it replaces the gate that every notify method consults.
     */
    var mAdCallbackStatus: AdCallbackStatus?
        get() = adCallbackStatus
        set(value) {
            adCallbackStatus = value
        }

    /**
     * The load-retry fields are written by updateLoadRetryTime and cleared together by
     * resetRetryState after a successful load, a playback start, or destroy.
     */
    private var currentRetryInterval: Long = 0

    private var retryCount: Int = 0
    private var loadFailedRetryDeadline: Long = 0
    private var cachedMovieData: MovieData? = null
    /**
     * Before init this builds a new MovieData on every read. From init onward it returns the
     * single cached instance, so listeners see the same object each time.
     */
    val movieData: MovieData
        get() {
            return cachedMovieData ?: MovieData(appId, adNetworkKey, adNetworkName)
        }

    /**
     * Default is a no-op; subclasses that lay out a view can override it.
     */
    open fun changeAdSize(viewWidth: Int, viewHeight: Int) {
    }

    /**
     * Default reports that no reload is needed; subclasses may override it.
     */
    open fun isNecessaryReload(activity: Activity?): Boolean {
        return false
    }

    /**
     * Set by notifyPrepareSuccess and cleared by play, so it reflects whether a prepared ad is
     * waiting to be shown.
     */
    var isNotifyPrepareSuccess = false
    /**
     * Set by checkPlayErrors when a suspension starts; the next preload sends a single
     * "resume_adnetwork" event and clears it.
     */
    var isResumeAdNetworkEvent = false
    // notifyFailedPlaying()が呼ばれたらtrueになる
    var isNotifyFailedPlaying = false
    // falseになるとコールバック通知が無効になる
    var isNotifyCallbackValid = true

    protected fun sendSevere(message: String = "") {
        AdfurikunEventTracker.sendSevereError(mediator, message)
    }

    /**
     * The order matters. initCommon runs first so that the MovieData cached next is built from its
     * values, and initWorker runs before the callback status exists.
     */
    fun init(adInfoDetail: AdInfoDetail?, movieMediator: BaseMediatorCommon?) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            appId,
            "worker init called. adNetworkKey: " + adNetworkKey
        )
        initCommon(adInfoDetail, movieMediator)

        // Reading movieData here, while the cache is still null, builds a fresh instance and pins
        // it for the worker's lifetime.
        cachedMovieData = movieData

        initWorker()

        // The three blocks passed here send an impression, a finish, and a close on the worker's
        // behalf. Each does nothing once a play failure has been reported, and the finish and
        // close blocks also report a callback error naming the current ad screen.
        adCallbackStatus = AdCallbackStatus(
            adNetworkKey,
            movieMediator?.mGenerateMissingCallback ?: 0,
            movieMediator?.mCheckAdView ?: 0,
            {
                if (!isNotifyFailedPlaying) {
                    this@AdNetworkWorker.sendImpression()
                }
            },
            {
                if (!isNotifyFailedPlaying) {
                    this@AdNetworkWorker.notifyFinishPlaying()

                    AdfurikunEventTracker.sendCallbackError(
                        mediator,
                        adNetworkKey,
                        "make finish-callback: current_activity[${mAdCallbackStatus?.currentAdScreenDisplay ?: ""}]"
                    )
                }
            },
            {
                if (!isNotifyFailedPlaying) {
                    this@AdNetworkWorker.notifyAdClose()

                    AdfurikunEventTracker.sendCallbackError(
                        mediator,
                        adNetworkKey,
                        "make close-callback: current_activity[${mAdCallbackStatus?.currentAdScreenDisplay ?: ""}]"
                    )
                }
            }
        )
    }

    /**
     * After the base teardown, the callback gate is destroyed and dropped, the retry state is
     * zeroed, and the shared played-point data is reset.
     */
    override fun destroy() {
        super.destroy()

        adCallbackStatus?.destroy()
        adCallbackStatus = null

        resetRetryState()
        AdfurikunPlayedPoint.resetPlayedPoint()
    }

    override fun pause() {
        super.pause()
        adCallbackStatus?.pause()
    }

    override fun resume() {
        super.resume()
        adCallbackStatus?.resume()
    }

    /**
     * Marks the network as playing, makes this worker the mediator's current network, removes its
     * read info, and sends the before-playing UI events.
     */
    override fun play() {
        super.play()

        AdfurikunDebugLogEventManager.addDebugLogEvent(
            appId,
            "worker play called. adNetworkKey: " + adNetworkKey
        )
        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.PLAYING)

        (mediator as? MovieMediator)?.currentAdNetwork = this
        adCallbackStatus?.play()
        mediator?.removeAdnwReadInfo(adNetworkKey)

        AdfurikunEventUiHierarchy.sendBeforePlaying(mediator, adNetworkKey, mUserAdId, mLookupId)
        AdfurikunEventUiHierarchy.sendPlaying()

        // Both flags are cleared at the start of each play, so a failure from an earlier play
        // cannot suppress this play's finish or close callbacks.
        isNotifyPrepareSuccess = false
        // 初期化
        isNotifyFailedPlaying = false
    }

    override fun preload() {
        super.preload()

        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "worker preload called. adNetworkKey: " + adNetworkKey)
        // Loading stays true until AdCallbackStatus runs the success or failure block, or until
        // playback starts.
        mIsLoading = true

        adCallbackStatus?.load()

        if (isResumeAdNetworkEvent) {
            isResumeAdNetworkEvent = false
            AdfurikunEventTracker.sendInfo(mediator, "resume_adnetwork", JSONArray())
        }
    }

    /**
     * The success argument lets a subclass report a finished load without marking the ad as
     * prepared. The retry state is cleared even if the listener call is gated off.
     */
    protected fun notifyPrepareSuccess(success: Boolean = true) {
        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)
        isNotifyPrepareSuccess = success

        // The loading flag and the listener are handled only inside the block AdCallbackStatus
        // runs, so the gate decides whether a success reaches the listener.
        adCallbackStatus?.loadSuccess {
            mIsLoading = false
            if (isNotifyCallbackValid) {
                workerListener?.onPrepareSuccess(this, movieData)
            }
        }

        resetRetryState()
    }

    /**
     * Unlike success, failure leaves the retry state as it is, so a pending deadline from
     * sendLoadFail keeps counting.
     */
    protected fun notifyPrepareFailure(adNetworkError: AdNetworkError) {
        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

        adCallbackStatus?.loadFailed {
            mIsLoading = false
            if (isNotifyCallbackValid) {
                workerListener?.onPrepareFailure(this, movieData, adNetworkError)
            }
        }
    }

    protected fun notifyFinalStep() {
        workerListener?.onFinalStep(this, movieData)
    }

    /**
     * Reports a click to the async recorder, the tracker, and the ADF listener only; the movie
     * listener gets no click callback.
     */
    protected fun notifyAdClick() {
        recordClickAsync()
        AdfurikunEventTracker.sendAdClick(mediator, adNetworkKey, customParams)
        adfListener?.onClick(movieData)
    }

    /**
     * Unlike notifyStartPlaying, this only reaches the ADF listener, posted to the main-thread
     * handler. If that handler is null, the listener call is skipped. The second block reports a
     * duplicated start callback.
     */
    protected fun notifyStart() {
        adCallbackStatus?.playStarted(
            {
                recordImpressionAsync()
                AdfurikunEventTracker.sendVideoImpression(mediator, adNetworkKey, customParams, null, mLookupId)
                AdfurikunSdk.mainThreadHandler?.post {
                    adfListener?.onStartPlaying(movieData)
                }
            },
            {
                AdfurikunEventTracker.sendCallbackError(
                    mediator,
                    adNetworkKey,
                    "The playback start callback has been duplicated."
                )
            }
        )
    }

    protected fun notifyStartPlaying() {
        FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)
        adCallbackStatus?.playStarted(
            {
                LogUtil.debug_i(
                    "adfurikun",
                    "onStartPlaying: [コールバック]動画視聴開始(アドネットワーク:" + mOriginalAdNetworkName
                            + ", アドネットワークキー:" + adNetworkKey + ")"
                )

                AdfurikunEventUiHierarchy.setupStartPlayingInfo(mediator, adNetworkKey, mUserAdId, mLookupId)

                // Adfurikunからすれば再生開始された
                mIsLoading = false
                // The lookup id is copied into the impression id so that the later finish and
                // close events carry the id of the play that actually started.
                mImpressionLookupId = mLookupId
                // アドネットワークにも
                (mediator as? MovieMediator)?.currentAdNetwork?.mImpressionLookupId = mImpressionLookupId
                recordImpressionAsync()
                AdfurikunEventTracker.sendVideoImpression(mediator, adNetworkKey, customParams, null, mLookupId)
                movieListener?.onStartPlaying(movieData)
                adfListener?.onStartPlaying(movieData)

                AdfurikunPlayedPoint.setupPlayedPointInfo(appId, adNetworkKey, mediator)
            },
            {
                AdfurikunEventTracker.sendCallbackError(
                    mediator,
                    adNetworkKey,
                    "The playback start callback has been duplicated."
                )
            }
        )
        // The retry state is cleared even when AdCallbackStatus treats this start as a duplicate.
        resetRetryState()
    }

    /**
     * Does nothing after a play failure. Otherwise AdCallbackStatus is given an impression block
     * and a finish block that records, tracks, notifies both listeners, clears the play-error
     * count, and sends the played point.
     */
    protected fun notifyFinishPlaying() {
        if (!isNotifyFailedPlaying) {
            adCallbackStatus?.playFinished(
                {
                    this@AdNetworkWorker.sendImpression()
                },
                {
                    LogUtil.debug_i(
                        "adfurikun",
                        "onFinishedPlaying: [コールバック]動画視聴完了(アドネットワーク:" + mOriginalAdNetworkName
                                + ", アドネットワークキー:" + adNetworkKey + ")"
                    )

                    recordFinishedAsync()

                    AdfurikunEventTracker.sendVideoFinish(mediator, adNetworkKey, customParams, null, mImpressionLookupId)
                    movieListener?.onFinishedPlaying(movieData)
                    adfListener?.onFinishedPlaying(movieData)
                    resetPlayErrorCount()

                    AdfurikunPlayedPoint.sendPlayedPoint()
                }
            )
        }
    }

    /**
     * Does the same impression work as notifyStartPlaying, but also reports a callback error
     * labelled as an impression created for the current screen.
     */
    private fun sendImpression() {
        recordImpressionAsync()
        mIsLoading = false
        mImpressionLookupId = mLookupId
        (mediator as? MovieMediator)?.currentAdNetwork?.mImpressionLookupId = mImpressionLookupId

        AdfurikunEventTracker.sendVideoImpression(mediator, adNetworkKey, customParams, null, mLookupId)
        movieListener?.onStartPlaying(movieData)
        adfListener?.onStartPlaying(movieData)

        AdfurikunEventTracker.sendCallbackError(
            mediator,
            adNetworkKey,
            "make impression-callback: current_activity[${mAdCallbackStatus?.currentAdScreenDisplay ?: ""}]"
        )
    }

    /**
     * The first two blocks create a missing impression or finish; the finish block also reports a
     * callback error. The last block does the real close: it flags the UI hierarchy, clears
     * mIsPlaying, tracks the close, and notifies both listeners.
     */
    protected fun notifyAdClose() {
        if (!isNotifyFailedPlaying) {
            adCallbackStatus?.closed(
                { this@AdNetworkWorker.sendImpression() },
                {
                    this@AdNetworkWorker.notifyFinishPlaying()

                    resetPlayErrorCount()

                    AdfurikunEventTracker.sendCallbackError(
                        mediator,
                        adNetworkKey,
                        "make finish-callback: current_activity[${mAdCallbackStatus?.currentAdScreenDisplay ?: ""}]"
                    )
                },
                {
                    LogUtil.debug_i(
                        "adfurikun",
                        "onAdClose: [コールバック]広告を閉じた(アドネットワーク:" + mOriginalAdNetworkName + ", アドネットワークキー:" + adNetworkKey + ")"
                    )
                    AdfurikunEventUiHierarchy.isClosingCallback = true
                    mIsPlaying = false
                    AdfurikunEventTracker.sendVideoClose(mediator, adNetworkKey, customParams, null, mImpressionLookupId)
                    movieListener?.onAdClose(movieData)
                    adfListener?.onAdClose(movieData)
                    AdfurikunPlayedPoint.sendPlayedPoint()
                }
            )
        }
    }

    /**
     * The defaults (-1 and "") mean no detail was given and select the shorter sendLoadError
     * overload. A null message with code -1 still takes the detailed overload.
     */
    protected fun sendLoadFail(key: String?, errorCode: Int = -1, errorMessage: String? = "", retry: Boolean = false) {
        if (errorMessage == "" && errorCode == -1) {
            mediator?.sendLoadError(key, mLookupId)
        } else {
            mediator?.sendLoadError(key, errorCode, errorMessage, mLookupId)
        }

        // Only calls that pass retry = true move the retry deadline forward.
        if (retry) {
            updateLoadRetryTime()
        }
    }

    private fun resetRetryState() {
        retryCount = 0
        loadFailedRetryDeadline = 0
        currentRetryInterval = 0
    }

    /**
     * The flag is set before the gate runs, so later finish and close notifications, and the
     * fallbacks wired in init, are suppressed even if the failure block itself does not run.
     */
    protected fun notifyFailedPlaying(errorCode: Int = -1, errorMessage: String = "") {
        isNotifyFailedPlaying = true
        adCallbackStatus?.playFailed {
            LogUtil.debug_i(
                "adfurikun",
                "onFailedPlaying: [コールバック]動画視聴失敗(アドネットワーク:" + mOriginalAdNetworkName + ", アドネットワークキー:" + adNetworkKey + ")"
            )
            mIsPlaying = false

            mediator?.sendPlayError(adNetworkKey, errorCode, errorMessage, mLookupId)

            val errors = ArrayList<AdNetworkError>().apply { add(AdNetworkError(adNetworkKey, errorCode, errorMessage)) }
            val movieError = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE, errors)
            movieListener?.onFailedPlaying(movieData, movieError)
            adfListener?.onFailedPlaying(movieData, movieError)

            // Each reported play failure counts toward the suspension check once the listeners
            // have been told.
            checkPlayErrors()
            AdfurikunPlayedPoint.sendPlayedPoint()
        }
    }

    /**
     * Synchronized so that concurrent load failures cannot advance retryCount or the deadline
     * twice. While a deadline is still in the future, further failures leave it unchanged.
     */
    @Synchronized
    private fun updateLoadRetryTime() {
        if (isLoadFailedRetry) {
            return
        }

        mediator?.let {
            // A deadline is set only when the mediator's load mode is 1; otherwise the worker
            // keeps no retry window.
            if (it.mLoadMode == 1) {
                val loadFailedRetryInterval = it.mGetInfo?.adInfo?.loadFailedRetryInterval ?: 60000 //60秒をデフォルトとする
                if (it.mGetInfo?.adInfo?.loadFailedRetryMode == 2) { //指数関数的にリトライする場合
                    // Mode 2 doubles the interval and wraps after five steps. With a base of 60000
                    // ms the intervals run 60000, 120000, 240000, 480000, 960000, then back to
                    // 60000.
                    if (retryCount == 5) retryCount = 1 else retryCount++
                    currentRetryInterval = if (retryCount == 1) loadFailedRetryInterval else currentRetryInterval * 2 //次回のインターバル
                } else { //均等間隔でリトライする場合
                    // Every other retry mode waits the same base interval each time, and the count
                    // is left alone.
                    currentRetryInterval = loadFailedRetryInterval
                }
                loadFailedRetryDeadline = System.currentTimeMillis() + currentRetryInterval
            }
        }
    }

    /**
     * True while the current time is before the deadline; the zero written by resetRetryState
     * makes it false.
     */
    val isLoadFailedRetry: Boolean
        get() {
            val cts = System.currentTimeMillis()
            return (loadFailedRetryDeadline > cts)
        }

    /**
     * Nothing happens unless the interval, count and suspend time are all positive. Errors are
     * counted inside a window that opens at the first error and lasts the check interval.
     */
    private fun checkPlayErrors() {
        mediator?.mGetInfo?.adInfo?.let {
            // 再生エラーチェック設定
            val checkInterval = it.playErrorCheckInterval // 間隔
            val checkCount = it.playErrorCheckCount // 回数
            val suspendTime = it.playErrorSuspendTime // 停止期間

            if (checkInterval > 0 && checkCount > 0 && suspendTime > 0) {
                val now = System.currentTimeMillis()
                // 回数++
                playErrorCount++

                // カウント開始から間隔を超過した場合
                if (playErrorWindowEnd < now) {
                    // The first error after the window has lapsed, including the very first one
                    // (window end 0), resets the count and counts itself, leaving the count at 1.
                    resetPlayErrorCount()
                    // 今回の再生エラーをカウント
                    playErrorCount++
                }
                // 失敗1回目の場合
                if (playErrorCount == 1) {
                    // カウント期限を設定
                    playErrorWindowEnd = now + checkInterval
                }

                // Example: with a count of 3 and an interval of 60000, a third error within 60 s
                // suspends the network until now plus the suspend time. An error after the window
                // closes starts a new window instead.
                if (playErrorCount >= checkCount && playErrorWindowEnd > now) {
                    // 再生エラー発生時
                    val playErrorStartTime = (playErrorWindowEnd - checkInterval) / 1000 // 再生エラーを最初に起こした時刻
                    val playErrorCnt = playErrorCount // 再生エラーが起こった回数
                    val nowSeconds = now / 1000 // 配信停止した時刻
                    val resumeTime = now + suspendTime // 配信再開する時刻
                    val resumeTimeSenconds = resumeTime / 1000 // 配信再開する時刻 (sec)

                    // リセット
                    resetPlayErrorCount()
                    // resetPlayErrorCount also zeroes the suspension, so the resume time is
                    // assigned after it.
                    playErrorSuspendUntil = resumeTime
                    isResumeAdNetworkEvent = true

                    // The tracked details give the window start, the suspend time and the resume
                    // time in epoch seconds, plus the error count.
                    val detail = JSONArray()
                    detail.put(JSONObject().put("key", "play_error_start_time").put("value", playErrorStartTime.toString()))
                    detail.put(JSONObject().put("key", "play_error_count").put("value", playErrorCnt.toString()))
                    detail.put(JSONObject().put("key", "suspend_adnetwork_time").put("value", nowSeconds.toString()))
                    detail.put(JSONObject().put("key", "resume_adnetwork_time").put("value", resumeTimeSenconds.toString()))
                    AdfurikunEventTracker.sendSuspendAdNetworkError(mediator, detail)
                }
            }
        }
    }

    /**
     * Called after a finished play or close and when the window resets. It also ends any active
     * suspension immediately.
     */
    internal fun resetPlayErrorCount() {
        playErrorCount = 0
        playErrorWindowEnd = 0
        playErrorSuspendUntil = 0
    }

    private var playErrorCount = 0
    private var playErrorWindowEnd: Long = 0
    /**
     * True while the current time is before the suspension end set by checkPlayErrors; a value of
     * 0 means no suspension.
     */
    val isPlayErrorPauseLoad: Boolean
        get() {
            return playErrorSuspendUntil > System.currentTimeMillis()
        }
    private var playErrorSuspendUntil: Long = 0
}
