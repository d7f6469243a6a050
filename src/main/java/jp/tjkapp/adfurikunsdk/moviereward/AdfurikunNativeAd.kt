/*
 * Wraps a native video ad for one app id. The constructor builds one size holder that is passed to
 * both a loading base and a player view. Public calls are written to the debug log and then posted
 * to the SDK main-thread handler, where private helpers ending in OnMainThread do the work. Load
 * results return through an internal listener that stores the ad info and forwards it to the app's
 * listener, and play uses that info to prepare the player before it plays. Placement calls put the
 * player in a wrapper FrameLayout inside one RelativeLayout root that all instances on the
 * activity share, and each wrapper is found by its own tag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * The synchronized methods hold the instance lock only while they log and post. The posted
 * main-thread work runs later, outside that lock. If mainThreadHandler is null, the post is
 * skipped and the call does nothing.
 */
class AdfurikunNativeAd : AdfurikunLifeCycleObserver {

    private val appId:                          String?
    private val adTag:                          String
    /**
     * Null when the activity was null or after destroy, so calls that go through it become no-ops.
     */
    private var adBase:                         AdfurikunNativeAdBase?

    private var loadListener:                   AdfurikunNativeAdLoadListener? = null
    /**
     * Created lazily once by getInternalLoadListener, so adBase always receives the same wrapper
     * object.
     */
    private var internalLoadListener:           AdfurikunNativeAdLoadListener? = null
    private var videoListener:                  AdfurikunNativeAdVideoListener? = null
    /**
     * Filled only by a non-null load result and cleared by prepareAdView or destroy, so isPrepared
     * is true only between a finished load and the next play.
     */
    private var adInfo:                         AdfurikunNativeAdInfo? = null
    /**
     * Created by the first overlay. It stays null until then, so move, setGravity and fitWidth
     * find no wrapper to act on.
     */
    private var adLayout:                       FrameLayout? = null
    /**
     * Its width and height set the wrapper's size on overlay, and changeAdSize updates them.
     */
    private var viewHolder:                     AdfurikunViewHolder?
    private var playerView:                     AdfurikunNativeAdPlayerView?

    @JvmOverloads
    constructor(
        activity:   Activity?,
        mAppId:     String?,
        width:      Int = 320,
        height:     Int = 180,
        tag:        String = "0"
    ) : super() {
        this.appId = mAppId
        this.adTag = tag
        // With a null activity, nothing is registered and every component stays null.
        if (activity != null) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "nativeAd init called")
            // 計測
            AdfurikunEventTracker.setInitTime(mAppId)

            AdfurikunSdk.initLocal(activity)
            AdfurikunSdk.addAfurikunLifeCycleObserver(this)
            AdfurikunEventTracker.sendAdnwCriticalError(mAppId)

            mInfo = logTag

