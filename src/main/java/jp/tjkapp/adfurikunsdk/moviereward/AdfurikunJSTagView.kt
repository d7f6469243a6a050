/*
 * Shows an HTML ad tag inside a WebView. HTMLLoader loads the page and ViewableChecker decides
 * when the ad counts as seen, and results go out through AdfurikunJSTagViewListener. When the page
 * finishes, a load succeeds at once if isAvailabilityCheck is set; otherwise, after 250 ms, a
 * check on the main thread treats an empty rendered bitmap as a load error. Once loading has
 * stopped, play starts the viewability check, and its show callback sets isImpressioned, after
 * which resume and pause stop driving the checker. Link taps never navigate inside the view; they
 * are handed to an external browser.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class AdfurikunJSTagView(
    context: Context,
    val baseMediatorCommon: BaseMediatorCommon? = null,
    width: Int,
    height: Int,
    info : AdInfoDetail,
    vimpDefinition: ViewableDefinition
) : WebView(context) {

    /**
     * 読み込みが終わって広告が画面上に表示済みか
     */
    var isImpressioned = false

    /**
     * trueならページ読み込み完了時にすぐロード成功とし、
     * falseなら一定時間後に広告在庫がないかチェックする
     */
    var isAvailabilityCheck = false

    /**
     * Set to null by remove, so callbacks arriving after the WebView is destroyed are dropped.
     */
    private var listener: AdfurikunJSTagViewListener? = null

    /**
     * Copied from the shared currentTag counter at construction and used only in debug logs, to
     * tell instances apart.
     */
    private val instanceId : Int
    private var htmlLoader: HTMLLoader
    private var viewableChecker: ViewableChecker

    //ロードが終了した後の広告在庫チェックを行うモジュール
    private val loadCheckTask = Runnable { postLoadCheck(this) }

    /**
     * Every callback gets htmlLoader.currentKey(), except onAdLoadError, which gets the key passed
     * in by the loader's error callback; onShow's flag is whether the rendered bitmap was empty
     * when the ad was shown.
     */
    interface AdfurikunJSTagViewListener {
        fun onAdLoadFinished(key: String?)
        fun onAdLoadError(key: String?)
        fun onAdRender(key: String?)
        fun onShow(key: String?, isNoContents: Boolean)
        fun onShowError(key: String?)
        fun onClicked(key: String?)
    }

    companion object {
        const val LOAD_BASE_URL = "https://adfurikun.jp"
        const val LOAD_MIME_TYPE = "text/html"
        const val LOAD_ENCODING = "utf-8"

        // ロード後にチェックするタイミング
        const val IS_EMPTY_AD_INTERVAL = 250L
        /**
         * An empty bitmap means nothing rendered, so the mediator gets a load error for the
         * current key and the loader's error action runs; any drawn content counts as success.
         */
        private fun checkLoadResult(ins : AdfurikunJSTagView) {
            val loader = ins.htmlLoader
            if (loader.isWebViewBitmapEmpty()) {
                ins.baseMediatorCommon?.sendLoadError(ins.htmlLoader.currentKey())
                ins.htmlLoader.loadAdErrorAction()
            } else {
                ins.notifyLoadSuccess()
            }
        }

        /**
         * Shared by all instances and incremented once for each view constructed.
         */
        var currentTag = 0

        /**
         * Lets the loadCheckTask Runnable reach the instance's private postLoadCheck.
         */
        private fun postLoadCheck(ins: AdfurikunJSTagView) {
            ins.postLoadCheck()
        }
    }

    init {
        instanceId = currentTag
        currentTag++
        webViewClient = GlossomAdBannerViewClient()
        webChromeClient = GlossomChromeClient()
        with(settings) {
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Any exception from these two setters is swallowed, so the settings after them are
            // still applied.
            try {
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
            } catch (ignored: Exception) {
            }
            // The ad tag runs as script, so JavaScript must be on.
            javaScriptEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = true
            // No cache, so each load fetches the tag again.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        // HTMLLoader calls this callback when a load fails; it forwards the key to the listener.
        val loadErrorCallback: ((key: String?) -> Unit) = {
            listener?.onAdLoadError(it)
            LogUtil.debug("adfurikun/JSTagView", "Ad Load Error $instanceId")
        }
        htmlLoader = HTMLLoader(
            this,
            info,
            baseMediatorCommon?.mGetInfo?.adInfo,
            loadErrorCallback
        )
        // The ad type is set only when a mediator exists and its mAdType is not null.
        baseMediatorCommon?.mAdType?.run { htmlLoader.setAdType(this) }
        // ビュー表示時点で
        val renderCallback : () -> Unit = {
            listener?.onAdRender(htmlLoader.currentKey())
        }
        // ビュー表示と、オリジナルのviewable計測が終わったタイミングで発動
        val showCallback : () -> Unit = {
            isImpressioned = true
            listener?.onShow(htmlLoader.currentKey(), htmlLoader.isWebViewBitmapEmpty())
        }

        // The render callback fires when the view appears; the show callback fires only after the
        // viewability measurement completes.
        viewableChecker = ViewableChecker(vimpDefinition, renderCallback, showCallback)

        // This must come after htmlLoader is assigned, because changeSize also sets the loader's
        // viewport.
        changeSize(width, height)
        LogUtil.debug("adfurikun/JSTagView", "webview init $instanceId")
    }

    fun setAdfurikunJSTagViewListener(listener: AdfurikunJSTagViewListener?) {
        this.listener = listener
    }

    fun isLoading(): Boolean {
        return htmlLoader.loading()
    }

    fun play() {
        // Viewability checking starts only after loading ends and before an impression has been
        // recorded.
        if (!htmlLoader.loading() && !isImpressioned) {
            viewableChecker.startCheckViewable(this)
        }
    }

    fun resume() {
        // While loading, the WebView's own onResume is skipped too, not just the checker.
        if (htmlLoader.loading()) { return }
        super.onResume()
        if (!isImpressioned) {
            viewableChecker.resume(this)
        }
    }

    fun pause() {
        if (htmlLoader.loading()) { return }
        super.onPause()
        if (!isImpressioned) {
            viewableChecker.pause()
        }
    }

    /**
     * Destroys the WebView and drops the listener.
     */
    fun remove() {
        super.destroy()
        listener = null
    }

    fun changeSize(width: Int, height: Int) {
        // Centres the view in a FrameLayout and gives the HTML viewport the same width and height.
        this.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
        htmlLoader.setViewport(width, height)
    }

    fun loadHTML() {
        LogUtil.debug("adfurikun/JSTagView", "Load HTML $instanceId")
        htmlLoader.load()
    }

    inner class GlossomAdBannerViewClient : WebViewClient() {

        // webviewがロードをやめればこのメソッドが呼び出される
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // This older overload and the request-based one below both end in handleError, which
            // runs the loader's error action.
            handleError("errorCode:$errorCode $description")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            handleError("onReceivedError errorCode:${error?.errorCode} ${error?.description}")
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            // Only main-frame HTTP errors fail the load; failed sub-resources are ignored, while a
            // null request is still treated as an error.
            if (request?.isForMainFrame == false) { return }
            handleError("onReceivedHttpError statusCode: ${errorResponse?.statusCode ?: -1}")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null URL returns false, so the WebView handles it itself.
            return if (url != null) {
                handleUri(Uri.parse(url))
            } else {
                false
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return if (request != null) {
                handleUri(request.url)
            } else {
                false
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            LogUtil.debug("adfurikun/JSTagView", "loading ${htmlLoader.currentKey()} HTML onPageFinished wait for webview on-screen")
            // isAvailabilityCheck が true ならロード成功イベントを発火させる
            // falseなら250msタイマーをスタート
            if (isAvailabilityCheck) {
                notifyLoadSuccess()
            } else {
                // With no mediator or no handler, no check is posted, so neither success nor error
                // is reported.
                baseMediatorCommon?.mHandler?.postDelayed(loadCheckTask, IS_EMPTY_AD_INTERVAL)
            }
        }
    }

    inner class GlossomChromeClient : WebChromeClient() {
        /**
         * Updated with each progress report; nothing in this class reads it.
         */
        var currentProgress = 0
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            currentProgress = newProgress
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Returning true for error-level console messages stops them being logged; all other
            // messages follow the default behaviour.
            return if (consoleMessage == null || consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
                super.onConsoleMessage(consoleMessage)
            } else {
                // JS側のエラーは表示しないようにする
                true
            }
        }
    }

    private fun postLoadCheck() {
        // Runs checkLoadResult on the main thread; if mainThreadHandler is null, the check never
        // runs.
        AdfurikunSdk.mainThreadHandler?.post{ checkLoadResult(this) }
    }

    private fun notifyLoadSuccess() {
        LogUtil.debug("adfurikun/JSTagView", "Ad Load Success $instanceId")
        htmlLoader.loadAdSuccessAction(listener)
    }

    fun handleError(errorMessage: String) {
        LogUtil.debug_e("adfurikun/JSTagView", "loading ${htmlLoader.currentKey()} $errorMessage. load error")
        htmlLoader.loadAdErrorAction()
    }

    fun handleUri(targetUri: Uri?): Boolean {
        if (targetUri == null) {
            return false
        }
        val uriStr = targetUri.toString()
        LogUtil.debug_i("adfurikun", "[open] $uriStr")
        if (uriStr.startsWith("http://")
            || uriStr.startsWith("https://")
            || uriStr.startsWith("market://")) {
            val result = Util.openExternalBrowser(uriStr)
            if (result) {
                listener?.onClicked(htmlLoader.currentKey())
            }
        }
        return true
    }
}
