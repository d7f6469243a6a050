/*
 * Wraps an HTML tag ad view as a banner worker. initWorker takes the first ad detail that matches
 * this worker's key and has non-blank HTML, then builds the view on the UI thread. It also wires a
 * listener that turns the view's callbacks into load, render, show, click and show-error
 * notifications. preload leads to loadRender, which may attach the view invisibly to the
 * activity's content view before loading HTML; loadRenderFinish detaches it once loading ends.
 * topGroup records that parent so removal targets the same group, and isPrepared needs both a view
 * and the prepared flag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

internal class BannerWorker_Banner(private val adnetworkKey: String) : BannerWorker() {

    /**
     * Created only in initWorker, and only when a matching ad detail and a current activity exist;
     * while it is null, the load, render, size and lifecycle calls do nothing.
     */
    private var tagView: AdfurikunJSTagView? = null
    /**
     * The content view group the tag view was last attached to; it is non-null only between
     * addViewOnActivityTop and removeViewOnActivityTop.
     */
    private var topGroup: ViewGroup? = null
    /**
     * Set by the load callbacks or by setPrepared; isPrepared also requires tagView to be
     * non-null.
     */
    private var prepared = false

    override fun getAdNetworkKey(): String {
        return adnetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Banner"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun destroy() {

        tagView?.apply {
            remove()
            tagView = null
        }
        removeViewOnActivityTop()

        super.destroy()
    }

    override fun initWorker() {

        var info: AdInfoDetail? = null
        // Fallback definition, used when the mediator has no ad info; otherwise it is replaced by
        // the values taken from adInfo.
        var definition = ViewableDefinition(50, 1000L, 1000L)

        getMediatorCommon()?.mGetInfo?.adInfo?.let {
            definition = ViewableDefinition(it.vimpPixelRate, it.vimpDisplayTime, it.vimpTimerInterval)
            // Picks the first detail with this worker's key and non-blank HTML; if none matches,
            // info stays null and no tag view is built.
            info = it.adInfoDetailArray.firstOrNull {
                it.adNetworkKey == adnetworkKey && it.html.isNotBlank()
            }
        }

        AdfurikunSdk.currentActivity?.apply {

            // The view is built on the UI thread; with no current activity nothing is created and
            // initWorker still returns normally.
            runOnUiThread {
                info?.let { info ->
                    getMediatorCommon()?.let {
                        tagView = AdfurikunJSTagView(this, it, viewHolder.width, viewHolder.height, info, definition)
                        // Becomes true only when availabilityCheck equals 0; loadRender uses this
                        // flag to decide whether the view must be attached before its HTML loads.
                        tagView?.isAvailabilityCheck = it.mGetInfo?.adInfo?.availabilityCheck == 0

                        tagView?.setAdfurikunJSTagViewListener(object : AdfurikunJSTagView.AdfurikunJSTagViewListener {
                            override fun onAdLoadFinished(adNetworkKey: String) {

                                LogUtil.debug(TAG, "JSTag 在庫あり $adNetworkKey")

                                // The flag is set before the temporary attachment is removed and
                                // success is notified, so isPrepared is already true when
                                // listeners hear of the load.
                                prepared = true
                                loadRenderFinish()

                                AdfurikunBannerAdInfo(this@BannerWorker_Banner, adNetworkKey, "").let { adInfo ->
                                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                    notifyLoadSuccess(adInfo)
                                }
                            }

                            override fun onAdLoadError(adNetworkKey: String) {

                                LogUtil.debug(TAG, "JSTag 在庫なし $adNetworkKey")

                                // A failed load clears the flag, so isPrepared returns false until
                                // a later success.
                                prepared = false
                                loadRenderFinish()
                                notifyLoadFail(AdNetworkError(adNetworkKey))
                            }

                            override fun onAdRender(adNetworkKey: String) {

                                LogUtil.debug(TAG, "JSTag Render $adNetworkKey")

                                sendAdRender(adNetworkKey)
                            }

                            override fun onShow(adNetworkKey: String, isNoContents: Boolean) {

                                // The no-contents event is sent before handleStart, so start
                                // handling runs in both cases.
                                if (isNoContents) {
                                    AdfurikunEventTracker.sendNoContents(getMediatorCommon(), adNetworkKey)
                                }

                                handleStart(adNetworkKey)
                            }

                            override fun onClicked(adNetworkKey: String) {
                                notifyClick()
                            }

                            override fun onShowError(adNetworkKey: String) {

                                // A show failure is reported as a movie play failure.
                                val adfurikunMovieError = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)
                                notifyMovieFailed(adNetworkKey, adfurikunMovieError)
                            }
                        })
                    }
                }
            }
        }
    }

    fun loadRender() {
        // All work is posted to the main thread; if the handler is null, nothing happens.
        AdfurikunSdk.mainThreadHandler?.post {

            tagView?.let { tagView ->

                LogUtil.debug(TAG, "$adnetworkKey: try loadRender()")

                try {
                    // With the availability check on, HTML loads without attaching the view;
                    // otherwise HTML loads only when addViewOnActivityTop reports a new
                    // attachment.
                    if (tagView.isAvailabilityCheck) {
                        tagView.loadHTML()
                    } else {

                        if (addViewOnActivityTop(tagView)) {
                            tagView.loadHTML()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and swallowed, so preload never throws from here.
                    LogUtil.debug_e(TAG, "$adnetworkKey: try loadRender() Exception", e)
                }
            }
        }
    }

    fun loadRenderFinish() {

        LogUtil.debug(TAG, "$adnetworkKey: try loadRenderFinish()")

        // Detachment is posted to the main thread, where view hierarchy changes run.
        AdfurikunSdk.mainThreadHandler?.post {

            try {
                removeViewOnActivityTop()
            } catch (e: Exception) {
                LogUtil.debug_e(TAG, "$adnetworkKey: try loadRenderFinish() Exception", e)
            }
        }
    }

    /**
     * Reloads HTML without attaching the view to the activity.
     */
    fun load() {
        tagView?.let { tagView ->
            AdfurikunSdk.mainThreadHandler?.post { tagView.loadHTML() }
        }
    }

    /**
     * Returns true only when the view is added by this call; a null view, a missing activity or an
     * existing attachment gives false.
     */
    fun addViewOnActivityTop(addView: View?): Boolean {

        if (addView != null) {

            // Any earlier attachment is cleared first, so topGroup tracks a single parent.
            removeViewOnActivityTop()

            AdfurikunSdk.currentActivity?.apply {
                (findViewById<View>(android.R.id.content) as ViewGroup).let {

                    topGroup = it

                    val count = it.childCount

                    // already attached?
                    if (it.indexOfChild(addView) == -1) {

                        // The view is added invisible; getNativeAdView makes it visible later.
                        addView.visibility = View.INVISIBLE

                        it.addView(addView)

                        // True only when the child count grew, for example from 3 to 4.
                        return (it.childCount > count)
                    }
                }
            }
        }

        return false
    }

    fun removeViewOnActivityTop() {

        topGroup?.also {
            tagView?.also { view ->
                it.removeView(view)
            }
        }

        topGroup = null
    }

    override fun pause() {
        tagView?.pause()
    }

    override fun play() {
        tagView?.play()
    }

    override fun resume() {
        tagView?.resume()
    }

    override fun preload() {
        LogUtil.debug(TAG, "$adnetworkKey: try preload()")
        loadRender()
    }

    override fun changeAdSize(width: Int, height: Int) {
        tagView?.changeSize(width, height)
    }

    /**
     * Makes the view visible again, since it may have been attached invisibly for loading.
     */
    override fun getNativeAdView(): View? {
        tagView?.visibility = View.VISIBLE

        return tagView
    }

    override fun isPrepared(): Boolean {
        return (tagView != null) && prepared
    }

    fun setPrepared(status: Boolean) {
        prepared = status
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return true
    }

    companion object {
        private const val TAG = "adfurikun/BannerWorker_Banner"
    }
}
