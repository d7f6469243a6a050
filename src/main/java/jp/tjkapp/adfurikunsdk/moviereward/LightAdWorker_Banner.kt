/*
 * Shows ads served through a JavaScript tag by wrapping one AdfurikunJSTagView, which initWorker
 * builds from the app context, the ad info detail and a viewable definition. Every other method
 * forwards to that view through a null-safe call. If initWorker could not build it, then preload,
 * play, pause, resume and resizing do nothing, and getAdView returns null. The view's listener
 * turns load, show, click and render events into the base worker's notify calls and into event
 * tracker sends.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

/**
 * Adfurikunの配信管理タグを使用したアドネットワーク。
 * */
class LightAdWorker_Banner(currentAdNetworkKey: String):
    LightAdWorker() {

    private var jsTagView: AdfurikunJSTagView? = null
    /**
     * Public and mutable; getAdNetworkKey returns its current value rather than the constructor
     * argument.
     */
    var currentAdNetworkKey: String = currentAdNetworkKey

    override fun getAdNetworkKey(): String? {
        return currentAdNetworkKey
    }

    override fun getAdNetworkName(): String? {
        return "Banner"
    }

    /**
     * 必要なパラメータがkeyに含まれているか
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        // Accepts any options, including null, so this worker never fails the parameter check.
        return true
    }

    /**
     * テスト広告
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun changeAdSize(width: Int, height: Int) {
        // Only the tag view is resized; the base changeAdSize is not called.
        jsTagView?.changeSize(width, height)
    }

    override fun destroy() {
        // The view is removed and released before the base cleanup runs.
        jsTagView?.remove()
        jsTagView = null
        super.destroy()
    }

    /**
     * Viewの取得
     */
    override fun getAdView(): View? {
        // The view is made visible on every request, before it is returned.
        jsTagView?.visibility = View.VISIBLE
        return jsTagView
    }

    /**
     * View生成
     */
    override fun initWorker() {
        // jsTagViewの生成
        val context = AdfurikunSdk.appContext
        // Needs both the app context and mAdInfoDetail; if either is null, no view is made and the
        // worker stays inert.
        if (context != null && mAdInfoDetail != null) {
            val adInfoDetail = mAdInfoDetail!!
            // Viewability thresholds come from the fetched ad info; if mGetInfo or its adInfo is
            // null, the fixed values 50, 1000 and 1000 are used instead.
            val viewableDefinition = mGetInfo?.adInfo?.let {
                ViewableDefinition(
                    it.vimpPixelRate,
                    it.vimpDisplayTime,
                    it.vimpTimerInterval
                )
            }
                    ?: ViewableDefinition(50, 1000L, 1000L)

            jsTagView = AdfurikunJSTagView(context, null, width, height,
                    adInfoDetail, viewableDefinition).apply {
                availabilityCheck = true
                adfurikunJSTagViewListener = object :
                    AdfurikunJSTagView.AdfurikunJSTagViewListener {
                    override fun onShowError(key: String?) {
                    }

                    override fun onClicked(key: String?) {
                        notifyClick()
                    }

                    override fun onShow(key: String?, isNoContents: Boolean) {
                        // A no-content show is tracked first, but the start is still notified in
                        // both cases.
                        if (isNoContents) {
                            AdfurikunEventTracker.sendNoContents(null, key, mGetInfo)
                        }
                        notifyStart()
                    }

                    override fun onAdLoadError(key: String?) {
                        LogUtil.debug("adfurikun/LightAdWorker_Banner", "JSTag 在庫なし $key")
                        // Only the key is passed, with no error code.
                        notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                    }

                    override fun onAdLoadFinished(key: String?) {
                        LogUtil.debug("adfurikun/LightAdWorker_Banner", "JSTag 在庫あり $key")
                        // Success uses the key from the callback and an empty unit id. Types 15
                        // and 24 report native info marked Image, types 7, 17 and 26 report
                        // rectangle info, and any other type gets no success notice.
                        when (getAdType()) {
                            15, 24 -> {
                                val adInfo = AdfurikunNativeAdInfo(null, key, "")
                                adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                                notifyLoadSuccess(adInfo)
                            }
                            7, 17, 26 -> {
                                val adInfo = AdfurikunRectangleAdInfo(null, key, "")
                                notifyLoadSuccess(adInfo)
                            }
                            else -> {}
                        }
                    }

                    override fun onAdRender(key: String?) {
                        LogUtil.debug("adfurikun/LightAdWorker_Banner", "JSTag Render $key")
                        // Render tracking uses the worker's key, not the key passed to the
                        // callback.
                        AdfurikunEventTracker.sendAdRender(null, getAdNetworkKey(), mGetInfo)
                    }
                }
            }
        }
    }

    override fun pause() {
        jsTagView?.pause()
    }

    override fun play() {
        jsTagView?.play()
    }

    /**
     * アドネットワークのアドロード
     */
    override fun preload() {
        LogUtil.debug("adfurikun/LightAdWorker_Banner", getAdNetworkKey() + ": try preload()")
        jsTagView?.let {
            try {
                // The lookup is tracked before the HTML loads; an exception from either step is
                // only logged, so no load failure is notified.
                trackAdLookup()
                it.loadHTML()
            } catch (ex: Exception) {
                LogUtil.debug_e(
                        "adfurikun/LightAdWorker_Banner",
                        getAdNetworkKey() + ": try loadRender() Exception", ex
                )
            }
        }
    }

    override fun resume() {
        jsTagView?.resume()
    }
}
