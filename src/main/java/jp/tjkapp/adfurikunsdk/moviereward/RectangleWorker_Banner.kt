/*
 * Shows an HTML tag ad inside an AdfurikunJSTagView for keys that the factory routes here.
 * initWorker finds the first ad detail whose key matches this worker and whose html is non-blank.
 * On the UI thread it builds the view at the viewHolder size and wires its listener. preload posts
 * loadRender to the main thread. That method loads the HTML directly when the availability check
 * is on. Otherwise it first attaches the view, invisible, to the activity content root and loads
 * only if that attach succeeded. The listener's load callbacks set the prepared flag, detach the
 * view through loadRenderFinish and notify the mediator. isPrepared needs both the view and the
 * flag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

private class RectangleWorker_Banner(adnetworkKey: String
) : RectangleWorker() {
    /**
     * This key, not the callback argument, is used for the AdNetworkError sent on load failure.
     */
    override val adNetworkKey: String = adnetworkKey

    override val adNetworkName: String
        get() = "Banner"

    override val isProvideTestMode: Boolean
        get() = false

    /**
     * Written only by setPrepared from the listener callbacks. destroy never resets it, but
     * isPrepared also fails once jsTagView is nulled.
     */
    private var prepared = false
    override fun isCheckParams(options: Bundle?): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        return jsTagView != null && prepared
    }

    /**
     * Created asynchronously on the UI thread. It stays null when there is no matching detail or
     * no current activity, and every delegating method then does nothing.
     */
    private var jsTagView: AdfurikunJSTagView? = null
    /**
     * Remembers the content root the view was added to, so detaching works from the same group
     * even if the current activity changes.
     */
    private var activityContentGroup: ViewGroup? = null
    override fun destroy() {
        // Detaching must come before nulling jsTagView, because removeViewOnActivityTop only
        // removes a non-null view.
        removeViewOnActivityTop()
        jsTagView?.remove()
        jsTagView = null
        super.destroy()
    }

    override fun initWorker() {
        // These defaults are used only when the mediator has no ad info. Otherwise the server
        // values replace them.
        var vimpDefinition = ViewableDefinition(50, 1000L, 1000L)
        val info = getMediatorCommon()
        var jsTagInfo: AdInfoDetail? = null
        info?.run {
            mGetInfo?.run {
                adInfo?.run {
                    vimpDefinition = ViewableDefinition(vimpPixelRate, vimpDisplayTime, vimpTimerInterval)
                    // The first matching detail wins, and details with blank html are skipped.
                    for (tmpInfo in adInfoDetailArray) {
                        if (tmpInfo.adNetworkKey == this@RectangleWorker_Banner.adNetworkKey
                                && tmpInfo.html.isNotBlank()) {
                            jsTagInfo = tmpInfo
                            break
                        }
                    }
                }
            }
        }

        val activity = AdfurikunSdk.currentActivity
        // With no current activity, no view is built, so the worker can never become prepared.
        activity?.runOnUiThread {
            jsTagInfo?.let {
                getMediatorCommon()?.let { common ->
                    jsTagView = AdfurikunJSTagView(activity, common, viewHolder.width, viewHolder.height,
                            it, vimpDefinition)

                    // A missing or nonzero availabilityCheck gives false, which makes loadRender
                    // attach the view to the activity before loading.
                    jsTagView?.isAvailabilityCheck = common.mGetInfo?.adInfo?.availabilityCheck == 0

                    // JSTag からのコールバック
                    jsTagView?.setAdfurikunJSTagViewListener(object : AdfurikunJSTagView.AdfurikunJSTagViewListener {
                        override fun onAdLoadError(adNetworkKey: String) {
                            LogUtil.debug(LOG_TAG, "JSTag 在庫なし $adNetworkKey")
                            setPrepared(false)
                            // Posts a detach of the view from the content root in both the error
                            // and success paths.
                            loadRenderFinish()
                            notifyLoadFail(AdNetworkError(this@RectangleWorker_Banner.adNetworkKey))
                        }

                        override fun onAdLoadFinished(adNetworkKey: String) {
                            LogUtil.debug(LOG_TAG, "JSTag 在庫あり $adNetworkKey")
                            setPrepared(true)
                            loadRenderFinish()
                            val adInfo = AdfurikunRectangleAdInfo(this@RectangleWorker_Banner, adNetworkKey, "")
                            notifyLoadSuccess(adInfo)
                        }

                        override fun onAdRender(adNetworkKey: String) {
                            LogUtil.debug(LOG_TAG, "JSTag Render $adNetworkKey")
                            sendAdRender(adNetworkKey)
                        }

                        override fun onShowError(adNetworkKey: String) {
                            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
                        }

                        override fun onShow(adNetworkKey: String, isNoContents: Boolean) {
                            if (isNoContents) {
                                AdfurikunEventTracker.sendNoContents(getMediatorCommon(), adNetworkKey)
                            }
                            handleStart(adNetworkKey)
                        }

                        override fun onClicked(adNetworkKey: String) {
                            notifyClick()
                        }
                    })
                }
            }
        }
    }

    fun setPrepared(status: Boolean) {
        this.prepared = status
    }

    override val nativeAdView: View?
        get() {
            // Reading this property has a side effect: it undoes the INVISIBLE state set by
            // addViewOnActivityTop.
            jsTagView?.visibility = View.VISIBLE
            return jsTagView
        }

    override fun changeAdSize(width: Int, height: Int) {
        jsTagView?.changeSize(width, height)
    }
    override fun preload() {
        LogUtil.debug(LOG_TAG, "$adNetworkKey: try preload()")
        loadRender()
    }

    /**
     * Returns true only when the view was not already a child of the content root and the child
     * count grew after adding it. If the view is already there it returns false, and loadRender
     * then skips loading.
     */
    fun addViewOnActivityTop(addView: View?): Boolean {
        if (addView == null) {
            return false
        }
        // Clears any earlier attachment first, so the view is never held by two remembered groups.
        removeViewOnActivityTop()
        val activity = AdfurikunSdk.currentActivity
        activity?.let {
            activityContentGroup = it.findViewById<View>(android.R.id.content) as ViewGroup
            activityContentGroup?.let {
                val countBefore = it.childCount
                val index = it.indexOfChild(addView)
                if (index == -1) {
                    // 対象のViewが存在しない場合は追加
                    addView.visibility = View.INVISIBLE
                    it.addView(addView)

                    // 実行結果の判定
                    if (it.childCount > countBefore) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * A second call does nothing, because the group reference is cleared here.
     */
    fun removeViewOnActivityTop() {
        activityContentGroup?.let { group ->
            jsTagView?.let { view ->
                group.removeView(view)
            }
        }

        activityContentGroup = null
    }

    fun loadRender() {
        // If mainThreadHandler is null, nothing is posted, and no load or callback ever happens.
        AdfurikunSdk.mainThreadHandler?.post {
            jsTagView?.let { view ->
                LogUtil.debug(LOG_TAG, "$adNetworkKey: try loadRender()")

                try {
                    // With the availability check on, the HTML is loaded without attaching the
                    // view to the activity.
                    if (view.isAvailabilityCheck) {
                        view.loadHTML()
                    } else if (addViewOnActivityTop(view)) {
                        // 成功した場合のみレンダリングする
                        view.loadHTML()
                    }
                } catch (e: Exception) {
                    LogUtil.debug_e(LOG_TAG, "$adNetworkKey: try loadRender() Exception", e)
                }
            }
        }
    }

    fun loadRenderFinish() {
        LogUtil.debug(LOG_TAG, "$adNetworkKey: try loadRenderFinish()")

        AdfurikunSdk.mainThreadHandler?.post {
            try {
                removeViewOnActivityTop()
            } catch (e: Exception) {
                LogUtil.debug_e(LOG_TAG, "$adNetworkKey: try loadRenderFinish() Exception", e)
            }
        }
    }

    /**
     * pause, resume and play only forward to the view and do nothing before it exists.
     */
    override fun pause() {
        jsTagView?.pause()
    }

    override fun resume() {
        jsTagView?.resume()
    }

    override fun play() {
        jsTagView?.play()
    }

    companion object {
        private const val LOG_TAG = "adfurikun/RectangleWorker_Banner"
    }
}
