/*
 * Manages one light ad slot. Construction registers the app, builds a GetInfo that fetches ad
 * settings, and creates a white FrameLayout at the requested size. firstLoad resets the per-load
 * state, reads cached settings and queues this instance with NativeLoadingConcurrentHandler.
 * loadToWaiting later passes settings through handlePreload to the subclass's preload. GetInfo
 * listener callbacks feed fetch results into handlePreload, and failed fetches schedule retries
 * with growing delays on a background HandlerThread. resume, pause, changeAdSize and remove post
 * their view and worker work to the main thread handler, and nextAdInfoDetail walks the ordered
 * detail list with a shared cursor.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import java.util.Collections
import java.util.UUID

/**
 * AdfurikunLightAdBase
 * Base class
 */
abstract class AdfurikunLightAdBase(
    activity: Activity?,
    appId: String?,
    width: Int,
    height: Int,
    adType: Int
) {
    var activity: Activity? = null
    internal var mParentLayout: FrameLayout? = null
    internal var mUserAgent: String?=null

    internal var isAutoCenterAlign: Boolean = true

    var appId: String? = null
    var width: Int = 0
    var height: Int = 0
    var adType: Int = 0

    internal var mGetInfo: GetInfo? = null
    internal var mAdInfoDetailArray: List<AdInfoDetail>? = null
    internal var mGetInfoListener: GetInfo.GetInfoListener? = null


    internal var mWorker: LightAdWorker? = null
    internal var isLoading = false
    internal var mGetInfoRetryCount = 0
    internal var mNextAdInfoDetailCount = -1
    internal var mADNWErrorList: MutableList<AdNetworkError?>? = null
    private var mThreadHandler: Handler? = null
    private var mRunnableFetch: Runnable? = null
    private var isFirst = true
    private var hasAdInfo = false
    private var isLoadFromWaiting = false

    /**
     * Extras passed to custom events
     */
    internal var mAdCustomEvent: Bundle? = null

    init {
        AdfurikunEventTracker.setInitTime(appId)

        AdfurikunSdk.initLocal(activity)
        // A new session id is made for each instance; it is saved under appId and handed to
        // GetInfo.
        val sessionId = UUID.randomUUID().toString()
        // runOnUiThread runs at once only when called on the UI thread, so otherwise mUserAgent
        // may still be null when GetInfo is built below; with no current activity it is never set
        // here.
        AdfurikunSdk.currentActivity?.runOnUiThread {
            mUserAgent = GlossomAdsDevice.getUserAgent(AdfurikunSdk.appContext)
        }

        if (appId != null) {
            FileUtil.saveSessionId(appId, sessionId)
        }
        // A null appId reaches GetInfo as an empty string.
        mGetInfo = GetInfo(appId ?: "", mUserAgent, adType, sessionId)
        mGetInfo?.setGetInfoListener(createInfoListener())

        this.activity = activity
        this.appId = appId
        this.width = width
        this.height = height
        this.adType = adType

        // Without an activity there is no parent layout, and every later layout step becomes a
        // null-safe no-op.
        if (activity != null) {
            mParentLayout = FrameLayout(activity).apply {
                setBackgroundColor(Color.WHITE)
            }
            mParentLayout?.layoutParams = ViewGroup.LayoutParams(width, height)
        }

        // synchronizedList serializes single add and clear calls; iterating over it still needs an
        // explicit lock on the list.
        mADNWErrorList = Collections.synchronizedList(ArrayList<AdNetworkError?>())
    }

    /**
     * When getAdInfo returns null, handlePreload does nothing and the flag stays true, so the next
     * successful fetch from the listener calls preload instead.
     */
    internal fun loadToWaiting() {
        isLoadFromWaiting = true
        handlePreload(adInfo = mGetInfo?.getAdInfo())
    }

    /**
     * The lock only covers posting; the worker resumes later, when the main thread runs the
     * runnable.
     */
    @Synchronized
    fun resume() {
        AdfurikunSdk.mainThreadHandler?.post { mWorker?.resume() }
        NativeLoadingConcurrentHandler.resume()
    }

    @Synchronized
    fun pause() {
        AdfurikunSdk.mainThreadHandler?.post { mWorker?.pause() }
        NativeLoadingConcurrentHandler.pause()
    }

    /**
     * width and height change only when the posted runnable runs, not when this call returns.
     */
    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        AdfurikunSdk.mainThreadHandler?.post {
            changeAdSizeInternal(width, height)
        }
    }

    private fun changeAdSizeInternal(width: Int, height: Int) {
        // The fields are set before setLayoutParams because it reads them.
        this.width = width
        this.height = height

        setLayoutParams()

        mWorker?.changeAdSize(width, height)
    }

    /**
     * The queue entry is removed at once, while teardown waits for the main thread; cancelLoop
     * there stops pending retries and quits the fetch thread.
     */
    open fun remove() {
        NativeLoadingConcurrentHandler.removeQueue(this)
        AdfurikunSdk.mainThreadHandler?.post {
            cancelLoop()
            mParentLayout?.removeAllViews()
            mParentLayout = null

            mWorker?.destroy()
            mWorker = null

            mGetInfo?.destroy()
            mGetInfo = null
        }
    }

    /**
     * The bundle replaces any earlier extras rather than merging with them.
     */
    fun addCustomEventExtras(events: Bundle?) {
        // synchronized section
        synchronized(this@AdfurikunLightAdBase) {
            mAdCustomEvent = events
        }
    }

    fun setIsAutoCenterAlign(autoCenterAlign: Boolean) {
        this.isAutoCenterAlign = autoCenterAlign
    }

    /**
     * The first call reads the cache with the SDK expiration setting and sends the app init event,
     * and later calls use the server setting. A cache hit sets hasAdInfo, so handlePreload won't
     * report the load start a second time.
     */
    private fun requestAdInfo() {
        AdfurikunEventTracker.setRequestGetinfoTime(appId)
        if (isFirst) {
            isFirst = false

            val adinfo = mGetInfo?.getAdInfo(GetInfo.CacheExpirationSettings.SDK_SETTINGS)
            if (adinfo != null) {
                hasAdInfo = true
                AdfurikunEventTracker.sendAppInit(getInfo = mGetInfo)
                sendLoadStart()
            }
        } else {
            var adinfo = mGetInfo?.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
            if (adinfo != null) {
                hasAdInfo = true
                sendLoadStart()
            }
        }
    }

    fun setTrackingId(trackingId: Map<String, String>?) {
        mGetInfo?.setTrackingIdInfo(trackingId)
    }

    /**
     * In RANDOM mode each detail's weight is its entry for the current country code, or 0. The
     * AdInfo's own list is cleared and refilled in place with size draws. For size 3 there are
     * three draws, and a draw that yields null or no AdInfoDetail is skipped, so the list can
     * shrink.
     */
    internal fun createRandomWeightAdInfoDetails(adInfo: AdInfo): List<AdInfoDetail> {
        if (DeliveryWeightMode.RANDOM == adInfo.getDeliveryWeightMode()) {
            val size = adInfo.getAdInfoDetailArray().size
            if (size > 0) {
                val adInfoDetailArray = adInfo.getAdInfoDetailArray()
                val selector = RandomWeightSelector()
                val local = Util.countryCodeFromRegion
                // weight each ad network by the weight of the current region
                for (detail in adInfoDetailArray) {
                    var weight = 0
                    detail.weight?.let {
                        if (it.containsKey(local)) {
                            weight = it[local] ?: 0
                        }
                    }
                    selector.add(detail.adNetworkKey, weight, detail)
                }
                adInfoDetailArray.clear()
                for (i in 0 until size) {
                    (selector.nextEntity()?.userdata as? AdInfoDetail)?.let {
                        adInfoDetailArray.add(it)
                    }
                }
                return adInfoDetailArray
            }
        }
        return adInfo.getAdInfoDetailArray()
    }

    /**
     * A fresh load id is created just before the load start is reported.
     */
    private fun sendLoadStart() {
        mGetInfo?.createLoadId()
        AdfurikunEventTracker.sendAdLoad(getInfo = mGetInfo)
    }

    /**
     * The thread and runnable are created lazily and reused across retries until cancelLoop drops
     * them.
     */
    private fun createPostHandler() {
        if (mThreadHandler == null) {
            val th = HandlerThread("adfurikun_light_ad")
            th.start()
            mThreadHandler = Handler(th.looper)
        }
        if (mRunnableFetch == null) {
            mRunnableFetch = Runnable { mGetInfo?.forceUpdate() }
        }
    }

    /**
     * Callbacks are removed before the looper quits. The count is set to -1, so the next onFetched
     * raises it to 0.
     */
    private fun cancelLoop() {
        if (mRunnableFetch != null) {
            mThreadHandler?.removeCallbacks(mRunnableFetch!!)
        }
        mRunnableFetch = null
        mThreadHandler?.looper?.quit()
        mThreadHandler = null
        mGetInfoRetryCount = -1
    }

    private fun createLoop() {
        createPostHandler()

        // Kotlin's % keeps the dividend's sign. Counts 1, 2, 3, 4 and 5 give delays of 0, 30, 120,
        // 270 and 480 seconds, and count 6 wraps to 0. A count of 0 gives step -1, so the delay is
        // 30 seconds.
        val step = ((mGetInfoRetryCount - 1) % 5).toLong()
        val duration = step * step * 30 * 1000

        if (mRunnableFetch != null) {
            mThreadHandler?.postDelayed(mRunnableFetch!!, duration)
        }
    }

    /**
     * Returns false while a load is running. Setting the cursor to -1 makes the first
     * nextAdInfoDetail call read index 0.
     */
    internal fun firstLoad(): Boolean {
        if (isLoading) {
            return false
        }
        isLoading = true
        isLoadFromWaiting = false
        hasAdInfo = false
        mNextAdInfoDetailCount = -1
        mAdInfoDetailArray = null
        mADNWErrorList?.clear()
        requestAdInfo()

        NativeLoadingConcurrentHandler.addQueue(this)
        return true
    }

    /**
     * With count 3 or more and a cache, the cached info is returned and the count reset. Otherwise
     * the count rises and forceUpdate is scheduled, and the returned null makes handlePreload do
     * nothing. From 0 the retries run at 0, 30 and 120 seconds before the cache is used; with no
     * cache they keep cycling.
     */
    private fun onFetched(): AdInfo? {
        val info = mGetInfo?.getAdInfoCache()
        if (mGetInfoRetryCount > 2 && info != null) {
            // retry exceeded. give up a repair and return cache.
            mGetInfoRetryCount = 0
            return info
        } else {
            mGetInfoRetryCount++
            createLoop()
            return null
        }
    }

    /**
     * fetchAdInfo is true only for a successful fetch result, which is what sends the app init
     * event here.
     */
    private fun handlePreload(fetchAdInfo: Boolean = false, adInfo: AdInfo?) {
        if (adInfo != null) {
            AdfurikunEventTracker.setResponseGetinfoTime(appId)

            if (fetchAdInfo) {
                AdfurikunEventTracker.sendAppInit(getInfo = mGetInfo)
            }
            if (!hasAdInfo) {
                hasAdInfo = true
                sendLoadStart()
            }

            // Reordering errors are swallowed, so the waiting preload below is still reached with
            // the list as it was.
            try {
                if (DeliveryWeightMode.WATERFALL == adInfo.getDeliveryWeightMode()) {
                    // The list is replaced only when the conversion returns something, so an empty
                    // result keeps the original order.
                    val details = Util.convertSameAdNetworkWeight(adInfo.getAdInfoDetailArray())
                    if (details.size > 0) {
                        adInfo.getAdInfoDetailArray().clear()
                        adInfo.getAdInfoDetailArray().addAll(details)
                    }
                } else if (DeliveryWeightMode.HYBRID == adInfo.getDeliveryWeightMode()) {
                    adInfo.sortOnHybrid()
                }
            } catch (e: Exception) {
            }

            // The flag is cleared before preload, so one waiting request triggers at most one
            // preload.
            if (isLoadFromWaiting) {
                isLoadFromWaiting = false
                preload(adInfo)
            }
        }
    }

    /**
     * The base does nothing; subclasses override it to start loading with the given settings.
     */
    internal open fun preload(adInfo: AdInfo?) {
        // not implement
    }

    /**
     * The cursor advances before the read and still advances when the read fails. A null list or
     * an index past the end returns null.
     */
    internal fun nextAdInfoDetail(adInfoDetailArray: List<AdInfoDetail>?): AdInfoDetail? {
        try {
            mNextAdInfoDetailCount++
            return adInfoDetailArray?.get(mNextAdInfoDetailCount)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The parent's type decides which LayoutParams class is used, and centering is added only when
     * isAutoCenterAlign is set. Any other parent type, or no parent at all, gets plain params with
     * no centering.
     */
    internal fun setLayoutParams() {
        // in case with FrameLayout, etc.
        mParentLayout?.let {
            (it.getParent() as ViewGroup?)?.let {
                if (it is FrameLayout) {
                    val params = FrameLayout.LayoutParams(width, height)
                    if (isAutoCenterAlign) {
                        params.gravity = Gravity.CENTER
                    }
                    mParentLayout?.layoutParams = params
                } else if (it is RelativeLayout) {
                    val params = RelativeLayout.LayoutParams(width, height)
                    if (isAutoCenterAlign) {
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    mParentLayout?.layoutParams = params
                } else if (it is LinearLayout) {
                    val params = LinearLayout.LayoutParams(width, height)
                    if (isAutoCenterAlign) {
                        params.gravity = Gravity.CENTER
                    }
                    mParentLayout?.layoutParams = params
                } else {
                    val params = ViewGroup.LayoutParams(width, height)
                    mParentLayout?.layoutParams = params
                }
            } ?: run {
                val params = ViewGroup.LayoutParams(width, height)
                mParentLayout?.layoutParams = params
            }
        }
    }

    /**
     * The listener is built once and cached. A success first cancels the retry loop, and a success
     * with null info is handled like a failure.
     */
    private fun createInfoListener(): GetInfo.GetInfoListener? {
        if (mGetInfoListener == null) {
            mGetInfoListener = object : GetInfo.GetInfoListener {
                override fun updateFail(failType: Int, reason: String?, e: Exception?) {
                    handlePreload(adInfo = onFetched())
                }

                override fun updateSuccess(adInfo: AdInfo?) {
                    cancelLoop()
                    if (adInfo != null) {
                        handlePreload(true, adInfo)
                    } else {
                        handlePreload(adInfo = onFetched())
                    }
                }
            }
        }
        return mGetInfoListener
    }

    /**
     * Ad networks handled by light ads
     */
    internal fun isTargetAdNetwork(adNetworkKey: String?): Boolean {
        // Only an exact match with one of the listed keys returns true; null and any other string
        // return false.
        when (adNetworkKey) {
            "6016", "6018", "6019", "6040", "6041", "6060" -> return true
            else -> return false
        }
    }

    companion object
}
