/*
 * Drives a WebView's page loads. When a page starts, or when a link is left to the WebView, it
 * shows a loading indicator and arms a 15-second timeout; when the page finishes it clears both.
 * Link requests go through checkUri, which turns native-scheme hosts and configured external hosts
 * into Listener callbacks and lets everything else load in place. Main-frame load and HTTP errors,
 * and every SSL error, replace the page with a resource error URL while the activity is still
 * alive. One shared timeout runnable is used for every post, so a single removeCallbacks cancels
 * all pending timeouts.
 */
package jp.co.bravazo.android.zutsu.util

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.HandlerCompat
import androidx.fragment.app.FragmentActivity
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility

class CustomWebViewClient(
    aListener: Listener,
    private val fragmentActivity: FragmentActivity?,
    private val webView: WebView,
    private val url: String
) : WebViewClient() {
    interface Listener {
        fun openPurchase(url: String)
        fun openPaymentCancellation()
        fun openColumnPage(url: String)
        fun openExternalBrowser(uri: Uri)
        fun startMovieAd()
        fun showTimeoutError()
        fun showLoading()
        fun hideLoading()
    }

    /**
     * When true, onPageStarted skips showLoading, but onPageFinished still calls hideLoading.
     */
    var isSkipFirstLoading = false
    /**
     * When true, onPageStarted posts no timeout, but shouldOverrideUrlLoading still posts one for
     * navigations it lets through.
     */
    var isSkipFirstTimeout = false
    var useLoadingDialog = false
        private set
    var useTimeout = false
        private set

    /**
     * runnableTimeout reads this property when it runs, so reassigning it also redirects a timeout
     * that is already pending.
     */
    var listener: Listener = aListener

    /**
     * インスタンス
     * 処理： 指定時間内にページ遷移が終了しなければタイムアウト
     */
    val timeout: Long = 15 * 1000
    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread.
     */
    val mainThreadHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())
    val runnableTimeout: Runnable = Runnable {
        listener.showTimeoutError()
    }

    private fun isSkipFirstLoading(isSkip: Boolean) {
        isSkipFirstLoading = isSkip
    }

    private fun isSkipFirstTimeout(isSkip: Boolean) {
        isSkipFirstTimeout = isSkip
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // ローディングを表示
        if (!isSkipFirstLoading) {
            listener.showLoading()
        }

        // 指定時間内に遷移が完了しなければタイムアウトとする
        if (!isSkipFirstTimeout) {
            mainThreadHandler.postDelayed(runnableTimeout, timeout)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // ローディングを非表示
        listener.hideLoading()
        // タイムアウトを解除
        mainThreadHandler.removeCallbacks(runnableTimeout)
    }


    /**
     * Returns true when the URL was handled natively and must not load, and false to let the
     * WebView load it. Navigations whose hit-test type is UNKNOWN_TYPE skip checkUri and load
     * directly, without arming the indicator or timeout here.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // webview内のリンクはそのまま表示に任せる
        if (view != null) {
            if (view.hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false
            }
        }

        // リクエストURLから処理分岐
        val returnValue = checkUri(request!!.url!!)
        // Only navigations left to the WebView arm the indicator and timeout, and they do so even
        // when isSkipFirstLoading or isSkipFirstTimeout is set.
        if (!returnValue) {
            // ローディングを表示
            listener?.showLoading()
            // 指定時間内に遷移が完了しなければタイムアウトとする
            mainThreadHandler.postDelayed(runnableTimeout, timeout)
        }
        return returnValue
    }

    /**
     * リクエストURLを解析
     */
    private fun checkUri(uri: Uri): Boolean {
        // Every matched native host returns true. An unmatched native host, or a non-native URI
        // whose host is not in the external-hosts array, falls through to false and loads in the
        // WebView.
        if (uri.scheme == "native") {
            // [native]scheme -> 各プラットフォームへの遷移および動画表示
            //     ・[動画広告]
            //     ・[付録記事]
            //     ・[ブラウザ起動]
            //     ・[アプリ内課金]

            // ネイティブ処理への遷移
            when (uri.host) {
                "open_column" -> {
                    // 付録記事を開く
                    var articleUrl = MainApplication.getAppContext()
                        .getString(R.string.zutool_web_host) + "/app-column/"
                    articleUrl = if (uri.pathSegments.size > 0) {
                        articleUrl + uri.pathSegments[0]
                    } else {
                        // リンクされていない場合は付録記事の一覧ページにリンクさせる
                        articleUrl + "all"
                    }
                    listener.openColumnPage(articleUrl)
                    return true
                }
                "open_column_page" -> {
                    // 付録記事の一覧ページを開く
                    val articleUrl = MainApplication.getAppContext()
                        .getString(R.string.zutool_web_host) + "/app-column/"
                    listener.openColumnPage(articleUrl + "all")
                    return true
                }
                // 課金フローを開始
                "open_purchase" -> {
                    // The whole native URI, query included, is forwarded unchanged.
                    val url = uri.toString()
                    listener.openPurchase(url)
                    return true
                }
                // 公式Xをブラウザで開く
                "open_zutool_x" -> {
                    AndroidUtility.startWebBrowser(fragmentActivity, fragmentActivity?.getString(R.string.zutool_official_x))
                    return true
                }
                // WEB遷移・ブラウザ起動
                "open_browser" -> {
                    // ブラウザ起動用のクエリからURLを取り出し、ブラウザを起動する
                    val param = uri.queryParameterNames
                    var otherBrowserUrl = ""
                    // queryParameterNames is a set, so this assigns at most once, and
                    // getQueryParameter returns the first value if url is repeated.
                    for (`var` in param) {
                        if ("url" == `var`) {
                            otherBrowserUrl = uri.getQueryParameter(`var`).toString()
                        }
                    }
                    // A missing or empty url parameter opens nothing, but the link is still
                    // reported as handled.
                    if (!StringUtility.isNullOrEmpty(otherBrowserUrl)) {
                        val encodeUri = Uri.parse(otherBrowserUrl)
                        listener.openExternalBrowser(encodeUri)
                    }
                    return true
                }
                // アプリ内課金の解約ページ
                "open_cancellation" -> {
                    listener.openPaymentCancellation()
                    return true
                }
                // 動画広告プレビュー
                "videoAdForPremium",
                "open_movie_ad_from_future" -> {
                    listener.startMovieAd()
                    return true
                }
                // WEBページ更新
                "open_reload" -> {
                    // Reloads the URL given at construction, not necessarily the page now shown.
                    webView.loadUrl(url)
                    return true
                }
                else -> return false
            }
        } else {
            // 新しくブラウザを開くドメイン（ドメインは定数にまとめることを推奨）
            val resourceArray = MainApplication.getResource().getStringArray(R.array.open_external_browser_hosts)
            val externalBrowserList: List<String> = resourceArray.toList()
            // A null host matches no entry, so the link loads in the WebView.
            if (externalBrowserList.contains(uri.host)) {
                listener.openExternalBrowser(uri)
                return true
            }
        }
        return false
    }

    /**
     * Only main-frame failures swap in the error page; subresource failures are only logged. The
     * pending timeout is not removed here.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        footprint("request = ${request?.url}", LogPriority.DEBUG)
        footprint("errorCode = ${error?.errorCode}, errorDescription = ${error?.description}", LogPriority.DEBUG)
        // 404エラーなどの場合にエラーページに遷移させる
        if (request != null && request.isForMainFrame) {
            if (fragmentActivity == null || fragmentActivity.isFinishing) {
                // 落ち防止のため処理しない
                return
            }
            // エラーページを表示させる
            view?.loadUrl(fragmentActivity.getString(R.string.ng_page_file_url))
            // 遷移時タイムアウトを維持
        }
    }

    /**
     * Handles HTTP status errors on responses that did arrive, in the same way as onReceivedError.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        footprint("request = ", request?.url, LogPriority.DEBUG)
        footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
        // 404エラーなどの場合にエラーページに遷移させる
        if (request != null && request.isForMainFrame) {
            if (fragmentActivity == null || fragmentActivity.isFinishing) {
                // 落ち防止のため処理しない
                return
            }
            // エラーページを表示させる
            view?.loadUrl(fragmentActivity.getString(R.string.ng_page_file_url))
            // 遷移時タイムアウトを維持
        }
    }

    /**
     * Unlike the other two error callbacks, this one has no main-frame check, so an SSL error on
     * any request replaces the page. The default super handling cancels the request.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        footprint("handler = ", handler, LogPriority.DEBUG)
        footprint("error = ", error?.url, LogPriority.DEBUG)
        // SSLエラーの場合にエラーページに遷移させる
        if (fragmentActivity == null || fragmentActivity.isFinishing) {
            // 落ち防止のため処理しない
            return
        }
        // エラーページを表示させる
        view?.loadUrl(fragmentActivity.getString(R.string.ng_page_file_url))
        // 遷移時タイムアウトを維持
    }


}
