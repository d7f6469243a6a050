/*
 * Holds the shared state of an ad mediation loop and helpers that order and choose ad network
 * entries. This state is the worker lists borrowed from an attached BaseMediatorCommon, the
 * current AdInfo, counters, flags and key lists. attachMediator must run first: it copies the app
 * id, the handler, and the worker and playable lists by reference, and it creates fresh loading
 * and error lists; until then those lists are null. The usual flow is that updateAdInfo stores a
 * newly sorted AdInfo, sortWorkers prunes and reorders the shared lists to match it, and
 * getNextAdInfoDetail picks the first entry that has no worker yet.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import java.util.ArrayList
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.HashMap

abstract class MediatorCommon {

    /**
     * Set only by attachMediator; resetState, needTaskStop and setCheckPrepareInterval read from
     * it and do nothing for it while it is null.
     */
    internal var mMovieMediator: BaseMediatorCommon? = null

    private var mAppId: String? = null

    protected val appId: String?
        get() = mAppId

    private var mAdInfo: AdInfo? = null
    protected val adInfo: AdInfo?
        get() = mAdInfo

    private var mPreviousAdInfo: AdInfo? = null
    protected val previousAdInfo: AdInfo?
        get() = mPreviousAdInfo

    private var mHandler: Handler? = null
    protected val handler: Handler?
        get() = mHandler

    private var mStopped = false
    protected val isStopped: Boolean
        get() = mStopped

    private var mWaitingRetry = false
    protected val isWaitingRetry: Boolean
        get() = mWaitingRetry

    private var mFirstLoad = false
    protected val isFirstLoad: Boolean
        get() = mFirstLoad

    private var mWorkerList: MutableList<AdNetworkWorkerCommon>? = null
    protected val workerList: MutableList<AdNetworkWorkerCommon>?
        get() = mWorkerList

    private var mPlayableList: MutableList<AdNetworkWorkerCommon>? = null
    protected val playableList: MutableList<AdNetworkWorkerCommon>?
        get() = mPlayableList

    /**
     * Null until attachMediator gives it a new synchronized list; here only notifyPreparedWorkers
     * appends to it, and only resetState clears it.
     */
    private var mLoadingList: MutableList<AdNetworkWorkerCommon>? = null // 読み込み処理をした広告を入れるリスト
    protected val loadingList: MutableList<AdNetworkWorkerCommon>?
        get() = mLoadingList

    private var mPlayableEmpty = false
    protected val isPlayableEmpty: Boolean
        get() = mPlayableEmpty

    private var mRetryCount = 0
    protected val retryCount: Int
        get() = mRetryCount

    private var mLoadCount = 0
    protected val loadCount: Int
        get() = mLoadCount

    /**
     * Default of 2 until setMaxRetry changes it; nothing in this class reads it.
     */
    private var mMaxRetry = 2
    protected val maxRetry: Int
        get() = mMaxRetry

    private var mLastLoadTime: Long = 0
    protected val lastLoadTime: Long
        get() = mLastLoadTime

    private var mCurrentWorker: AdNetworkWorkerCommon? = null
    protected val currentWorker: AdNetworkWorkerCommon?
        get() = mCurrentWorker

    private var mLoadingWorker: AdNetworkWorkerCommon? = null
    protected val loadingWorker: AdNetworkWorkerCommon?
        get() = mLoadingWorker

    /**
     * Only key "9998" gets the user ad id appended, so its entries with different user ad ids stay
     * distinct: ("9998","abc") gives "9998_abc", ("9998",null) gives "9998_", ("6000","x") gives
     * "6000", and a null key gives "".
     */
    internal fun convertMultipleAdNetworkKey(adNetworkKey: String?, userAdId: String?): String {
        return when (adNetworkKey) {
            "9998" -> "${adNetworkKey}_${userAdId ?: ""}"
            null -> ""
            else -> adNetworkKey
        }
    }

    /**
     * Clears the worker and playable lists in place, and these are the mediator's own list
     * objects, so the mediator's lists are emptied too. Exceptions from clearing are swallowed so
     * the counters still reset. The key lists, AdInfo and flags are left unchanged.
     */
    protected fun resetState() {
        try {
            mWorkerList?.clear()
            mPlayableList?.clear()
            mErrorList?.clear()
            mLoadingList?.clear()
        } catch (ignored: Exception) {
        }
        mLoadCount = 0
        mRetryCount = 0
        mCurrentWorker = null
        mLoadingWorker = null
        mMovieMediator?.run {
            mGetInfoRetryCount = 0
            clearAdnwReadyInfoMap()
        }
    }

    /**
     * The four key lists are synchronized lists that are never replaced; in this class only
     * mRemovedKeys is written, by sortWorkers.
     */
    private var mTriedKeys: MutableList<String> =
        Collections.synchronizedList(ArrayList())
    protected val triedKeys: MutableList<String>
        get() = mTriedKeys

    private var mReadyKeys: MutableList<String> =
        Collections.synchronizedList(ArrayList())
    protected val readyKeys: MutableList<String>
        get() = mReadyKeys

    private var mSkippedKeys: MutableList<String> =
        Collections.synchronizedList(ArrayList())
    protected val skippedKeys: MutableList<String>
        get() = mSkippedKeys

    private var mRemovedKeys: MutableList<String> =
        Collections.synchronizedList(ArrayList())
    protected val removedKeys: MutableList<String>
        get() = mRemovedKeys

    private var mErrorList: MutableList<AdNetworkError>? = null
    protected val errorList: MutableList<AdNetworkError>?
        get() = mErrorList

    /**
     * Delay in milliseconds, 1000 by default; setCheckPrepareInterval recomputes it together with
     * mTimeoutSeconds.
     */
    private var mPrepareInterval: Long = 1000
    protected val prepareInterval: Long
        get() = mPrepareInterval

    private var mTimeoutSeconds = 3
    protected val timeoutSeconds: Int
        get() = mTimeoutSeconds

    /**
     * Incremented once for each AdInfo that updateAdInfo accepts.
     */
    private var mInfoUpdateCount = 0
    protected val infoUpdateCount: Int
        get() = mInfoUpdateCount

    /**
     * Synchronized map exposed read-only through workerMap; nothing in this class adds to it.
     */
    private var mWorkerMap: MutableMap<String, AdNetworkWorkerCommon> =
        Collections.synchronizedMap(HashMap<String, AdNetworkWorkerCommon>())

    protected val workerMap: Map<String, AdNetworkWorkerCommon>
        get() = mWorkerMap


    /**
     * Function: setCheckPrepareInterval
     * Description: AdNetworkWorkerの読み込み間隔を決定する。
     */
    fun setCheckPrepareInterval() {
        // With a positive timeout, the time is multiplied by 1000 and split evenly across the
        // AdInfo entries. For example, 10f and 4 entries give 10000 / 4 = 2500. With no entries,
        // nothing changes. A missing mediator or a timeout of zero or less falls back to 1000 and
        // the AdInfo's adnwTimeout, or 3.
        if ((mMovieMediator?.mLoadWithTimeout ?: 0f) > 0) {
            val size = mAdInfo?.adInfoDetailArray?.size ?: 0
            if (size > 0) {
                val totalTimeout = (mMovieMediator?.mLoadWithTimeout ?: 0f) * 1000

                mPrepareInterval = totalTimeout.toLong() / size

                // プライベート変数(mTimeoutSeconds)を更新
                mTimeoutSeconds = 1
                // Intervals over 1000 are split into whole seconds: 2500 gives mTimeoutSeconds = 2
                // and an interval of 2500 / 2 = 1250. Intervals of 1000 or less keep a timeout of
                // 1, so 5f over 10 entries gives 500 and 1.
                if (mPrepareInterval > 1000) {
                    mTimeoutSeconds = (mPrepareInterval / 1000).toInt()
                    mPrepareInterval /= mTimeoutSeconds
                }
            }
        } else {
            mPrepareInterval = 1000
            mTimeoutSeconds = mAdInfo?.adnwTimeout ?: 3
        }
    }

    /**
     * getNetworkType treats 1 as Wifi and any other value as Mobile.
     */
    var mConnectState: Int = 0

    protected fun needTaskStop(): Boolean {
        return mMovieMediator?.needTaskStop() ?: false
    }

    /**
     * Records a "loading" error with code 0 for the current loading worker, at most once per
     * adNetworkKey. It does nothing when no worker is loading or before attachMediator.
     */
    fun addAdNetworkLoadingError() {
        val loadingWorker = mLoadingWorker ?: return
        val errorList = mErrorList ?: return
        if (errorList.none { it.adNetworkKey == loadingWorker.adNetworkKey }) {
            // ここで追記する情報が読み込み中の Error ID を明記
            errorList.add(AdNetworkError(loadingWorker.adNetworkKey, 0, "loading"))
        }
    }

    /**
     * A null mediator is ignored and the earlier state is kept. Each call replaces the loading and
     * error lists with empty ones, which drops their old entries.
     */
    protected fun attachMediator(mediator: BaseMediatorCommon?) {
        mediator?.let {
            mAppId = it.mAppId
            mHandler = it.mHandler
            mWorkerList = it.mWorkerList
            mPlayableList = it.mPlayableList
            mMovieMediator = it
            mLoadingList = Collections.synchronizedList(ArrayList())
            mErrorList = Collections.synchronizedList(ArrayList())
        }
    }

    protected fun getNetworkType(): String {
        return if (1 == mConnectState) {
            "Wifi"
        } else {
            "Mobile"
        }
    }

    /**
     * Returns the first entry, in AdInfo order, whose converted key matches no worker's converted
     * key. If the worker list is null, this is the first entry. If an exception is thrown while
     * scanning, it is logged and that entry counts as taken, so the search moves on. Returns null
     * with no AdInfo or no free entry.
     */
    protected fun getNextAdInfoDetail(): AdInfoDetail? {
        return mAdInfo?.adInfoDetailArray?.firstOrNull { detail ->
            // mWorkerListのAdNetworkWorkerのアダプタキーに含まれていなければtrue
            try {
                mWorkerList?.none { worker ->
                    convertMultipleAdNetworkKey(detail.adNetworkKey, detail.userAdId) == convertMultipleAdNetworkKey(worker.adNetworkKey, worker.mUserAdId)
                } ?: true
            } catch (e: Exception) {
                LogUtil.detail_e("adfurikun", "${getNetworkType()}: SetupWorkerTask")
                LogUtil.detail_e("adfurikun", e.message.toString())
                false
            }
        }
    }

    //優先順にsortする
    @Synchronized
    protected fun sortWorkers() {
        // Acts only in WATERFALL mode with at least one entry. Workers whose converted keys are
        // missing from the new entry list are removed from both lists and their raw keys are added
        // to mRemovedKeys. Both lists are then ordered by each key's position in the entry list.
        // An index-out-of-bounds or concurrent-modification exception ends the work quietly and
        // can leave it half done.
        mAdInfo?.run {
            try {
                if (deliveryWeightMode == DeliveryWeightMode.WATERFALL && adInfoDetailArray.size > 0) {
                    //新しいキーリスト
                    val newWorkerKeyList = ArrayList<String?>()
                    adInfoDetailArray.forEach { detail ->
                        newWorkerKeyList.add(convertMultipleAdNetworkKey(detail.adNetworkKey, detail.userAdId))
                    }

                    //新しいリストに含まれていないWorkerを抽出
                    val removeList = ArrayList<AdNetworkWorkerCommon>()
                    mWorkerList?.forEach { worker ->
                        if (!newWorkerKeyList.contains(convertMultipleAdNetworkKey(worker.adNetworkKey, worker.mUserAdId))) {
                            removeList.add(worker)
                        }
                    }

                    //抽出したWorkerはmWorkerListから削除する
                    removeList.forEach { worker ->
                        mWorkerList?.remove(worker)
                        mPlayableList?.remove(worker)
                        mRemovedKeys.add(worker.adNetworkKey)
                    }

                    //mPlayableListが空になったら
                    if (mPlayableList?.size == 0) {
                        // Only ever set to true here, even when the playable list was already
                        // empty.
                        mPlayableEmpty = true
                    }

                    // 一度sortedWithで優先順位に従ってソートした配列を生成し、
                    // clearしてからaddAllで元の配列に反映させる
                    mPlayableList?.run {
                        // Sorts a copy, then clears and refills the same list object so the
                        // mediator sharing it sees the new order. For example, keys [A,B,C] turn
                        // playable [C,A] into [A,C]. A worker whose key is not in the list gets
                        // index -1 and sorts first.
                        val tempList = this.sortedWith { o1, o2 ->
                            val key1 = newWorkerKeyList.indexOf(convertMultipleAdNetworkKey(o1.adNetworkKey, o1.mUserAdId))
                            val key2 = newWorkerKeyList.indexOf(convertMultipleAdNetworkKey(o2.adNetworkKey, o2.mUserAdId))
                            when {
                                key1 > key2 -> 1
                                key1 == key2 -> 0
                                else -> -1
                            }
                        }
                        this.clear()
                        this.addAll(tempList)
                    }
                    mWorkerList?.run {
                        val tempList = this.sortedWith { o1, o2 ->
                            val key1 = newWorkerKeyList.indexOf(convertMultipleAdNetworkKey(o1.adNetworkKey, o1.mUserAdId))
                            val key2 = newWorkerKeyList.indexOf(convertMultipleAdNetworkKey(o2.adNetworkKey, o2.mUserAdId))
                            when {
                                key1 > key2 -> 1
                                key1 == key2 -> 0
                                else -> -1
                            }
                        }
                        this.clear()
                        this.addAll(tempList)
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // とりあえず無視しておく
            } catch (e: ConcurrentModificationException) {
                // とりあえず無視しておく
            }
        }
    }

    /**
     * 現在のadInfoと指定されたadInfoを比較して、違うなら更新する
     * @param adInfo
     * @return boolean
     */
    @Synchronized
    protected fun updateAdInfo(adInfo: AdInfo?): Boolean {
        // Compares by identity: passing the same object again returns false even if its contents
        // changed. The incoming AdInfo is sorted in place before being stored, and HYBRID is
        // sorted only when loadMode is 2. Worker lists are not touched here.
        if (adInfo != null && mAdInfo !== adInfo) {
            LogUtil.detail("adfurikun", "GetInfoを更新")
            // 更新処理

            // WorkerListのソートは行わず、adInfoのArrayのソートだけ
            mInfoUpdateCount++
            // 重み付けモードがWATERFALLの場合
            when {
                adInfo.deliveryWeightMode == DeliveryWeightMode.WATERFALL -> {
                    adInfo.sortOnWeighting(mAppId)
                }
                adInfo.deliveryWeightMode == DeliveryWeightMode.HYBRID && adInfo.loadMode == 2 -> {
                    adInfo.sortOnHybrid()
                }
            }
            // mAdInfo更新
            mAdInfo = adInfo
            return true
        }
        return false
    }

    protected fun isNotLoading(worker: AdNetworkWorkerCommon): Boolean {
        return !worker.mIsLoading
    }

    protected fun setPreviousAdInfo(mPrevAdInfo: AdInfo?) {
        this.mPreviousAdInfo = mPrevAdInfo
    }

    protected fun setLoadingWorker(mLoadingAdNetwork: AdNetworkWorkerCommon?) {
        this.mLoadingWorker = mLoadingAdNetwork
    }

    protected fun setCurrentWorker(mCurrAdNetwork: AdNetworkWorkerCommon?) {
        this.mCurrentWorker = mCurrAdNetwork
    }

    protected fun setLastLoadTime(mLatestLoadTime: Long) {
        this.mLastLoadTime = mLatestLoadTime
    }

    protected fun setTimeoutSeconds(mTimeoutSeconds: Int) {
        this.mTimeoutSeconds = mTimeoutSeconds
    }

    protected fun setPlayableEmpty(mPlayableEmpty: Boolean) {
        this.mPlayableEmpty = mPlayableEmpty
    }

    protected fun setMaxRetry(mMaxRetry: Int) {
        this.mMaxRetry = mMaxRetry
    }

    protected fun setWaitingRetry(mWaitingRetry: Boolean) {
        this.mWaitingRetry = mWaitingRetry
    }

    protected fun setLoadCount(mLoadCount: Int) {
        this.mLoadCount = mLoadCount
    }

    protected fun setRetryCount(mRetryCount: Int) {
        this.mRetryCount = mRetryCount
    }

    protected fun setStopped(mStopped: Boolean) {
        this.mStopped = mStopped
    }

    protected fun setFirstLoad(mFirstLoad: Boolean) {
        this.mFirstLoad = mFirstLoad
    }

    /**
     * Only for RANDOM mode with at least one entry, and otherwise returns null. Each entry's
     * weight is looked up under the region's country code, and a missing code or value gives 0.
     * The passed AdInfo's own array is then refilled and returned.
     */
    protected fun selectRandomWeightOrder(mAdInfo: AdInfo?): MutableList<AdInfoDetail>? {
        return mAdInfo?.let {
            if (DeliveryWeightMode.RANDOM == it.deliveryWeightMode) {
                val detailArray = it.adInfoDetailArray
                val prevSize = detailArray.size
                if (prevSize > 0) {
                    val selector = RandomWeightSelector()
                    val countryCode = Util.countryCodeFromRegion
                    detailArray.forEach { detail ->
                        val adNetworkKey = convertMultipleAdNetworkKey(detail.adNetworkKey, detail.userAdId)
                        var weight = 0
                        // 国コードのweightが取得できる場合はそれを使い、取得できない場合は0で処理する
                        detail.weight?.run {
                            if (containsKey(countryCode)) {
                                get(countryCode)?.run {
                                    weight = this
                                }
                            }
                        }
                        selector.add(adNetworkKey, weight, detail)
                    }
                    // Clears the array, then draws prevSize times from the selector. Draws that
                    // return null or non-AdInfoDetail userdata add nothing, so the array can come
                    // back shorter than before.
                    detailArray.clear()
                    for (i in 0 until prevSize) {
                        selector.nextEntity()?.run {
                            val detail = this.userdata as? AdInfoDetail
                            detail?.apply {
                                detailArray.add(this)
                            }
                        }
                    }
                    return detailArray
                }
                null
            } else {
                null
            }
        }
    }

    /**
     * 読み込み処理をしたリストにworkerを追加し、準備完了しているworkerに対してactionを実行する
     * @param worker 読み込み処理をしたAdNetworkWorker
     */
    protected fun notifyPreparedWorkers(worker: AdNetworkWorkerCommon, action: (AdNetworkWorkerCommon) -> Unit) {
        // Appends the worker, so a worker added twice is visited twice. Every prepared worker in
        // the list is passed to the action on each call, not just the new one. A worker that is
        // not an AdNetworkWorker is skipped, because the cast gives null and null is not false. A
        // concurrent modification stops the loop silently. Before attachMediator, nothing happens.
        mLoadingList?.run {
            this.add(worker)
            try {
                this.forEach { otherWorker ->
                    if (otherWorker.isPrepared()) {
                        // 再生エラー時に読み込み中のものがprepare完了状態に移行した時に再生ポーズに入っていたら終わる
                        if ((otherWorker as? AdNetworkWorker)?.isPlayErrorPauseLoad == false) {
                            action(otherWorker)
                        }
                    }
                }
            } catch (e: ConcurrentModificationException) {
                // 想定されているエラーなので無視でOK
            }
        }
    }
}
