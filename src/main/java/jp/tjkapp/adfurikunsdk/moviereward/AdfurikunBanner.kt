/*
 * Wraps one banner ad for an app id. Construction builds a sized view holder, a loading core and a
 * view, then registers with the SDK lifecycle. Loads go to the core through an internal listener
 * that stores the returned ad info and relays it to the caller's listener; play hands that info to
 * the view once and then clears it. Layout calls are posted to the main-thread handler and find
 * this banner's container by a per-instance tag inside one RelativeLayout shared by all banners of
 * the activity. overlayOnActivity must run first, because move, setGravity and fitWidth act only
 * on a container already attached under that root.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * Defaults to a 320x180 holder and tag "0". With a null activity no holder, core or view is built
 * and the observer is not registered, so later calls that go through them do nothing.
 */
class AdfurikunBanner @JvmOverloads constructor(
    activity: Activity?,
    private val mAppId: String?,
    width: Int = 320,
    height: Int = 180,
    tag: String = "0"
) : AdfurikunLifeCycleObserver() {
    /**
     * The caller's load listener, read by innerLoadListener each time a callback arrives, so
     * replacing it takes effect without rebuilding the wrapper.
     */
    private var loadListener: AdfurikunBannerLoadListener? = null

    private var innerLoadListener: AdfurikunBannerLoadListener? = null

    private var videoListener: AdfurikunBannerVideoListener? = null

    /**
     * Set by the inner listener on a successful load and cleared by applyAdInfo or onDestroy;
     * isPrepared reports whether it is non-null.
     */
    private var adInfo: AdfurikunBannerAdInfo? = null

    /**
     * FrameLayout that overlayOnActivity creates around bannerView and tags with uniqueId;
     * changeAdSize resizes it and onDestroy detaches it.
     */
    private var containerLayout: FrameLayout? = null
    val tag: String = tag

    /**
     * Holds the current width and height; changeAdSize updates it and overlayOnActivity copies it
     * into the container's params.
     */
    private var viewHolder: AdfurikunViewHolder? = null
    private var bannerBase: AdfurikunBannerBase? = null
    private var bannerView: AdfurikunBannerView? = null

    init {
        if (null != activity) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "banner init called")
            AdfurikunEventTracker.setInitTime(mAppId)
            AdfurikunSdk.initLocal(activity)
            AdfurikunSdk.addAfurikunLifeCycleObserver(this)
            AdfurikunEventTracker.sendAdnwCriticalError(mAppId)
            mInfo = TAG
            // The same holder instance is passed to both bannerBase and bannerView.
            val holder = Util.createViewHolder(activity, width, height)
            viewHolder = holder
            bannerBase = AdfurikunBannerBase(mAppId, holder)
            bannerView = AdfurikunBannerView(activity, viewHolder)
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                mAppId,
                "banner init called. null activity"
            )
            LogUtil.debug_e("adfurikun", "AdfurikunBanner: activity is null can not init!")
        }
    }

    /**
     * The activity lifecycle callbacks are no-ops; pausing and resuming happen in applicationPause
     * and applicationResume.
     */
    override fun onPause() {
        // Nothing
    }

    override fun onResume() {
        // Nothing
    }

    override fun onStart() {
        // Nothing
    }

    override fun onStop() {
        // Nothing
    }

    @Deprecated("This method does not currently work. Will be deleted")
    fun pause() {
        // Nothing
    }

    @Deprecated("This method does not currently work. Will be deleted")
    fun resume() {
        // Nothing
    }

    @Synchronized
    override fun applicationPause() {
        // Runs on the main thread; if the handler is null nothing is paused. The core is paused
        // before the view.
        AdfurikunSdk.mainThreadHandler?.let {
            it.post {
                bannerBase?.pause()
                bannerView?.pause()
            }
        }
    }

    @Synchronized
    override fun applicationResume() {
        AdfurikunSdk.mainThreadHandler?.let {
            it.post {
                bannerBase?.resume()
                bannerView?.resume()
            }
        }
    }

    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            mAppId,
            "banner changeAdSize called. width: $width, height: $height"
        )

        AdfurikunSdk.mainThreadHandler?.let {
            it.post {
                try {
                    viewHolder?.let {
                        it.width = width
                        it.height = height
                    }

                    // change container size
                    containerLayout?.let {
                        // Safe cast: if the container's params are not RelativeLayout params the
                        // container keeps its size, but the view is still resized.
                        val frameLayout = it.layoutParams as? RelativeLayout.LayoutParams
                        frameLayout?.run {
                            this.width = width
                            this.height = height
                            it.layoutParams = this
                        }
                    }

                    // change view size
                    bannerView?.changeAdSize(width, height)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Built from mAppId and this instance, so banners sharing an app id still get their own tag.
     */
    private val uniqueId: String
        get() = "AdfurikunBannerView_" + mAppId + "_" + System.identityHashCode(this)

    /**
     * Scales the container to the full display width while keeping its aspect ratio. Example: a
     * 320x180 container on a 1080-wide decor view gives ratio 0.5625 and height 607;
     * verticalGravity 2 with displaySizeH 1920 gives offset 1313. changeAdSize and move post
     * further tasks, so they run after this one finishes.
     */
    @Synchronized
    fun fitWidth(verticalGravity: Int, displaySizeH: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            mAppId,
            "banner fitWidth called. verticalGravity: $verticalGravity, displaySizeH: $displaySizeH"
        )
        AdfurikunSdk.mainThreadHandler?.let {
            it.post {
                AdfurikunSdk.currentActivity?.let { activity ->
                    val view = getOrCreateRootLayout(activity)
                        .findViewWithTag<FrameLayout>(uniqueId)
                    view?.let {
                        val params = it.layoutParams as RelativeLayout.LayoutParams
                        // height that keeps the aspect ratio at the full display width
                        val ratio = params.height.toDouble() / params.width
                        val displaySize = getDisplaySize(AdfurikunSdk.currentActivity)
                        val height = (displaySize.x * ratio).toInt()
                        //change size
                        val offset =
                            computeOffset(verticalGravity, displaySizeH, height.toFloat())

                        changeAdSize(displaySize.x, height)
                        move(0, offset.toInt())
                    }
                }
            }
        }
    }

    @Synchronized
    fun fitWidth(verticalGravity: Int) {
        val activity = AdfurikunSdk.currentActivity
        // Uses the current activity's decor view height, which is 0 before the view is laid out.
        val displaySizeH = getDisplaySize(activity).y.toFloat()
        fitWidth(verticalGravity, displaySizeH)
    }

    @Synchronized
    fun getAdInfo(): AdfurikunBannerAdInfo? {
        return adInfo
    }

    @Synchronized
    fun getBannerView(): View? {
        return bannerView
    }

    @Synchronized
    fun isPrepared(): Boolean {
        return adInfo != null
    }

    @Synchronized
    fun load() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "banner load called")
        // Passes a timeout of 0.
        loadInternal(0.0f)
    }

    @Synchronized
    fun loadWithTimeout(timeout: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            mAppId,
            "banner loadWithTimeout($timeout) called"
        )
        loadInternal(timeout)
    }

    @Synchronized
    fun move(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "banner move called. x: $x, y: $y")

        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let { activity ->
                try {
                    val frameLayout = getOrCreateRootLayout(activity)
                        .findViewWithTag<FrameLayout>(uniqueId)
                    frameLayout?.run {
                        (layoutParams as RelativeLayout.LayoutParams).apply {
                            leftMargin = x
                            topMargin = y
                            layoutParams = this
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The teardown is posted, but the observer is removed at once on the calling thread, so it
     * runs before the teardown. Order: destroy the view, detach the container, remove the core,
     * then drop listeners, ad info and holder.
     */
    override fun onDestroy() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "banner onDestroy called")
        AdfurikunSdk.mainThreadHandler?.post {
            bannerView?.run {
                destroy()
                bannerView = null
            }

            containerLayout?.let {
                (it.parent as? ViewGroup)?.run {
                    removeView(it)
                }
                containerLayout = null
            }

            bannerBase?.run {
                remove()
                bannerBase = null
            }

            loadListener = null
            innerLoadListener = null
            videoListener = null
            adInfo = null
            viewHolder = null
        }
        AdfurikunSdk.removeAfurikunLifeCycleObserver(this)
    }

    @Synchronized
    fun overlayOnActivity() {
        overlayOnActivity(0, 0)
    }

    @Synchronized
    fun play() {
        play(null)
    }

    @Synchronized
    fun releaseBannerView() {
        // Destroys the view but keeps the reference, so later calls still reach it.
        bannerView?.destroy()
    }

    @Deprecated(
        "This method does not currently work. Will be deleted",
        ReplaceWith("onDestroy()")
    )
    @Synchronized
    fun remove() {
        onDestroy()
    }

    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int) {
        // Uses the decor view size of the current activity, 0x0 if it is not laid out.
        val point = getDisplaySize(AdfurikunSdk.currentActivity)
        setGravity(horizontalGravity, verticalGravity, point.x.toFloat(), point.y.toFloat())
    }

    fun setIsAutoCenterAlign(autoCenterAlign: Boolean) {
        bannerView?.setAutoCenterAlign(autoCenterAlign)
    }

    fun setTrackingId(trackingId: Map<String, String>?) {
        // Does nothing when the core or its mediator is null.
        bannerBase?.mMediator?.setTrackingIdInfo(trackingId)
    }

    /**
     * Consumes adInfo: it is cleared even when bannerView is null, so each loaded result feeds at
     * most one play. The video listener reaches the view only here, and only when adInfo is set.
     */
    private fun applyAdInfo() {
        adInfo?.let { adInfo ->
            bannerView?.let {
                it.prepare(adInfo)
                it.setAdfurikunBannerVideoListener(videoListener)
            }
        }

        adInfo = null
    }

    // 1: center, 2: end (bottom / right), otherwise start
    private fun computeOffset(verticalGravity: Int, displaySizeH: Float, height: Float): Float {
        return when (verticalGravity) {
            1 -> (displaySizeH - height) / 2
            2 -> displaySizeH - height
            else -> 0f
        }
    }

    @Synchronized
    fun setGravity(
        horizontalGravity: Int,
        verticalGravity: Int,
        displaySizeW: Float,
        displaySizeH: Float
    ) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            mAppId,
            "banner setGravity called. horizontalGravity: $horizontalGravity, verticalGravity: $verticalGravity, displaySizeW: $displaySizeW, displaySizeH: $displaySizeH"
        )


        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let { activity ->
                val view = getOrCreateRootLayout(activity)
                    .findViewWithTag<FrameLayout>(uniqueId)

                view?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        val width = width.toDouble()
                        val height = height.toDouble()

                        // These hold the params' width and height as plain Int pixel values;
                        // offsets are truncated to Int.
                        val widthPercent = width.toInt()
                        val heightPercent = height.toInt()
                        val horizontalOffset = computeOffset(horizontalGravity, displaySizeW, widthPercent.toFloat()).toInt()
                        val verticalOffset = computeOffset(verticalGravity, displaySizeH, heightPercent.toFloat()).toInt()

                        changeAdSize(widthPercent, heightPercent)
                        move(horizontalOffset, verticalOffset)
                    }
                }
            }
        }
    }

    @Synchronized
    fun overlayOnActivity(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            mAppId,
            "banner overlayOnActivity called. x: $x, y: $y"
        )

        AdfurikunSdk.mainThreadHandler?.post {
            val activity = AdfurikunSdk.currentActivity
            if (activity != null) {
                try {
                    val view = getBannerView()
                    if (view != null) {
                        val containerParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                        containerParams.apply {
                            leftMargin = x
                            topMargin = y
                        }

                        viewHolder?.let {
                            containerParams.width = it.width
                            containerParams.height = it.height
                        }

                        containerLayout?.let {
                            it.layoutParams = containerParams
                        } ?: run {
                            // A view can have only one parent, so a new container is made only
                            // while the banner view is unattached.
                            if (view.parent == null) {
                                val containerLayout = FrameLayout(activity)
                                containerLayout.addView(view)
                                containerLayout.tag = uniqueId
                                containerLayout.layoutParams = containerParams

                                this@AdfurikunBanner.containerLayout = containerLayout
                            }
                        }

                        val rootView = getOrCreateRootLayout(activity)

                        // A container already in the root, or one with a parent elsewhere, is not
                        // added again.
                        rootView.findViewWithTag<View>(uniqueId) ?: run {
                            containerLayout?.let {
                                if (it.parent != null) return@let

                                rootView.addView(containerLayout)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    @Synchronized
    fun play(customParams: Map<String, String>?) {
        if (customParams?.isNotEmpty() == true) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                mAppId,
                "banner play called. customParams: $customParams"
            )
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                mAppId,
                "banner play called"
            )
        }

        if (videoListener == null) {
            LogUtil.debug_severe(
                "AdfurikunBannerVideoListener is null. Please call to setAdfurikunBannerVideoListener."
            )
        }
        AdfurikunSdk.mainThreadHandler?.post {
            bannerView?.let {
                try {
                    applyAdInfo()
                    it.play(customParams)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Hands the video listener to the worker only when both are non-null.
     */
    internal fun prepareWorkerOnly(worker: NativeAdWorker?) {
        val listener = videoListener
        if (listener != null && worker != null) {
            worker.setAdfurikunBannerVideoListener(listener)
        }
    }

    /**
     * Only here does bannerBase receive the inner listener, so adInfo is recorded only after this
     * has been called at least once.
     */
    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) {
        loadListener = listener
        bannerBase?.setAdfurikunBannerLoadListener(getInnerLoadListener())
    }

    fun setAdfurikunBannerVideoListener(listener: AdfurikunBannerVideoListener?) {
        videoListener = listener
    }

    /**
     * Created once and reused; every call returns the same wrapper instance.
     */
    private fun getInnerLoadListener(): AdfurikunBannerLoadListener? {
        if (innerLoadListener == null) {
            innerLoadListener = object : AdfurikunBannerLoadListener {
                override fun onBannerLoadError(error: AdfurikunMovieError?, appID: String?) {
                    AdfurikunDebugLogEventManager.addDebugLogEvent(
                        mAppId,
                        "onBannerLoadError returned. error: ${error?.errorType?.name}"
                    )
                    loadListener?.onBannerLoadError(error, appID)
                }

                override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appID: String?) {
                    // A null result is only logged; the caller's listener is not notified.
                    if (adInfo != null) {
                        AdfurikunDebugLogEventManager.addDebugLogEvent(
                            mAppId,
                            "onBannerLoadFinish returned. adNetworkKey: ${adInfo.adNetworkKey}"
                        )

                        this@AdfurikunBanner.adInfo = adInfo

                        loadListener?.onBannerLoadFinish(adInfo, appID)
                    } else {
                        LogUtil.debug(
                            "adfurikun",
                            "onBannerLoadFinish adInfo is null"
                        )
                    }
                }
            }
        }
        return innerLoadListener
    }

    /**
     * A missing load listener is reported as a severe error, but the load is still posted.
     */
    private fun loadInternal(timeout: Float) {
        if (loadListener == null) {
            LogUtil.debug_severe(
                "AdfurikunBannerLoadListener is null. Please call to setAdfurikunBannerLoadListener."
            )
            AdfurikunEventTracker.sendSevereError(
                bannerBase?.mMediator,
                "AdfurikunBannerLoadListener is null. Please call to setAdfurikunBannerLoadListener.",
                appId = mAppId
            )
        }
        AdfurikunSdk.mainThreadHandler?.post { bannerBase?.load(timeout) }
    }

    /**
     * Returns the decor view size. It is 0x0 when the activity, window or decor view is null or
     * not yet laid out.
     */
    private fun getDisplaySize(activity: Activity?): Point {
        val size = Point()
        activity?.let {
            val window = it.window
            window?.let {
                val decorView = it.decorView
                decorView?.let {
                    size.x = it.width
                    size.y = it.height
                }
            }
        }
        return size
    }

    companion object {
        private val TAG = "AdfurikunBanner"

        /**
         * Synchronized on the companion, so all banners share one root per activity, found by its
         * fixed tag. When it is missing, a full-screen RelativeLayout is added over the activity's
         * content.
         */
        @Synchronized
        private fun getOrCreateRootLayout(activity: Activity?): RelativeLayout {
            activity?.window?.decorView?.let {
                it.findViewWithTag<RelativeLayout>("AdfurikunBannerViewRoot")?.apply {
                    return@getOrCreateRootLayout this
                }
            }

            // 最初の1度しかnewされない (次回は↑で取得する)
            val rootLayout = RelativeLayout(activity)
            rootLayout.tag = "AdfurikunBannerViewRoot"

            activity?.addContentView(
                rootLayout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            return rootLayout
        }
    }
}
