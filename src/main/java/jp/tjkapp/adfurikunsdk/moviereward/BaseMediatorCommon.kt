/*
 * Base mediator for one app ID and ad type: it fetches ad delivery settings through GetInfo, keeps
 * the ad network workers, picks one to play, and reports tracking events. initSession creates the
 * GetInfo, the worker list, the playable list and the ready-info map, and a subclass must set
 * mHandler because every refresh, retry and no-fill check is posted to it. GetInfo results come
 * back through mGetInfoListener and go into updateAdInfo, which fixes the load mode that later
 * decides whether the refresh loops and the no-fill check keep running. mLifeCycleState gates that
 * work: pause and resume stop and restart the no-fill check, and destroy removes the posted
 * runnables.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.os.Handler
import java.util.Collections
import java.util.LinkedList
import java.util.UUID

abstract class BaseMediatorCommon {

    companion object {

        const val LOAD_ERROR_EVENT_TYPE = "load_error"
        /**
         * Format string whose %s placeholder takes the ad network timeout in seconds.
         */
        const val LOAD_ERROR_MSG_ADNW_TIMEOUT = "%ssec timeout"
    }

    // region field
    var mAppId: String? = null
    var mAdType: Int = 0
    var mUserAgent: String? = null
    var mGetInfo: GetInfo? = null
    var mViewHolder: AdfurikunViewHolder? = null
    var mAdCustomEvent: Bundle? = null
    /**
     * Once set, every later non-OK failure goes straight to retryGetInfo and skips the cache
     * fallback, until updateSuccess clears it.
     */
    private var mIsRetryingGetInfo = false

    /**
     * Recomputed on each postGetInfoRetry call from the cached getinfoFailCount, falling back to 2
     * when that count is zero or there is no cache.
     */
    private var mGetInfoRetryLimit = 2

    /**
     * Installed on GetInfo by resume. A failure whose type equals HTTP OK means the server
     * answered without settings and goes to failedAdInfo. Any other failure schedules a backoff
     * retry, and once the retry count passes its limit it applies the cached settings instead.
     */
    private var mGetInfoListener: GetInfo.GetInfoListener = object : GetInfo.GetInfoListener {

        override fun updateFail(failType: Int, reason: String?, e: Exception?) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。$reason")
            if (failType == HttpStatusCode.OK.value) {
                failedAdInfo()
            } else {
                if (mIsRetryingGetInfo) {
                    retryGetInfo()
                } else {
                    // Returns the cache only when enough retries have run; otherwise it has
                    // already scheduled the next retry and returns null.
                    val info = postGetInfoRetry()
                    var failCache = true
                    if (info != null) {
                        failCache = false
                        try {
                            // A positive fail count narrows the cached detail array to the single
                            // entry whose key matches loadingAdnetworkKey, provided one exists, so
                            // only that network loads from the fallback.
                            if (info.adInfoConfig.getinfoFailCount > 0) {
                                val ai = info.adInfoDetailArray.find {
                                    info.adInfoConfig.loadingAdnetworkKey == it.adNetworkKey
                                }
                                ai?.let {
                                    info.adInfoDetailArray.run {
                                        clear()
                                        add(ai)
                                    }
                                }
                                mGetInfo?.methodGetInfo = "failover_cache"
                                // In load mode 1 the failover cache is served while background
                                // retries continue on the backoff schedule.
                                if (1 == info.adInfoConfig.getLoadMode()) {
                                    mIsRetryingGetInfo = true
                                    retryGetInfo()
                                }
                            } else {
                                mGetInfo?.methodGetInfo = "cache"
                            }
                        } catch (ignore: Exception) {
                        }
                        // The cache is applied even when the narrowing above threw, because the
                        // exception is swallowed.
                        mGetInfo?.adInfo = info
                        updateAdInfo(info, true, true)
                    }

                    if (failCache) {
                        // 広告配信設定取得の結果が得られない場合は少し待ってから再度取得に行く
                        mIsGetInfoFailed = true
                    }
                }
            }
        }

        // Resets the backoff, so the next failure starts again at a zero delay; a null adInfo
        // leaves the current settings untouched.
        override fun updateSuccess(adInfo: AdInfo?) {
            mGetInfoRetryCount = 0
            mIsRetryingGetInfo = false
            adInfo?.let {
                updateAdInfo(it, true, true)
            }
        }

    }

    /**
     * Only starts a fresh fetch; its result comes back through whichever listener is set on
     * GetInfo.
     */
    private val mRetryGetInfoRunnable = Runnable {
        mGetInfo?.forceUpdate()
    }
    /**
     * Unless a fetch has failed or the mediator is paused or destroyed, it applies the
     * server-expiry settings without the first-time app-init event. Either way it queues another
     * request 10 seconds later, so the loop continues through a pause and stops only in
     * requestGetInfoUpdate.
     */
    private var mUpdateFromServerRunnable = Runnable {
        if (!mIsGetInfoFailed && !needTaskStop()) {
            updateAdInfo(mGetInfo?.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS),
                    false, true)
        }
        mHandler?.postDelayed({
            requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
        }, 10000)
    }
    /**
     * Applies SDK-expiry settings as a first-time update, then hands over to the server-settings
     * loop after 10 seconds, so the SDK path runs once per request.
     */
    private var mUpdateFromSdkRunnable = Runnable {
        if (!mIsGetInfoFailed && !needTaskStop()) {
            mGetInfo?.getAdInfo(GetInfo.CacheExpirationSettings.SDK_SETTINGS)?.let {
                updateAdInfo(it, true, true)
            }
        }
        mHandler?.postDelayed({
            requestGetInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
        }, 10000)
    }

    /**
     * Cleared at the end of every updateAdInfo call.
     */
    var mIsGetInfoFailed = false
    var mIsLoading = false
    var mGetInfoRetryCount = 0
    /**
     * -1 means not yet known; the first non-null adInfo sets it. Mode 1 enables the no-fill check
     * on resume and retries behind the failover cache, and mode 2 stops the refresh loops and the
     * no-fill check.
     */
    var mLoadMode = -1
    var mGenerateMissingCallback = -1
    var mCheckAdView = -1
    var mAdnwTimeout = 3
    var mLoadTimeout = 0
    var mLoadWithTimeout = 0f
    var mNoFilledCheckToEventTrack: Runnable? = null
    var mHandler: Handler? = null
    /**
     * Seconds of an empty playable list before a no-fill event is sent; checkNoFill overwrites it
     * with the interval from the settings.
     */
    var mNoFilledEventInterval = 5 * 60
    /**
     * Seconds counted so far, in steps of 3 per checkNoFill tick.
     */
    var mNoFilledEventCheckTime = 0
    var mIsNoFilledCheckToEventTrackRunning = false
    var mIsTestMode = false

    var mIsBannerType = false
    var mLoadStartTime = 0
    var mIsAutoLoadValid = true
    var mIsFillEventSent = false

    /**
     * mWorkerList sets the waterfall priority order. mPlayableList holds the workers ready to
     * play, and a worker leaves it when it is selected.
     */
    var mWorkerList: MutableList<AdNetworkWorkerCommon>? = null
    var mPlayableList: MutableList<AdNetworkWorkerCommon>? = null
    /**
     * Keyed by convertMultipleAdNetworkKey; an entry lives from the lookup event until the ready
     * event.
     */
    var mAdnwReadyInfoMap: MutableMap<String, AdNetworkReadyInfo?>? = null

    val playableList: List<AdNetworkWorkerCommon>?
        get() = mPlayableList

    enum class LifeCycleState {
        INIT, RESUME, PAUSE, DESTROY
    }

    /**
     * Each assignment also reports the state name to the tracker for this app ID.
     */
    var mLifeCycleState: LifeCycleState = LifeCycleState.INIT
        set(value) {
            field = value
            AdfurikunEventTracker.setLifecycleState(mAppId, value.name)
        }
    var mIsFirstGetInfo = true
    var mIsFirstChangeMediator = true
    var mIsNotInitializedLoading: Boolean = true
    // endregion field

    open fun failedAdInfo() {
    }

    /**
     * Returns false if the mediator is already paused. The no-fill runnable is kept so resume can
     * post it again, and the refresh runnables are left to check needTaskStop on their own.
     */
    open fun pause(): Boolean {
        if (LifeCycleState.PAUSE == mLifeCycleState) {
            return false
        }
        mLifeCycleState = LifeCycleState.PAUSE
        mNoFilledCheckToEventTrack?.let {
            mIsNoFilledCheckToEventTrackRunning = false
            GlossomAdsHandlerUtils.removeCallbacks(mHandler, it)
        }
        return true
    }

    /**
     * Returns false if the mediator is already resumed. It puts back the internal listener,
     * replacing any listener set through getAdInfo or setGetInfoListener.
     */
    open fun resume(): Boolean {
        if (LifeCycleState.RESUME == mLifeCycleState) {
            return false
        }
        mLifeCycleState = LifeCycleState.RESUME
        mGetInfo?.setGetInfoListener(mGetInfoListener)
        if (1 == mLoadMode && !mIsNoFilledCheckToEventTrackRunning) {
            getNoFilledCheckToEventTrack()?.let {
                mIsNoFilledCheckToEventTrackRunning = true
                mHandler?.post(it)
            }
        }
        return true
    }

    /**
     * Walks mWorkerList in priority order and returns the first worker also found in the target
     * list. For example, workers [A, B, C] with target [C, B] give B. The worker is removed from
     * mPlayableList, not from the target, and unlike the other selectors it does not check
     * isPrepared.
     */
    open fun waterfallPlayableWorker(targetPlayableList: List<AdNetworkWorkerCommon>? = mPlayableList): AdNetworkWorkerCommon? {
        var worker: AdNetworkWorkerCommon? = null
        if (!targetPlayableList.isNullOrEmpty()) {
            val list = mWorkerList
            if (null != list) {
                try {
                    for (it in list) {
                        val index = targetPlayableList.indexOf(it)
                        if (-1 != index) {
                            worker = targetPlayableList[index]
                            mPlayableList?.remove(worker)
                            break
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
        }
        return worker
    }

    /**
     * Replaces the GetInfo listener, so mGetInfoListener stops receiving results until resume
     * installs it again.
     */
    fun getAdInfo(listener: GetInfo.GetInfoListener): AdInfo? {
        return mGetInfo?.let {
            it.setGetInfoListener(listener)
            it.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
        }
    }

    protected fun getAdInfoCache(): AdInfo? {
        return mGetInfo?.adInfoCache
    }

    fun clearAdnwReadyInfoMap() {
        mAdnwReadyInfoMap?.clear()
    }

    /**
     * Created lazily and cached; cancelNoFilledCheck and destroy clear it, so the next call builds
     * a new one.
     */
    fun getNoFilledCheckToEventTrack(): Runnable? {
        if (null == mNoFilledCheckToEventTrack) {
            mNoFilledCheckToEventTrack = Runnable {
                checkNoFill()
            }
        }

        return mNoFilledCheckToEventTrack
    }

    /**
     * A single candidate is returned directly when it is prepared and in mWorkerList. Otherwise
     * the candidates are split by delivery mode: if only one group has entries, that mode is used,
     * and if both do, adInfo chooses. It returns null when GetInfo has no adInfo or no candidate
     * has a known mode.
     */
    fun hybridPlayableWorker(targetPlayableList: List<AdNetworkWorkerCommon>? = mPlayableList): AdNetworkWorkerCommon? {
        if (!targetPlayableList.isNullOrEmpty()) {
            val list = mWorkerList
            if (null != list) {
                targetPlayableList.let {
                    try {
                        if (1 == it.size) {
                            val ret = it[0]
                            if (ret.isPrepared() && -1 != list.indexOf(ret)) {
                                mPlayableList?.remove(ret)
                                return ret
                            }
                        }
                        mGetInfo?.adInfo?.let { adInfo ->
                            val waterfallList = ArrayList<AdNetworkWorkerCommon>()
                            it.filterTo(waterfallList) {
                                DeliveryWeightMode.WATERFALL == it.getAdNetworkDeliveryWeightMode()
                            }
                            val randomList = ArrayList<AdNetworkWorkerCommon>()
                            it.filterTo(randomList) {
                                DeliveryWeightMode.RANDOM == it.getAdNetworkDeliveryWeightMode()
                            }
                            if (waterfallList.isEmpty() && randomList.isEmpty()) {
                                return null
                            } else {
                                val deliveryWeightMode =
                                        if (waterfallList.isEmpty()) {
                                            DeliveryWeightMode.RANDOM
                                        } else if (randomList.isEmpty()) {
                                            DeliveryWeightMode.WATERFALL
                                        } else {
                                            adInfo.getDeliveryWeightModeForHybrid()
                                        }
                                return if (DeliveryWeightMode.WATERFALL == deliveryWeightMode) {
                                    waterfallPlayableWorker(waterfallList)
                                } else {
                                    randomPlayableWorker(randomList)
                                }
                            }
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
        return null
    }

    /**
     * True while a lookup for the key is pending, that is, recorded but not yet marked ready.
     */
    fun isSendEventAdLookup(adNetworkKey: String): Boolean {
        return mAdnwReadyInfoMap?.let {
            return it.containsKey(adNetworkKey)
        } ?: false
    }

    fun needTaskStop(): Boolean {
        return (LifeCycleState.PAUSE == mLifeCycleState ||
                LifeCycleState.DESTROY == mLifeCycleState)
    }

    /**
     * The state is set to DESTROY first so that requestGetInfoUpdate refuses to post new work. It
     * then removes all posted runnables, destroys GetInfo and every worker, and empties the
     * collections; any exception is swallowed.
     */
    open fun destroy() {
        try {
            mLifeCycleState = LifeCycleState.DESTROY
            mHandler?.run {
                removeCallbacks(mUpdateFromServerRunnable)
                removeCallbacks(mUpdateFromSdkRunnable)
            }
            mGetInfo?.destroy()
            mGetInfo = null
            mAdnwReadyInfoMap?.clear()
            mAdnwReadyInfoMap = null

            mHandler?.removeCallbacks(mRetryGetInfoRunnable)

            mNoFilledCheckToEventTrack?.let {
                mHandler?.removeCallbacks(it)
                mNoFilledCheckToEventTrack = null
            }

            mWorkerList?.run {
                forEach {
                    it.destroy()
                }
                mWorkerList?.clear()
            }

            mPlayableList?.clear()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Uses the count before incrementing it. Counts 0, 1, 2, 3 and 4 give 0, 30, 120, 270 and 480
     * seconds, and count 5 gives 0 again.
     */
    fun retryGetInfo() {
        // (リトライ回数 % 5)の2乗×30秒のリトライ間隔
        val delay: Long = mGetInfoRetryCount++.rem(5).let {
            it * it
        }.times(30000L)
        mHandler?.postDelayed(mRetryGetInfoRunnable, delay)
    }

    /**
     * With a limit of 2, the first three failures schedule retries at 0, 30 and 120 seconds, and
     * the fourth, at count 3, returns the cache and resets the count. Without a cache it keeps
     * retrying on the repeating delay cycle.
     */
    fun postGetInfoRetry(): AdInfo? {
        val cache = getAdInfoCache()
        val failCount = cache?.adInfoConfig?.getinfoFailCount ?: 0
        mGetInfoRetryLimit = if (0 < failCount) failCount else 2

        if (mGetInfoRetryCount > mGetInfoRetryLimit && cache != null) {
            mGetInfoRetryCount = 0
            return cache
        }

        // (リトライ回数 % 5)の2乗×30秒のリトライ間隔
        val delay: Long = mGetInfoRetryCount++.rem(5).let {
            it * it
        }.times(30000L)
        mHandler?.postDelayed(mRetryGetInfoRunnable, delay)

        return null
    }

    /**
     * Only prepared candidates that are also in mWorkerList enter the weighted draw, each with its
     * network weight. The drawn worker is removed from mPlayableList; the method returns null if
     * none qualifies.
     */
    fun randomPlayableWorker(targetPlayableList: List<AdNetworkWorkerCommon>? = mPlayableList): AdNetworkWorkerCommon? {
        if (!targetPlayableList.isNullOrEmpty()) {
            val list = mWorkerList
            if (null != list) {
                targetPlayableList.let {
                    try {
                        val rws = RandomWeightSelector()
                        it.forEach {
                            if (it.isPrepared() && -1 != list.indexOf(it)) {
                                rws.add(it.adNetworkKey, it.getAdNetworkWeight(), it)
                            }
                        }
                        if (rws.getEntityCount() > 0) {
                            val entity = rws.nextEntity()
                            entity?.userdata?.let {
                                if (it is AdNetworkWorkerCommon) {
                                    mPlayableList?.remove(it)
                                    return it
                                }
                            }
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
        return null
    }

    fun removeAdnwReadInfo(adNetworkKey: String?) {
        if (!adNetworkKey.isNullOrBlank()) {
            mAdnwReadyInfoMap?.remove(adNetworkKey)
        }
    }

    fun sendEventAdLoad() {
        AdfurikunEventTracker.sendAdLoad(this)
    }

    /**
     * Fires only when the worker is missing from the given list. A null list makes the comparison
     * false, so nothing is sent.
     */
    fun sendEventAdLookup(adNetworkWorker: AdNetworkWorkerCommon?, playableList: List<AdNetworkWorkerCommon>?) {
        if (null != adNetworkWorker && false == playableList?.contains(adNetworkWorker)) {
            sendEventAdLookup(convertMultipleAdNetworkKey(adNetworkWorker), adNetworkWorker.adNetworkKey,
                    false, adNetworkWorker.mLookupId)
        }
    }

    /**
     * Only the key "9998" gets the user ad ID appended, so several instances of it keep separate
     * ready entries. A null worker gives an empty string.
     */
    internal fun convertMultipleAdNetworkKey(adNetworkWorker: AdNetworkWorkerCommon?): String {
        adNetworkWorker?.run {
            val key: String = this.adNetworkKey ?: ""
            val id: String = this.mUserAdId ?: ""
            return if ("9998" == key) {
                "${key}_$id"
            } else {
                key
            }
        }

        return ""
    }

    /**
     * A repeat lookup for a pending key only increments its retry count. A new key, or isLookup
     * set to true, records a fresh entry with the current time and sends the lookup event.
     */
    internal fun sendEventAdLookup(readyInfoKey: String, adNetworkKey: String, isLookup: Boolean, lookupId: String? = null) {
        if (isSendEventAdLookup(readyInfoKey) && !isLookup) {
            mAdnwReadyInfoMap?.get(readyInfoKey)?.let {
                it.retryCount += 1
            }
        } else {
            mAdnwReadyInfoMap?.put(readyInfoKey,
                    AdNetworkReadyInfo(adNetworkKey, System.currentTimeMillis()))
            AdfurikunEventTracker.sendAdLookup(this, adNetworkKey, lookupId = lookupId)
        }
    }

    /**
     * Sends nothing unless a lookup is pending. The entry is removed after sending, so a repeated
     * ready for the same key is ignored until a new lookup is recorded.
     */
    fun sendEventAdReady(readyInfoKey: String, adNetworkKey: String, lookupId: String? = null) {
        if (isSendEventAdLookup(readyInfoKey)) {
            mAdnwReadyInfoMap?.let { map ->
                map[readyInfoKey]?.let {
                    it.readyTime = System.currentTimeMillis()
                    AdfurikunEventTracker.sendAdReady(this, adNetworkKey, it.retryCount, it.tryTime, lookupId = lookupId)
                    map.remove(readyInfoKey)
                }
            }
        }
    }

    /**
     * updateAdInfo sets the flag back to true after each call, so every first-time update sends
     * the event again.
     */
    fun sendEventAppInit() {
        if (mIsFirstGetInfo) {
            AdfurikunEventTracker.sendAppInit(this)
            mIsFirstGetInfo = false
        }
    }

    @Suppress("unused")
    fun sendLoadError(adNetworkKey: String?, lookupId: String? = null) {
        // Fixed error code -1 with the NO_AD error type name as the message.
        val errInfo = EventErrorInfo(LOAD_ERROR_EVENT_TYPE, -1, AdfurikunMovieError.MovieErrorType.NO_AD.name)
        AdfurikunEventTracker.sendLoadError(this, adNetworkKey, errInfo, lookupId = lookupId)
    }

    fun sendLoadError(adNetworkKey: String?, errorCode: Int = -1, errorMessage: String? = "", lookupId: String? = null) {
        val errInfo = EventErrorInfo(LOAD_ERROR_EVENT_TYPE, errorCode, errorMessage)
        AdfurikunEventTracker.sendLoadError(this, adNetworkKey, errInfo, lookupId = lookupId)
    }

    fun sendPlayError(adNetworkKey: String?, errorCode: Int, errorMessage: String, lookupId: String? = null) {
        val errInfo = EventErrorInfo("play_error", errorCode, errorMessage)
        AdfurikunEventTracker.sendVideoError(this, adNetworkKey, errInfo, lookupId = lookupId)
    }

    fun sendNetworkError() {
        val errInfo = EventErrorInfo("network_error")
        AdfurikunEventTracker.sendVideoError(this, null, errInfo)
    }

    fun sendQueueEmpty() {
        val errInfo = EventErrorInfo("queue_empty")
        AdfurikunEventTracker.sendVideoError(this, null, errInfo)
    }

    fun sendExpired(adNetworkKey: String?, lookupId: String? = null) {
        val errInfo = EventErrorInfo("expired")
        AdfurikunEventTracker.sendVideoError(this, adNetworkKey, errInfo, lookupId = lookupId)
    }

    fun setGetInfoListener(listener: GetInfo.GetInfoListener) {
        mGetInfo?.setGetInfoListener(listener)
    }

    fun setTrackingIdInfo(trackingIdInfo: Map<String, String>?) {
        mGetInfo?.setTrackingIdInfo(trackingIdInfo)
    }

    /**
     * When isFirst is set, it records the response time and sends app init. Load mode,
     * missing-callback and ad-view settings come from the first adInfo that supplies them; later
     * values are ignored. A null adInfo still clears the failure flag.
     */
    open fun updateAdInfo(adInfo: AdInfo?, isFirst: Boolean, isNotify: Boolean) {
        if (isFirst) {
            AdfurikunEventTracker.setResponseGetinfoTime(mAppId)
            sendEventAppInit()
        }
        adInfo?.let {
            if (mLoadMode == -1) {
                mLoadMode = it.loadMode
            }
            if (mGenerateMissingCallback == -1) {
                mGenerateMissingCallback = it.generateMissingCallback
            }
            if (mCheckAdView == -1) {
                mCheckAdView = it.checkAdView
            }
        }
        // Mode 2 stops background work: the no-fill check and both refresh runnables are removed.
        if (2 == mLoadMode) {
            cancelNoFilledCheck()
            mHandler?.run {
                removeCallbacks(mUpdateFromServerRunnable)
                removeCallbacks(mUpdateFromSdkRunnable)
            }
        }
        mIsGetInfoFailed = false
        mIsFirstGetInfo = true
    }

    /**
     * Lets subclasses post or remove the same runnable instance that destroy and updateAdInfo
     * remove.
     */
    protected fun getUpdateFromServerRunnable(): Runnable {
        return mUpdateFromServerRunnable
    }

    protected fun getUpdateFromSdkRunnable(): Runnable {
        return mUpdateFromSdkRunnable
    }

    /**
     * Does nothing while a no-fill runnable exists, including one that pause has stopped; resume
     * reposts that one instead.
     */
    protected fun startNoFilledCheck() {
        if (mNoFilledCheckToEventTrack == null) {
            getNoFilledCheckToEventTrack()?.run {
                mNoFilledEventCheckTime = 0
                mIsNoFilledCheckToEventTrackRunning = true
                mHandler?.post(mNoFilledCheckToEventTrack)
            }
        }
    }

    /**
     * Also drops the runnable, so a later startNoFilledCheck creates and posts a new one.
     */
    protected fun cancelNoFilledCheck() {
        mNoFilledCheckToEventTrack?.run {
            mNoFilledEventCheckTime = 0
            mIsNoFilledCheckToEventTrackRunning = false
            GlossomAdsHandlerUtils.removeCallbacks(mHandler, mNoFilledCheckToEventTrack)
            mNoFilledCheckToEventTrack = null
        }
    }

    /**
     * Resizes the existing holder in place, or creates one if there is none.
     */
    fun setViewHolder(width: Int, height: Int) {
        mViewHolder?.apply {
            this.width = width
            this.height = height
        } ?: run {
            mViewHolder = AdfurikunViewHolder(width, height)
        }
    }

    fun setViewHolder(viewHolder: AdfurikunViewHolder?) {
        mViewHolder = viewHolder
    }

    /**
     * Recomputed from the first playable worker's key starting with "1". When the list is empty or
     * null, it returns the last computed value.
     */
    fun isBannerMode(): Boolean {
        try {
            mPlayableList?.run {
                if (this.isNotEmpty()) {
                    mIsBannerType = this[0].adNetworkKey.startsWith("1")
                }
            }
        } catch (ignore: Exception) {
        }

        return mIsBannerType
    }

    /**
     * Follows the first playable worker's flag, or the last known value when the list is empty or
     * null.
     */
    fun isTestMode(): Boolean {
        try {
            mPlayableList?.run {
                if (this.isNotEmpty()) {
                    mIsTestMode = this[0].mIsTestMode
                }
            }
        } catch (ignore: Exception) {
        }

        return mIsTestMode
    }

    // 指定値または配信情報のタイムアウト値(0.1〜60秒)を設定、配信情報の値を優先する
    fun setLoadWithTimeout(timeout: Float = 0f) {
        mLoadWithTimeout = when(timeout >= 0.1f && timeout <= 60f) {
            true -> timeout
            false -> 0f
        }
        val functionTimeout = mGetInfo?.adInfo?.adInfoConfig?.getLoadFunctionTimeout() ?: 0f
        mLoadWithTimeout = when(functionTimeout >= 0.1f && functionTimeout <= 60f) {
            true -> functionTimeout
            false -> mLoadWithTimeout
        }
    }

    /**
     * Generates a new session ID for each call and saves it under the app ID. Synchronized
     * collections are used because workers and Handler callbacks can touch them from different
     * threads. Setting INIT also reports that state to the tracker.
     */
    protected fun initSession(appId: String?, adType: Int) {
        val sessionId = UUID.randomUUID().toString()
        mAppId = appId
        mAdType = adType
        mAppId?.let { FileUtil.saveSessionId(it, sessionId) }

        AdfurikunSdk.currentActivity?.runOnUiThread {
            loadUserAgent()
        }

        mGetInfo = GetInfo(mAppId ?: "", mUserAgent, adType, sessionId)
        mWorkerList = Collections.synchronizedList(ArrayList<AdNetworkWorkerCommon>())
        mPlayableList = Collections.synchronizedList(LinkedList<AdNetworkWorkerCommon>())
        mAdnwReadyInfoMap = Collections.synchronizedMap(HashMap<String, AdNetworkReadyInfo?>())
        mLifeCycleState = LifeCycleState.INIT
    }

    private fun loadUserAgent() {
        mUserAgent = GlossomAdsDevice.getUserAgent(AdfurikunSdk.appContext)
    }

    /**
     * Skips the request when GetInfo has been canceled, when load mode is 2, or after destroy.
     * Otherwise it posts the server or SDK runnable matching the settings.
     */
    protected fun requestGetInfoUpdate(settings: GetInfo.CacheExpirationSettings) {

        if (null != mGetInfo && mGetInfo!!.isGetInfoCanceled || 2 == mLoadMode) {
            return
        }

        if (LifeCycleState.DESTROY != mLifeCycleState) {
            mHandler?.run {
                if (GetInfo.CacheExpirationSettings.SERVER_SETTINGS == settings) {
                    post(mUpdateFromServerRunnable)
                } else {
                    post(mUpdateFromSdkRunnable)
                }
            }
        }
    }

    /**
     * Runs every 3 seconds and acts only when the settings define an AD_NOFILL event and there are
     * workers. With an empty playable list it adds 3 seconds, sends no-fill once the interval is
     * reached, and clears the fill flag. For example, an interval of 9 sends on the third tick.
     * With playable workers it sends one fill event until a later empty tick resets the flag.
     */
    private fun checkNoFill() {
        // 配信対象ゼロの場合のno_fillタイムアウトをチェック
        mGetInfo?.adInfo?.let { adInfo ->
            adInfo.adInfoEventMap?.get(AdInfoEvent.EventType.AD_NOFILL.key)?.let {
                mNoFilledEventInterval = it.interval
                mWorkerList?.run {
                    if (this.isNotEmpty()) {
                        mPlayableList?.run {
                            if (this.isEmpty()) {
                                mNoFilledEventCheckTime += 3
                                if (mNoFilledEventInterval <= mNoFilledEventCheckTime) {
                                    mNoFilledEventCheckTime = 0
                                    val duration = System.currentTimeMillis() / 1000 - mNoFilledEventCheckTime
                                    AdfurikunEventTracker.sendAdNoFill(this@BaseMediatorCommon, duration)
                                }
                                mIsFillEventSent = false
                            } else  {
                                if (!mIsFillEventSent) {
                                    mNoFilledEventCheckTime = 0
                                    mIsFillEventSent = true
                                    AdfurikunEventTracker.sendAdFill(this@BaseMediatorCommon)
                                }

                            }
                        }
                    }
                }
            }
        }
        // Reschedules itself on every tick, even without settings; only pause, cancelNoFilledCheck
        // or destroy remove it.
        getNoFilledCheckToEventTrack()?.let { mHandler?.postDelayed(it, 3000) }
    }
}
