/*
 * Drives a banner ad shown through an HTML tag view. initWorker picks the ad detail whose key
 * matches and whose html is not blank, then builds the view on the UI thread and attaches its
 * listener. preload posts a render step to the main handler that loads the HTML, either directly
 * or after attaching the view invisibly to the activity's content root. The listener callbacks set
 * the prepared flag, detach the view through loadRenderFinish, and report success or failure.
 * destroy detaches and releases the view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

internal class NativeAdWorker_Banner(private val adNetworkKey: String) : NativeAdWorker() {

    companion object {
        private const val TAG = "adfurikun/NativeAdWorker_Banner"

        /**
         * When jsTagInfo or the mediator common is null nothing is built, so jsTagView stays null
         * and isPrepared stays false. The view size is read from viewHolder at this moment; later
         * sizes go through changeAdSize.
         */
        private fun setupJSTagView(jsTagInfo: AdInfoDetail?, worker: NativeAdWorker_Banner, activity: Activity, vimpDefinition: ViewableDefinition?) {
            if (jsTagInfo != null) {
                val common = worker.getMediatorCommon() ?: return
                val jsTagView = AdfurikunJSTagView(activity, common, worker.viewHolder.width, worker.viewHolder.height, jsTagInfo, vimpDefinition)
                worker.jsTagView = jsTagView

                // True only when availabilityCheck equals 0. A null adInfo or any other value
                // gives false, and doLoadRender then attaches the view to the screen before
                // loading.
                var isAvailabilityCheckOff = common.mGetInfo?.adInfo?.availabilityCheck == 0
                jsTagView.isAvailabilityCheck = isAvailabilityCheckOff

                worker.jsTagView?.adfurikunJSTagViewListener = object: AdfurikunJSTagView.AdfurikunJSTagViewListener {
                    override fun onAdLoadError(adNetworkKey: String) {
                        LogUtil.debug(TAG, "JSTag 在庫なし $adNetworkKey")
                        // Clears the flag before loadRenderFinish detaches the view. The error
                        // carries this worker's key, not the callback's key.
                        worker.setPrepared(false)
                        worker.loadRenderFinish()
                        worker.notifyLoadFail(AdNetworkError(worker.getAdNetworkKey()))
                    }

                    override fun onAdLoadFinished(adNetworkKey: String) {
                        LogUtil.debug(TAG, "JSTag 在庫あり $adNetworkKey")
                        worker.setPrepared(true)
                        worker.loadRenderFinish()
                        // Success is always reported as image media, with an empty third argument.
                        val nativeAdInfo = AdfurikunNativeAdInfo(worker, adNetworkKey, "")
                        nativeAdInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        worker.notifyLoadSuccess(nativeAdInfo)
                    }

                    override fun onAdRender(adNetworkKey: String) {
                        LogUtil.debug(TAG, "JSTag Render $adNetworkKey")
                        worker.sendAdRender(adNetworkKey)
                    }

                    override fun onClicked(adNetworkKey: String) {
                        worker.notifyClick()
                    }

                    override fun onShow(adNetworkKey: String, isNoContents: Boolean) {
                        // The no-contents event is sent before handlePlayStart, so both run for an
                        // empty show.
                        if (isNoContents) {
                            AdfurikunEventTracker.sendNoContents(worker.getMediatorCommon(), adNetworkKey)
                        }
                        worker.handlePlayStart(adNetworkKey)
                    }

                    override fun onShowError(adNetworkKey: String) {
                        worker.notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
                    }
                }
            }
        }

        /**
         * Runs on the main thread through loadRenderFinish. Exceptions are logged and not
         * rethrown.
         */
        private fun removeViewSafely(worker: NativeAdWorker_Banner) {
            try {
                worker.removeViewOnActivityTop()
            } catch (e: Exception) {
                val networkKey = worker.getAdNetworkKey()
                LogUtil.debug_e(TAG, "$networkKey: try loadRenderFinish() Exception", e)
            }
        }

        /**
         * Does nothing while jsTagView is null. When the flag is false and attaching fails, the
         * HTML is not loaded and no listener callback follows.
         */
        private fun doLoadRender(worker: NativeAdWorker_Banner) {
            worker.jsTagView?.let { jsTagView ->
                LogUtil.debug(TAG, "${worker.getAdNetworkKey()}: try loadRender()")
                try {
                    if (jsTagView.isAvailabilityCheck) {
                        jsTagView.loadHTML()
                    } else if (worker.addViewOnActivityTop(jsTagView)) {
                        jsTagView.loadHTML()
                    }
                } catch (e: Exception) {
                    val networkKey = worker.getAdNetworkKey()
                    LogUtil.debug_e(TAG, "$networkKey: try loadRender() Exception", e)
                }
            }
        }
    }

    private var isPrepared = false
    private var jsTagView: AdfurikunJSTagView? = null
    private var contentGroup: ViewGroup? = null

    override fun isPrepared(): Boolean {
        // Both parts are needed. For example, after onAdLoadFinished sets the flag, destroy nulls
        // the view, so this returns false while the flag stays true.
        return jsTagView != null && isPrepared
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Banner"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return true
    }

    override fun initWorker() {
        // These defaults (50, 1000, 1000) apply only when there is no mGetInfo or adInfo.
        // Otherwise the server values replace them.
        var vimpDefinition: ViewableDefinition? = ViewableDefinition(50, 1000, 1000)
        val jsTagInfo = run {
            var detail: AdInfoDetail? = null
            getMediatorCommon()?.mGetInfo?.let {
                val adInfo = it.adInfo ?: return@let
                vimpDefinition = ViewableDefinition(adInfo.vimpPixelRate, adInfo.vimpDisplayTime, adInfo.vimpTimerInterval)

                // The first matching entry with non-blank html wins. Later entries with the same
                // key are ignored.
                for (element in adInfo.adInfoDetailArray) {
                    if (element.adNetworkKey == adNetworkKey) {
                        if (element.html.isBlank().not()) {
                            detail = element
                            break
                        }
                    }
                }
            }
            detail
        }

        // Without a current activity nothing is set up, so the worker never becomes prepared.
        val activity = AdfurikunSdk.currentActivity ?: return
        activity.runOnUiThread {
            setupJSTagView(jsTagInfo, this, activity, vimpDefinition)
        }
    }

    override fun changeAdSize(w: Int, h: Int) {
        jsTagView?.changeSize(w, h)
    }

    override fun preload() {
        LogUtil.debug(TAG, "${getAdNetworkKey()}: try preload()")
        loadRender()
    }

    fun loadRender() {
        // If the handler is null, no render is attempted.
        AdfurikunSdk.mainThreadHandler?.post {
            doLoadRender(this@NativeAdWorker_Banner)
        }
    }

    override fun getNativeAdView(): View? {
        // Needed because addViewOnActivityTop adds the view as INVISIBLE.
        jsTagView?.setVisibility(View.VISIBLE)
        return jsTagView
    }

    override fun pause() {
        jsTagView?.pause()
    }

    override fun resume() {
        jsTagView?.resume()
    }

    override fun play() {
        jsTagView?.play()
    }

    override fun destroy() {
        // Detaches first, so contentGroup is cleared before the view is released.
        removeViewOnActivityTop()
        jsTagView?.remove()
        jsTagView = null

        super.destroy()
    }

    fun removeViewOnActivityTop() {
        // Only jsTagView is removed from the stored group. contentGroup is cleared even when
        // either one is null.
        contentGroup?.let { group ->
            jsTagView?.let {
                group.removeView(it)
            }
        }
        contentGroup = null
    }

    fun addViewOnActivityTop(addView: View?): Boolean {
        if(addView == null) {
            return false
        }

        removeViewOnActivityTop()

        AdfurikunSdk.currentActivity?.let {
            // The cast throws if the content root is not a ViewGroup. doLoadRender catches that
            // exception.
            contentGroup = it.findViewById<View>(android.R.id.content) as ViewGroup

            contentGroup?.let { group ->
                val childCount = group.childCount

                // A view that is already a child returns false, while contentGroup remains set.
                if (group.indexOfChild(addView) != -1) {
                    return false
                }

                addView.visibility = View.INVISIBLE
                group.addView(addView)

                // Returns true only when the child count actually grew, for example from 1 to 2.
                if(group.childCount > childCount) {
                    return true
                }
            }
        }

        return false
    }

    fun loadRenderFinish() {
        LogUtil.debug(TAG, "${getAdNetworkKey()}: try loadRenderFinish()")
        AdfurikunSdk.mainThreadHandler?.post {
            removeViewSafely(this@NativeAdWorker_Banner)
        }
    }

    fun setPrepared(status: Boolean) {
        isPrepared = status
    }
}