            // A single holder is shared by adBase and playerView, so both start from the same
            // width and height.
            val holder = Util.createViewHolder(activity, width, height)
            viewHolder = holder
            adBase = AdfurikunNativeAdBase(mAppId, holder)
            playerView = AdfurikunNativeAdPlayerView(activity, holder)
        } else {
            this.adBase = null
            this.playerView = null
            this.viewHolder = null
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "nativeAd init called. null activity")
            LogUtil.debug_e("adfurikun", "AdfurikunNativeAd: activity is null can not init!")
        }
    }

    /**
     * This tag is how the wrapper FrameLayout is found in the shared root layout. Each instance
     * produces its own tag, even with the same appId.
     */
    private fun buildUniqueId(): String =
        "AdfurikunNativeAdView_" + appId + "_" + System.identityHashCode(this)

    @Synchronized fun addCustomEventExtras(params: Bundle?) {
        adBase?.addCustomEventExtras(params)
    }

    @Synchronized override fun applicationPause() {
        AdfurikunSdk.mainThreadHandler?.post {
            pauseOnMainThread(this)
        }
    }

    @Synchronized override fun applicationResume() {
        AdfurikunSdk.mainThreadHandler?.post {
            resumeOnMainThread(this)
        }
    }

    @Synchronized fun changeAdSize(width: Int, height: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd changeAdSize called. width: $width, height: $height")
        AdfurikunSdk.mainThreadHandler?.post {
            changeAdSizeOnMainThread(this, width, height)
        }
    }

    @Synchronized fun fitWidth(verticalGravity: Int) {
        // Uses the current activity's decor view height, which is 0 when there is no activity or
        // window.
        fitWidth(verticalGravity, getDisplaySize(AdfurikunSdk.currentActivity).y.toFloat())
    }

    @Synchronized fun getAdInfo() : AdfurikunNativeAdInfo? {
        return adInfo
    }

    @Synchronized public fun isPrepared() : Boolean {
        // Becomes false again once play has consumed the info in prepareAdView.
        return adInfo != null
    }

    @Synchronized public fun getNativeAdView(): View? {
        return playerView
    }

    @Synchronized public fun load() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd load called")
        loadInternal(0.0f)
    }

    @Synchronized fun loadWithTimeout(timeout: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd loadWithTimeout($timeout) called")
        loadInternal(timeout)
    }

    @Synchronized fun move(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd move called. x: $x, y: $y")
        AdfurikunSdk.mainThreadHandler?.post {
            moveOnMainThread(this, x, y)
        }
    }

    override fun onDestroy() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd onDestroy called")
        AdfurikunSdk.mainThreadHandler?.post {
            destroyOnMainThread(this)
        }
        // The observer is removed at once, while the teardown itself runs later on the main
        // thread.
        AdfurikunSdk.removeAfurikunLifeCycleObserver(this)
    }

    @Synchronized fun overlayOnActivity() {
        overlayOnActivity(0, 0)
    }

    @Synchronized fun play() {
        play(null)
    }

    @Synchronized public fun releaseNativeAdView() {
        // Unlike onDestroy, this destroys the player but keeps the playerView reference, the
        // wrapper and adBase.
        playerView?.destroy()
    }

    @Deprecated("This method does not currently work. Will be deleted",
        ReplaceWith("onDestroy()"))
    @Synchronized fun remove() {
        onDestroy()
    }

    @Synchronized fun setGravity(horizontalGravity: Int, verticalGravity: Int) {
        val point = getDisplaySize(AdfurikunSdk.currentActivity)
        setGravity(horizontalGravity, verticalGravity, point.x.toFloat(), point.y.toFloat())
    }

    public fun setIsAutoCenterAlign(autoCenterAlign: Boolean) {
        playerView?.setAutoCenterAlign(autoCenterAlign)
    }

    fun setTrackingId(trackingId : Map<String, String>?) {
        adBase?.mMediator?.setTrackingIdInfo(trackingId)
    }

    fun getTag(): String {
        return adTag
    }

    @Synchronized fun fitWidth(verticalGravity: Int, displaySizeH: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd fitWidth called. verticalGravity: $verticalGravity, displaySizeH: $displaySizeH")
        AdfurikunSdk.mainThreadHandler?.post {
            fitWidthOnMainThread(this, verticalGravity, displaySizeH)
        }
    }

    @Synchronized fun overlayOnActivity(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd overlayOnActivity called. x: $x, y: $y")
        AdfurikunSdk.mainThreadHandler?.post {
            overlayOnMainThread(this, x, y)
        }
    }

    @Synchronized fun play(customParams: Map<String, String>?) {
        if (!customParams.isNullOrEmpty()) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd play called. customParams: $customParams")
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd play called")
        }

        // Only a warning; playback is still posted without a listener.
        if (videoListener == null) {
            LogUtil.debug_severe(
                "AdfurikunNativeAdVideoListener is null. Please call to setAdfurikunNativeAdVideoListener."
            )
        }
        AdfurikunSdk.mainThreadHandler?.post {
            playOnMainThread(this, customParams)
        }
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunNativeAdLoadListener?) {
        this.loadListener = listener
        // The app listener is never handed to adBase directly. adBase gets the internal wrapper,
        // which reads loadListener when each callback fires, so a later listener swap takes effect
        // without rewrapping.
        adBase?.setAdfurikunNativeAdLoadListener(getInternalLoadListener())
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunNativeAdVideoListener?) {
        this.videoListener = listener
    }

    internal fun prepareWorkerOnly(worker: NativeAdWorker?) {
        // Does nothing unless both the worker and a video listener are present.
        videoListener?.let { worker?.setAdfurikunNativeAdVideoListener(it) }
    }

    /**
     * Prepares the player only when a loaded ad is waiting. The info is then discarded, so a
     * second play without a new load skips prepare and plays as is.
     */
    private fun prepareAdView() {
        adInfo?.let { info ->
            playerView?.let {
                it.prepare(info)
                it.setAdfurikunNativeAdVideoListener(videoListener)
            }
        }
        adInfo = null
    }

    private fun getInternalLoadListener(): AdfurikunNativeAdLoadListener? {
        if (internalLoadListener == null) {
            internalLoadListener = object: AdfurikunNativeAdLoadListener {
                override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) {
                    AdfurikunDebugLogEventManager.addDebugLogEvent(this@AdfurikunNativeAd.appId, "onNativeAdLoadError returned. error: ${error?.errorType?.name}")
                    (this@AdfurikunNativeAd.loadListener)?.onNativeAdLoadError(error, appId)
                }
                override fun onNativeAdLoadFinish(adInfo: AdfurikunNativeAdInfo?, appId: String?) {
                    // A null result is only logged; the app listener is not told about it.
                    if (adInfo != null) {
                        AdfurikunDebugLogEventManager.addDebugLogEvent(this@AdfurikunNativeAd.appId, "onNativeAdLoadFinish returned. adNetworkKey: ${adInfo.adNetworkKey}")
                        this@AdfurikunNativeAd.adInfo = adInfo
                        this@AdfurikunNativeAd.loadListener?.onNativeAdLoadFinish(adInfo, appId)
                    } else {
                        LogUtil.debug("adfurikun", "onNativeAdLoadFinish adInfo is null")
                    }
                }
            }
        }
        return internalLoadListener
    }

    @Synchronized fun setGravity(horizontalGravity: Int, verticalGravity: Int, displaySizeW: Float, displaySizeH: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "nativeAd setGravity called. horizontalGravity: $horizontalGravity, verticalGravity: $verticalGravity, displaySizeW: $displaySizeW, displaySizeH: $displaySizeH")
        AdfurikunSdk.mainThreadHandler?.post {
            setGravityOnMainThread(this, displaySizeW, displaySizeH, horizontalGravity, verticalGravity)
        }
    }

    private fun loadInternal(timeout: Float) {
        // A missing listener is reported as a severe error, but the load is still posted.
        if (loadListener == null) {
            LogUtil.debug_severe(
                "AdfurikunNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener."
            )
            val msg = "AdfurikunNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener."
            AdfurikunEventTracker.sendSevereError(adBase?.mMediator, msg, appId = appId)
        }
        AdfurikunSdk.mainThreadHandler?.post {
            loadOnMainThread(this, timeout)
        }
    }

    /**
     * Reads the decor view's current size, which stays at (0, 0) with no activity or before the
     * first layout pass.
     */
    private fun getDisplaySize(activity: Activity?): Point {
        val point = Point(0, 0)
        activity?.window?.decorView?.let {
            point.set(it.width, it.height)
        }
        return point
    }

    // gravity 1 centers the ad, 2 puts it at the far edge, anything else at the start
    private fun calculateOffset(gravity: Int, displaySize: Float, size: Float): Float =
        when (gravity) {
            // For example, a display of 1080 and a size of 320 give 380 for gravity 1 and 760 for
            // gravity 2. A display size of 0 makes both of these negative.
            1 -> (displaySize - size) / 2
            2 -> displaySize - size
            else -> 0.0f
        }

    private fun pauseOnMainThread(nativeAd: AdfurikunNativeAd) {
        nativeAd.adBase?.pause()
        nativeAd.playerView?.pause()
    }

    private fun resumeOnMainThread(ad: AdfurikunNativeAd) {
        ad.adBase?.resume()
        ad.playerView?.resume()
    }

    private fun loadOnMainThread(ad: AdfurikunNativeAd, timeout: Float) {
        ad.adBase?.load(timeout)
    }

    private fun overlayOnMainThread(pAd: AdfurikunNativeAd, x: Int, y: Int) {
        // Does nothing without a current activity. Exceptions thrown while attaching are
        // swallowed.
        AdfurikunSdk.currentActivity?.let { activity ->
            try {
                pAd.playerView?.let { playerView ->
                    val activityLayoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = x
                        topMargin = y
                        // When a holder exists, its width and height replace WRAP_CONTENT.
                        pAd.viewHolder?.let {
                            width = it.width
                            height = it.height
                        }
                    }
                    // A second overlay only updates the wrapper's margins and size.
                    pAd.adLayout?.let { adLayout ->
                        adLayout.layoutParams = activityLayoutParams
                    } ?: run {
                        // If the player already has a parent, no wrapper is created, and nothing
                        // is added to the root below.
                        if (playerView.parent == null) {
                            pAd.adLayout = FrameLayout(activity).also {
                                it.addView(playerView)
                                it.tag = pAd.buildUniqueId()
                                it.layoutParams = activityLayoutParams
                            }
                        }
                    }
                    val root = getOrCreateRootLayout(activity)
                    // The tag check keeps one wrapper per instance in the root, and the parent
                    // check avoids adding a view that is already attached.
                    if (root.findViewWithTag<View>(pAd.buildUniqueId()) == null) {
                        // ルート要素に追加
                        pAd.adLayout?.let {
                            if (pAd.adLayout?.parent == null) {
                                root.addView(it)
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun moveOnMainThread(pAd: AdfurikunNativeAd, x: Int, y: Int) {
        AdfurikunSdk.currentActivity?.let { activity ->
            try {
                val root = getOrCreateRootLayout(activity)
                // Acts only after an overlay has added the wrapper. If the layout params are not
                // RelativeLayout params, the cast throws and the exception is swallowed.
                root.findViewWithTag<FrameLayout>(pAd.buildUniqueId())?.let { frameLayout ->
                    (frameLayout.layoutParams as RelativeLayout.LayoutParams).let { params ->
                        params.leftMargin = x
                        params.topMargin = y
                        // Reassigning the params is what applies the new margins.
                        frameLayout.layoutParams = params
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun destroyOnMainThread(pAd: AdfurikunNativeAd) {
        // 描画コンポーネント
        pAd.playerView?.destroy()
        // Order: first destroy the player, then detach the wrapper from its parent, then remove
        // adBase, then drop the references. The shared root layout stays in the activity.
        pAd.playerView = null
        // 広告用ラッパーレイアウトの削除
        pAd.adLayout?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        pAd.adLayout = null
        pAd.adBase?.remove()
        // 参照コンポーネントの削除
        pAd.loadListener = null
        pAd.internalLoadListener = null
        pAd.videoListener = null
        pAd.adInfo = null
        pAd.viewHolder = null
        pAd.adBase = null
    }

    private fun playOnMainThread(pAd: AdfurikunNativeAd, customParams: Map<String, String>?) {
        pAd.playerView?.let {
            try {
                // Prepare must come before play so that a newly loaded ad is shown.
                pAd.prepareAdView()
                it.play(customParams)
            } catch (ignored: java.lang.Exception) {
            }
        }
    }

    private fun changeAdSizeOnMainThread(ad: AdfurikunNativeAd, width: Int, height: Int) {
        try {
            ad.viewHolder?.let {
                // The holder is updated even without a wrapper, so a later overlay uses the new
                // size.
                it.width = width
                it.height = height
            }
            (ad.adLayout?.run { layoutParams as? RelativeLayout.LayoutParams})?.let {
                it.width = width
                it.height = height
                ad.adLayout?.layoutParams = it
            }
            ad.playerView?.let {
                it.changeAdSize(width, height)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    private fun setGravityOnMainThread(
        ad: AdfurikunNativeAd,
        displaySizeW: Float,
        displaySizeH: Float,
        horizontalGravity: Int,
        verticalGravity: Int
    ) {
        AdfurikunSdk.currentActivity?.let {
            getOrCreateRootLayout(it).findViewWithTag<FrameLayout>(ad.buildUniqueId())?.let { view ->
                (view.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    val width = params.width
                    val height = params.height
                    val x = calculateOffset(
                        horizontalGravity,
                        displaySizeW,
                        width.toFloat()
                    ).toInt()
                    val y = calculateOffset(
                        verticalGravity,
                        displaySizeH,
                        height.toFloat()
                    ).toInt()
                    // These calls post again, so the resize and the move run as later main-thread
                    // messages, in this order.
                    ad.changeAdSize(width, height)
                    ad.move(x, y)
                }
            }

        }
    }

    private fun fitWidthOnMainThread(pAd: AdfurikunNativeAd, verticalGravity: Int, displaySizeH: Float) {
        AdfurikunSdk.currentActivity?.let {
            getOrCreateRootLayout(it).findViewWithTag<FrameLayout>(pAd.buildUniqueId())?.let { view ->
                (view.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    val aspectRate = params.height.toDouble() / params.width.toDouble()
                    // The width comes from the decor view, while the vertical offset uses the
                    // displaySizeH passed in.
                    val displaySize = getDisplaySize(it)
                    val nowHeight = (displaySize.x * aspectRate).toInt()

                    val y = calculateOffset(
                        verticalGravity,
                        displaySizeH,
                        nowHeight.toFloat()
                    ).toInt()

                    pAd.changeAdSize(displaySize.x, nowHeight)
                    pAd.move(0, y)
                }
            }
        }
    }

    companion object {
        private const val logTag = "AdfurikunNativeAd"

        /**
         * Locks on the companion object. The root is looked up by a fixed tag in the decor view,
         * and the first caller adds it as a full-size content view, which every instance then
         * reuses.
         */
        @Synchronized private fun getOrCreateRootLayout(activity: Activity?): RelativeLayout {
            val root: RelativeLayout? = activity?.window?.decorView?.findViewWithTag("AdfurikunNativeAdViewRoot")
            if (root != null) {
                return root
            } else {
                return RelativeLayout(activity).apply {
                    tag = "AdfurikunNativeAdViewRoot"
                    activity?.addContentView(this, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                }
            }
        }
    }

    // region deprecated method
    @Deprecated("This method does not currently work. Will be deleted")
    fun pause() {}

    /**
     * Does nothing; resuming is handled by applicationResume.
     */
    @Deprecated("This method does not currently work. Will be deleted")
    fun resume() {}
    // endregion

    // region override
    override fun onStart() {
    }

    /**
     * These activity lifecycle callbacks do nothing here. Pause and resume arrive through
     * applicationPause and applicationResume instead.
     */
    override fun onStop() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }
    // endregion override
}
