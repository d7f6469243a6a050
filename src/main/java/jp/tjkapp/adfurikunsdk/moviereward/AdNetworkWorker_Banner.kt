/*
 * Shows an HTML tag ad as a banner-style ad, with its viewability settings taken from the
 * mediator's ad info. initWorker finds the ad info detail for this key that has non-blank HTML and
 * builds an AdfurikunJSTagView on the main thread. preload attaches that view, invisible, to the
 * current activity's content view and loads its HTML. The view's listener records the result in
 * `prepared`, detaches the view and notifies success or failure. play passes the view and this
 * worker to AdfurikunInterAd through static fields and starts that activity. Creation, loading and
 * detaching are all posted to the main thread handler, so they run in the order they were posted.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/**
 * バナー広告
 */
class AdNetworkWorker_Banner(override val adNetworkKey: String
) : AdNetworkWorker() {
    override val adNetworkName: String
        get() = "Banner"

    /**
     * The banner network reports that it has no test mode, so no test settings are applied for it.
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Stays null until the main thread post in initWorker runs, and again after destroy. Every
     * later step skips silently while it is null.
     */
    private var jsTagView: AdfurikunJSTagView? = null
    /**
     * Changed only through setPrepared, which the tag view's load callbacks call.
     */
    private var prepared = false
    /**
     * The activity content view the tag view is attached to while its HTML loads.
     * removeViewOnActivityTop clears it.
     */
    private var contentGroup: ViewGroup? = null

    /**
     * Both parts are needed: `prepared` can stay true after destroy has cleared the view.
     */
    override fun isPrepared(): Boolean {
        return jsTagView != null && prepared
    }

    override fun initWorker() {
        // These defaults (pixel rate 50, display time 1000 ms, timer interval 1000 ms) stay in use
        // when the mediator, mGetInfo or adInfo is null.
        var vimpDefinition = ViewableDefinition(50, 1000L, 1000L)
        var adInfoDetail: AdInfoDetail? = null

        mediator?.run {
            mGetInfo?.run {
                adInfo?.run {
                    vimpDefinition = ViewableDefinition(vimpPixelRate, vimpDisplayTime, vimpTimerInterval)
                    // Takes the first matching entry. If no entry matches, no view is ever created
                    // and isPrepared stays false.
                    adInfoDetail = adInfoDetailArray.find {
                        it.adNetworkKey == this@AdNetworkWorker_Banner.adNetworkKey && it.html.isNotBlank()
                    }
                }
            }
        }

        // No view is created without a matching detail or an app context. The view is built inside
        // a main thread post because it is an Android View.
        adInfoDetail?.let { detail ->
            AdfurikunSdk.appContext?.let { context ->
                // AdfurikunJSTagView を生成
                AdfurikunSdk.mainThreadHandler?.post {
                    // The mediator is read again when the post runs, not when initWorker ran.
                    mediator?.let { movieWorker ->
                        jsTagView = AdfurikunJSTagView(context,
                                                       movieWorker,
                                                       Util.convertDpToPx(context, 300),
                                                       Util.convertDpToPx(context, 250),
                                                       detail,
                                                       vimpDefinition)
                        jsTagView?.setAdfurikunJSTagViewListener(object : AdfurikunJSTagView.AdfurikunJSTagViewListener {
                            // レンダリング完了
                            override fun onAdRender(templateId: String?) {}
                            // 在庫なし
                            override fun onShow(templateId: String?, isNoContents: Boolean) {
                                // Only the no-contents case of onShow is reported. Other show
                                // outcomes are ignored.
                                if (isNoContents) {
                                    AdfurikunEventTracker.sendNoContents(mediator, templateId)
                                }
                            }

                            // 表示失敗
                            override fun onShowError(templateId: String?) {}
                            // 在庫あり
                            override  fun onAdLoadFinished(templateId: String?) {
                                LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "JSTag 在庫あり $templateId")
                                // `prepared` is set before success is notified, so a caller
                                // reacting to the notice sees isPrepared return true.
                                setPrepared(true)
                                loadRenderFinish()
                                notifyPrepareSuccess()
                            }

                            // 在庫なし
                            override fun onAdLoadError(templateId: String?) {
                                LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "JSTag 在庫なし $templateId")
                                // The failure path follows the same order: clear the flag, detach
                                // the view, then notify.
                                setPrepared(false)
                                loadRenderFinish()
                                notifyPrepareFailure(AdNetworkError(adNetworkKey))
                            }

                            override fun onClicked(templateId: String?) {
                                notifyAdClick()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Any bundle is accepted, including null.
     */
    override fun isCheckParams(data: Bundle?): Boolean {
        return true
    }

    // preload
    override fun preload() {
        // Only the flag is checked, so a second call while a load is running calls loadRender
        // again. That removes and re-adds the view.
        if (!prepared) {
            LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "$adNetworkKey: try preload()")
            loadRender()
        }
    }

    fun loadRender() {
        // 俗に言うバナーの表示
        AdfurikunSdk.mainThreadHandler?.post {
            jsTagView?.let { jsTag ->
                LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "$adNetworkKey: try loadRender()")
                try {
                    // HTML is loaded only when the view was actually added, meaning the child
                    // count grew.
                    if (addViewOnActivityTop(jsTag)) {
                        jsTag.loadHTML()
                    }
                } catch (e: Exception) {
                    LogUtil.debug_e("adfurikun/AdNetworkWorker_Banner", "$adNetworkKey: try loadRender() Exception", e)
                }
            }
        }
    }

    fun setPrepared(status: Boolean) {
        prepared = status
    }

    fun loadRenderFinish() {
        LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "$adNetworkKey: try loadRenderFinish()")
        // Detaching is posted to the main thread because callbacks may arrive on other threads.
        AdfurikunSdk.mainThreadHandler?.post {
            try {
                removeViewOnActivityTop()
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun/AdNetworkWorker_Banner", "$adNetworkKey: try loadRenderFinish() Exception", e)
            }
        }
    }

    /**
     * Detaches any earlier attachment, then looks up the content view of the current activity
     * again. Example: content has 1 child and grows to 2 after addView, so the result is true.
     * With no current activity, contentGroup was just cleared and the result is false. A view that
     * is already a child is not added twice. The view is added as INVISIBLE so it loads without
     * being seen.
     */
    fun addViewOnActivityTop(addView: View?): Boolean {
        addView?.let {view ->
            removeViewOnActivityTop()
            AdfurikunSdk.currentActivity?.let { activity ->
                contentGroup = activity.findViewById<View>(android.R.id.content) as ViewGroup
            }
            contentGroup?.let {group ->
                val beforeCount = group.childCount
                if (group.indexOfChild(view) == -1) {
                    view.visibility = View.INVISIBLE
                    group.addView(view)
                    if (group.childCount > beforeCount) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Removes only jsTagView, and forgets the group even when jsTagView is null.
     */
    fun removeViewOnActivityTop() {
        contentGroup?.let { group ->
            jsTagView?.let {
                group.removeView(it)
            }
        }
        contentGroup = null
    }

    // onNotifyStart
    fun onNotifyStart() {
        notifyStart()
    }

    // onNotifyClose
    fun onNotifyClose() {
        notifyAdClose()
    }

    // onNotifyFail
    fun onNotifyFail() {
        // A playback failure reports the failure first and then the final step.
        notifyFailedPlaying()
        notifyFinalStep()
    }

    // destroy
    override fun destroy() {
        LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "destroy")
        // jsTagView is cleared before removeViewOnActivityTop, so that call only forgets
        // contentGroup.
        jsTagView?.let {
            it.remove()
            jsTagView = null
        }
        removeViewOnActivityTop()
        super.destroy()
    }

    // play
    override fun play() {
        super.play()
        jsTagView?.let {jsTagView ->
            LogUtil.debug("adfurikun/AdNetworkWorker_Banner", " play()")
            // Playback does not start while the tag view is still loading. mIsPlaying is set only
            // when a current activity exists.
            if (!jsTagView.isLoading()) {
                // ビュー開始
                LogUtil.debug("adfurikun/AdNetworkWorker_Banner", " start AdfurikunInterAd")
                AdfurikunSdk.currentActivity?.let {activity ->
                    mIsPlaying = true
                    // The static fields must be set before startActivity so that AdfurikunInterAd
                    // can find the view and this worker.
                    AdfurikunInterAd.sJSTagView = jsTagView
                    AdfurikunInterAd.sAdNetworkerBanner = this
                    val intent = Intent(activity, AdfurikunInterAd::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }

    // pause
    override fun pause() {
        // Pause and resume reach the tag view only while an ad is playing.
        if (mIsPlaying) {
            LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "pause")
            jsTagView?.let {
                it.pause()
            }
        }
    }

    // resume
    override fun resume() {
        if (mIsPlaying) {
            LogUtil.debug("adfurikun/AdNetworkWorker_Banner", "resume")
            jsTagView?.let {
                it.resume()
            }
        }
    }
    /**
     * Passes the new size straight to the tag view, if one exists.
     */
    override fun changeAdSize(textureWidth: Int, textureHeight: Int) {
        jsTagView?.let {
            it.changeSize(textureWidth, textureHeight)
        }
    }
}
