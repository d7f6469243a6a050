/*
 * Shows a rectangle ad over the current activity, built from a loading base, a view and a shared
 * view holder. Most public calls log a debug event and then post their work to the SDK's main
 * thread handler, where private companion helpers act on the instance's fields. If the handler is
 * null, the posted work does not run. A load goes through rectangleBase, and an internal listener
 * stores the result in adInfo before passing it on to the user's listener; play then hands adInfo
 * to the view and clears it. overlayOnActivity wraps the view in a FrameLayout whose tag is unique
 * to this instance and adds it to a root layout shared by all instances in the activity, and move,
 * setGravity and fitWidth find that container by its tag, so they act only after it has been
 * attached.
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
 * The default size of 320 by 180 goes to Util.createViewHolder. With a null activity no holder,
 * base or view is created, so the null-safe calls below do nothing beyond logging.
 */
class AdfurikunRectangle @JvmOverloads constructor(
    activity: Activity?,
    private val appId: String?,
    width: Int = 320,
    height: Int = 180,
    val tag: String = "0"
) : AdfurikunLifeCycleObserver() {

    companion object {
        private const val TAG = "AdfurikunRectangle"

        @JvmSynthetic
        @Synchronized
        private fun getOrCreateRootLayout(activity: Activity): RelativeLayout {
            // The root is looked up by tag in the decor view and is created only once per
            // activity, then shared by every rectangle instance. The method is synchronized on the
            // companion, so two callers cannot both miss the lookup and add two roots.
            return activity.window?.decorView?.findViewWithTag<RelativeLayout?>("AdfurikunRectangleViewRoot") ?: RelativeLayout(activity).apply {
                tag = "AdfurikunRectangleViewRoot"
                activity.addContentView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        @JvmSynthetic
        private fun attachLayout(self: AdfurikunRectangle, x: Int, y: Int) {
            AdfurikunSdk.currentActivity?.let { act ->
                try {
                    self.rectangleView?.let { view ->
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.leftMargin = x
                        params.topMargin = y

                        var isSet = false
                        self.viewHolder?.let {
                            params.width = it.width
                            params.height = it.height
                        }

                        self.containerLayout?.let {
                            it.layoutParams = params
                            isSet = true
                        }

                        // A new container is built only when none exists and the view has no
                        // parent. If the view already sits in some other parent, no container is
                        // made and nothing is attached.
                        if (!isSet && view.parent == null) {
                            self.containerLayout = FrameLayout(act).apply {
                                addView(view)
                                tag = self.createUniqueId()
                                layoutParams = params
                            }
                        }

                        val root = getOrCreateRootLayout(act)
                        // The tag lookup and the parent check together keep the same container
                        // from being added to the root twice when overlayOnActivity is called
                        // again.
                        if (root.findViewWithTag<FrameLayout?>(self.createUniqueId()) == null) {
                            self.containerLayout?.let {
                                if (it.parent == null) {
                                    root.addView(it)
                                }
                            }
                        }
                    }
                } catch (e: Exception) { }
            }
        }

        @JvmSynthetic
        private fun moveLayout(self: AdfurikunRectangle, x: Int, y: Int) {
            AdfurikunSdk.currentActivity?.let { act ->
                try {
                    getOrCreateRootLayout(act).findViewWithTag<FrameLayout?>(self.createUniqueId())?.let { layout ->
                        val params = layout.layoutParams as RelativeLayout.LayoutParams
                        params.leftMargin = x
                        params.topMargin = y
                        layout.layoutParams = params
                    }
                } catch (e: Exception) { }
            }
        }

        @JvmSynthetic
        private fun playWithParams(self: AdfurikunRectangle, customParams: MutableMap<String, String>?) {
            self.rectangleView?.let {
                try {
                    self.prepareAdInfo()
                    it.play(customParams)
                } catch (e: Exception) { }
            }
        }

        @JvmSynthetic
        private fun loadBase(self: AdfurikunRectangle, timeout: Float) {
            // load() passes 0 as the timeout, and loadWithTimeout passes the caller's value
            // unchanged.
            self.rectangleBase?.load(timeout)
        }

        @JvmSynthetic
        private fun pauseAll(self: AdfurikunRectangle) {
            self.rectangleBase?.pause()
            self.rectangleView?.pause()
        }

        @JvmSynthetic
        private fun resumeAll(self: AdfurikunRectangle) {
            self.rectangleBase?.resume()
            self.rectangleView?.resume()
        }

        @JvmSynthetic
        private fun destroyAll(self: AdfurikunRectangle) {
            // The view is destroyed before its container is removed from the root. After this
            // every field is null, so any later posted helper finds nothing to act on.
            self.rectangleView?.destroy()
            self.rectangleView = null
            (self.containerLayout?.parent as? ViewGroup)?.removeView(self.containerLayout)
            self.containerLayout = null
            self.rectangleBase?.remove()
            self.loadListener = null
            self.internalLoadListener = null
            self.videoListener = null
            self.adInfo = null
            self.viewHolder = null
            self.rectangleBase = null
        }

        @JvmSynthetic
        private fun resizeAd(self: AdfurikunRectangle, width: Int, height: Int) {
            try {
                self.viewHolder?.let {
                    it.width = width
                    it.height = height
                }

                (self.containerLayout?.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    it.width = width
                    it.height = height
                    self.containerLayout?.layoutParams = it
                }

                self.rectangleView?.changeAdSize(width, height)
            } catch (e: Exception) { }
        }

        @JvmSynthetic
        private fun applyGravity(self: AdfurikunRectangle, displaySizeW: Float, displaySizeH: Float, horizontalGravity: Int, verticalGravity: Int) {
            AdfurikunSdk.currentActivity?.let { act ->
                getOrCreateRootLayout(act).findViewWithTag<FrameLayout?>(self.createUniqueId())?.let { view ->
                    val layoutParams = view.layoutParams as RelativeLayout.LayoutParams

                    // This is the container's own width, e.g. 320.
                    val cr = layoutParams.width
                    val cb = layoutParams.height

                    val x = self.calculateOffset(horizontalGravity, displaySizeW, cr.toFloat()).toInt()
                    val y = self.calculateOffset(verticalGravity, displaySizeH, cb.toFloat()).toInt()

                    // changeAdSize and move post again, so they run as later main-thread tasks,
                    // after this one finishes.
                    self.changeAdSize(cr, cb)
                    self.move(x, y)
                }
            }
        }

        @JvmSynthetic
        private fun applyFitWidth(self: AdfurikunRectangle, verticalGravity: Int, displaySizeH: Float) {
            AdfurikunSdk.currentActivity?.let { act ->
                getOrCreateRootLayout(act).findViewWithTag<FrameLayout?>(self.createUniqueId())?.let { view ->
                    val layoutParams = view.layoutParams as RelativeLayout.LayoutParams

                    // Example: a 320x180 container gives a ratio of 0.5625. A decor view width of
                    // 1080 then gives a height of 607, and vertical gravity 1 with displaySizeH
                    // 1920 gives y = (1920 - 607) / 2 = 656.
                    val campaignRatio = layoutParams.height.toDouble() / layoutParams.width
                    // The width always comes from the current activity's decor view, while the
                    // height used for the vertical offset is the one the caller passed in.
                    val display = self.getDisplaySize(act)
                    val cr = display.x
                    val cb = (cr * campaignRatio).toInt()

                    val y = self.calculateOffset(verticalGravity, displaySizeH, cb.toFloat()).toInt()

                    self.changeAdSize(cr, cb)
                    self.move(0, y)
                }
            }
        }
    }

    /**
     * This is the user's listener. The base is given the internal wrapper instead.
     */
    private var loadListener: AdfurikunRectangleLoadListener? = null
    private var internalLoadListener: AdfurikunRectangleLoadListener? = null
    private var videoListener: AdfurikunRectangleVideoListener? = null

    /**
     * This is set when a load finishes with a non-null result and cleared by prepareAdInfo.
     */
    @get:Synchronized
    var adInfo: AdfurikunRectangleAdInfo? = null
        private set
    /**
     * This FrameLayout wrapper is tagged with createUniqueId, and that tag is how the layout
     * helpers find it under the root.
     */
    private var containerLayout: FrameLayout? = null
    /**
     * The same holder is passed to both the base and the view, and resizeAd keeps its size
     * current.
     */
    private var viewHolder: AdfurikunViewHolder? = null
    private var rectangleBase: AdfurikunRectangleBase? = null

    private var rectangleView: AdfurikunRectangleView? = null

    init {
        if (activity != null) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle init called")
            AdfurikunEventTracker.setInitTime(appId)
            AdfurikunSdk.initLocal(activity)
            // Registering as an observer is what makes the SDK call applicationPause,
            // applicationResume and onDestroy on this instance.
            AdfurikunSdk.addAfurikunLifeCycleObserver(this)
            AdfurikunEventTracker.sendAdnwCriticalError(appId)
            mInfo = TAG
            val holder = Util.createViewHolder(activity, width, height)
            viewHolder = holder
            rectangleBase = AdfurikunRectangleBase(appId, holder)
            rectangleView = AdfurikunRectangleView(activity, appId, holder)
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle init called. null activity")
            LogUtil.debug_e("adfurikun", "AdfurikunRectangle: activity is null can not init!")
        }
    }

    @Synchronized
    fun getRectangleView(): View? {
        return rectangleView
    }

    override fun onDestroy() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle onDestroy called")

        // The teardown is posted to the main thread, but the observer is removed at once on the
        // calling thread.
        AdfurikunSdk.mainThreadHandler?.post {
            destroyAll(this)
        }
        AdfurikunSdk.removeAfurikunLifeCycleObserver(this)
    }

    override fun onPause() {}

    override fun onResume() {}

    override fun onStart() {}

    override fun onStop() {}

    @Synchronized
    override fun applicationPause() {
        AdfurikunSdk.mainThreadHandler?.post {
            pauseAll(this)
        }
    }

    @Synchronized
    override fun applicationResume() {
        AdfurikunSdk.mainThreadHandler?.post {
            resumeAll(this)
        }
    }

    @Synchronized
    fun load() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle load called")

        startLoad(0F)
    }

    @Synchronized
    fun loadWithTimeout(timeout: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle loadWithTimeout($timeout) called")

        startLoad(timeout)
    }

    /**
     * This is true only between a finished load and the next play, because play clears adInfo.
     */
    @get:Synchronized
    val isPrepared
        get() = adInfo != null

    @Synchronized
    fun play() {
        play(null)
    }

    @Synchronized
    fun play(customParams: MutableMap<String, String>?) {
        if (customParams?.isNotEmpty() == true) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle play called. customParams: $customParams")
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle play called")
        }

        // A missing video listener is only logged. The play request is still posted.
        if (videoListener == null) {
            LogUtil.debug_severe("AdfurikunRectangleVideoListener is null. Please call to setAdfurikunRectangleVideoListener.")
        }

        AdfurikunSdk.mainThreadHandler?.post {
            playWithParams(this, customParams)
        }
    }

    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int) {
        // The display size is read on the calling thread from the decor view and is 0 by 0 while
        // that view is missing or not yet laid out.
        val displaySize = getDisplaySize(AdfurikunSdk.currentActivity)
        setGravity(horizontalGravity, verticalGravity, displaySize.x.toFloat(), displaySize.y.toFloat())
    }

    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int, displaySizeW: Float, displaySizeH: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle setGravity called. " +
                "horizontalGravity: $horizontalGravity, verticalGravity: $verticalGravity, displaySizeW: $displaySizeW, displaySizeH: $displaySizeH")

        AdfurikunSdk.mainThreadHandler?.post {
            applyGravity(this, displaySizeW, displaySizeH, horizontalGravity, verticalGravity)
        }
    }

    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle changeAdSize called. width: $width, height: $height")

        AdfurikunSdk.mainThreadHandler?.post {
            resizeAd(this, width, height)
        }
    }

    @Synchronized
    fun fitWidth(verticalGravity: Int) {
        // Only the display height is passed on. applyFitWidth reads the width itself when it runs.
        val displaySize = getDisplaySize(AdfurikunSdk.currentActivity)
        fitWidth(verticalGravity, displaySize.y.toFloat())
    }

    @Synchronized
    fun fitWidth(verticalGravity: Int, displaySizeH: Float) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle fitWidth called. verticalGravity: $verticalGravity, displaySizeH: $displaySizeH")

        AdfurikunSdk.mainThreadHandler?.post {
            applyFitWidth(this, verticalGravity, displaySizeH)
        }
    }

    @Synchronized
    fun move(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle move called. x: $x, y: $y")

        AdfurikunSdk.mainThreadHandler?.post {
            moveLayout(this, x, y)
        }
    }

    @Synchronized
    fun overlayOnActivity() {
        // With no position given, the ad is placed at the top-left corner of the shared root.
        overlayOnActivity(0, 0)
    }

    @Synchronized
    fun overlayOnActivity(x: Int, y: Int) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "rectangle overlayOnActivity called. x: $x, y: $y")

        AdfurikunSdk.mainThreadHandler?.post {
            attachLayout(this, x, y)
        }
    }

    @Synchronized
    fun addCustomEventExtras(customEventExtras: Bundle?) {
        rectangleBase?.addCustomEventExtras(customEventExtras)
    }

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener?) {
        loadListener = listener

        // The base always receives the internal wrapper. A null listener therefore still lets
        // results be stored in adInfo, but they are not passed on to anyone.
        rectangleBase?.setAdfurikunRectangleLoadListener(getOrCreateLoadListener())
    }

    fun setAdfurikunRectangleVideoListener(listener: AdfurikunRectangleVideoListener?) {
        // This listener is read only when play prepares the view and in prepareWorkerOnly, so a
        // change takes effect on the next play.
        videoListener = listener
    }

    fun setIsAutoCenterAlign(isAutoCenterAlign: Boolean) {
        rectangleView?.autoCenterAlign = isAutoCenterAlign
    }

    /**
     * This method allows to set additional information to communicate with mediator.
     */
    fun setTrackingId(trackingIdInfo: MutableMap<String, String>?) {
        // Nothing is set when the base or its mediator is null.
        rectangleBase?.mMediator?.let { mediator ->
            mediator.setTrackingIdInfo(trackingIdInfo)
        }
    }

    @Deprecated(message = "This method does not currently work. Will be deleted", replaceWith = ReplaceWith("onDestroy()"))
    @Synchronized
    fun remove() {
        onDestroy()
    }

    @Deprecated(message = "This method does not currently work. Will be deleted")
    fun pause() {}

    @Deprecated(message = "This method does not currently work. Will be deleted")
    fun resume() {}

    @Synchronized
    fun releaseRectangleView() {
        // Unlike destroyAll, this keeps the view reference and its container, so later calls still
        // reach the destroyed view.
        rectangleView?.destroy()
    }

    // Internal functions
    internal fun prepareWorkerOnly(loader: NativeAdWorker?) {
        // The listener reaches the worker only when both the listener and the worker are non-null.
        videoListener?.let {
            loader?.let { worker ->
                worker.setAdfurikunRectangleVideoListener(it)
            }
        }
    }

    private fun prepareAdInfo() {
        adInfo?.let {
            rectangleView?.let { view ->
                view.prepare(it)
                view.setAdfurikunRectangleVideoListener(videoListener)
            }
        }
        // adInfo is cleared even when the view is null, so each play uses up the loaded ad and a
        // new load is needed.
        adInfo = null
    }

    private fun getOrCreateLoadListener(): AdfurikunRectangleLoadListener? {
        // The wrapper is created once and then reused. destroyAll clears it.
        if (internalLoadListener == null) {
            internalLoadListener = object : AdfurikunRectangleLoadListener {
                override fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String) {
                    adInfo?.let {
                        AdfurikunDebugLogEventManager.addDebugLogEvent(this@AdfurikunRectangle.appId, "onRectangleLoadFinish returned. "
                                + "adNetworkKey: ${it.adNetworkKey}")

                        // The result is stored before the user is called back, so isPrepared is
                        // already true inside onRectangleLoadFinish.
                        this@AdfurikunRectangle.adInfo = it
                        loadListener?.let { listener ->
                            listener.onRectangleLoadFinish(it, appId)
                        }
                    } ?: run {
                        // A finish with a null ad info is only logged, and the user's listener is
                        // not told.
                        LogUtil.debug("adfurikun", "onRectangleLoadFinish adInfo is null")
                    }
                }

                override fun onRectangleLoadError(error: AdfurikunMovieError?, appId: String) {
                    AdfurikunDebugLogEventManager.addDebugLogEvent(this@AdfurikunRectangle.appId, "onRectangleLoadError returned. "
                            + "error: ${error?.errorType?.name}")

                    loadListener?.let { listener ->
                        listener.onRectangleLoadError(error, appId)
                    }
                }
            }
        }
        return internalLoadListener
    }

    private fun startLoad(timeout: Float) {
        // A missing load listener is logged and reported as a severe error, but the load is still
        // posted.
        if (loadListener == null) {
            LogUtil.debug_severe("AdfurikunRectangleLoadListener is null. Please call to setAdfurikunRectangleLoadListener.")

            AdfurikunEventTracker.sendSevereError(rectangleBase?.mMediator, "AdfurikunRectangleLoadListener is null. Please call to setAdfurikunRectangleLoadListener.", appId = appId)
        }
        AdfurikunSdk.mainThreadHandler?.post {
            loadBase(this, timeout)
        }
    }

    private fun getDisplaySize(activity: Activity?): Point {
        // The result is (0, 0) when the activity, its window or its decor view is null.
        var displaySizeW = 0
        var displaySizeH = 0
        activity?.window?.decorView?.let {
            displaySizeW = it.width
            displaySizeH = it.height
        }

        return Point(displaySizeW, displaySizeH)
    }

    // 1 centers the content, 2 aligns it to the far edge, anything else to the near edge
    private fun calculateOffset(gravity: Int, displaySize: Float, contentSize: Float): Float {
        // Example: a display of 1080 and content of 320 give 380 for gravity 1, 760 for gravity 2
        // and 0 for any other value. Content larger than the display gives a negative offset.
        return when (gravity) {
            1 -> {
                (displaySize - contentSize) / 2
            }
            2 -> {
                displaySize - contentSize
            }
            else -> {
                0F
            }
        }
    }

    /**
     * For a given instance this returns the same string every time, which lets attachLayout,
     * moveLayout and the gravity helpers all find the same container.
     */
    private fun createUniqueId(): String {
        // Each instance gets its own tag, even with the same appId. A null appId becomes "null"
        // in the string.
        return "${TAG}View_${appId}_${System.identityHashCode(this)}"
    }

}
