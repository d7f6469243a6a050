/*
 * Hosts a WebView that shows the column pages and turns selected page links into native actions.
 * onCreateView picks the start URL from the arguments or the column top, appends a premium flag,
 * and installs a WebViewClient. That client sends "native" links to share, copy or browser
 * helpers, hands intent-scheme and most off-site links to other apps, and keeps only the zutool
 * hosts inside the WebView. Each page start records the page type for the toolbar and sharePage,
 * opens a loading dialog and posts a 40 second timeout. That timeout is removed when the page
 * finishes or the view is destroyed.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.util.DialogItem

/**
 * コラム
 */
class ColumnFragment : ExtensionFragment() {

    /**
     * Stays null when the host activity is not a MainActivity, so every share and intent helper
     * then receives null.
     */
    private var mActivity: MainActivity? = null
    private lateinit var mWebView: WebView
    /**
     * Runs on the main thread and carries only the loading timeouts, so clearing all of its
     * callbacks clears every pending timeout.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A self-reference set in onCreateView and passed to the timeout dialog as its callback
     * fragment.
     */
    private var fragment: ColumnFragment? = null

    private val mColumnTop = "all"
    private val mCategoryTop = arrayOf("basic", "type", "prevention", "glossary")
    /**
     * Set by parseUrl on every page start and read by sharePage, which acts only on
     * COLUMN_ARTICLE.
     */
    private var mPageType = COLUMN_TOP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackScreenView("headache_tips")
        val view = inflater.inflate(R.layout.fragment_column_webview, null)
        if (activity is MainActivity) {
            mActivity = activity as MainActivity
        }
        fragment = this
        mWebView = view.findViewById(R.id.wv_column_main)
        // Computed once per view creation, so later "open_reload" links reuse this value even if
        // premium status changes.
        val chargedFlag = if (MainApplication.isPremiumUser()) "1" else "0"
        val topUrl = topUrl
        // The trailing slash lets load append the flag as its own path segment, e.g.
        // ".../app-column/all/" + "1".
        var loadInitUrl = parseUrlEnd(topUrl)
        if (arguments != null) {
            val str = requireArguments().getString(ARGS_KEY_URL, "")
            // An empty or missing argument keeps the column top as the start page.
            if (!StringUtility.isNullOrEmpty(str)) {
                loadInitUrl = parseUrlEnd(str)
            }
        }

        mWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                val urlStr = request?.url.toString()
                // Checked with contains before parsing, so "open_reload" and "open_zutool_x" win
                // over the share actions wherever they appear in the link.
                if (urlStr.startsWith("native")) {
                    if (urlStr.contains("open_reload")) {
                        load(loadInitUrl, chargedFlag)
                        return true
                    }
                    if (urlStr.contains("open_zutool_x")) {
                        AndroidUtility.startWebBrowser(activity, getString(R.string.zutool_official_x))
                        return true
                    }

                    val shareUrlArray: Array<String> = urlStr.replace("native://", "").split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (shareUrlArray.size < 2) {
                        return true
                    }

                    val shareUrl = shareUrlArray[1].replace("url=", "")
                    footprint("shareUrl[$shareUrl]", LogPriority.DEBUG)
                    // Unknown actions are still consumed (true), so the WebView never tries to
                    // load a "native" link.
                    when (shareUrlArray[0]) {
                        "open_facebook" -> {
                            val isSuccess = AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl)
                            // Falls back to the web sharer when the app-based share reports
                            // failure.
                            if (!isSuccess) {
                                AndroidUtility.startImplicitIntent(mActivity, "https://www.facebook.com/sharer/sharer.php?u=$shareUrl")
                            }
                        }

                        "open_twitter" -> AndroidUtility.startImplicitIntent(mActivity, "https://twitter.com/share?url=$shareUrl")

                        "open_clipboard" -> {
                            AndroidUtility.clipboardCopy(mActivity, shareUrl)
                            Toast.makeText(mActivity, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show()
                        }

                        "open_browser" -> AndroidUtility.startWebBrowser(mActivity, shareUrl)

                        else -> {}
                    }
                    return true
                } else {
                    if ("intent" == request?.url?.scheme) {
                        onLoadIntentSchemeUrl(request.url.toString())
                        return true
                    } else {
                        // Other schemes and hosts are decided by overrideUrlLoading, which lets
                        // the WebView load only the zutool hosts.
                        return overrideUrlLoading(request?.url.toString())
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // A null URL shows the timeout error straight away and posts no timer.
                if (url == null) {
                    showTimeoutError()
                    return
                }

                parseUrl(url)

                showLoadingDialog(null)
                // Each start posts its own timeout. Redirects can queue several, and all are
                // cleared together by onPageFinished.
                mHandler.postDelayed({ alertLoadingTimer() }, 40000L)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                closeLoadingDialog()
                cancelLoadingTimer()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                footprint("request = " + request?.url, LogPriority.DEBUG)
                footprint("errorCode = " + error?.errorCode + ", errorDescription = " + error?.description, LogPriority.DEBUG)
                // Only main-frame failures swap in the local error page. Failed sub-resources are
                // just logged.
                if (request != null && request.isForMainFrame) {
                    // getString needs an attached fragment, so a late callback after detach does
                    // nothing.
                    if (isAdded) {
                        view?.loadUrl(getString(R.string.ng_page_file_url))
                    }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                footprint("request = ", request?.url, LogPriority.DEBUG)
                footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
                if (request != null && request.isForMainFrame) {
                    if (isAdded) {
                        view?.loadUrl(getString(R.string.ng_page_file_url))
                    }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                footprint("handler = ", handler, LogPriority.DEBUG)
                footprint("error = ", error?.url, LogPriority.DEBUG)
                // Unlike the other error callbacks, any SSL error replaces the page, whatever
                // frame it came from.
                if (isAdded) {
                    view?.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

        }

        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        load(loadInitUrl, chargedFlag)

        // The toolbar title depends on the isSugotoku setting, and pageId GONE is passed in both
        // cases.
        if (isSugotoku()) {
            getListener()?.updateToolbar(pageId = View.GONE, title = "頭痛ーるコラム", subTitle = "")
        } else {
            getListener()?.updateToolbar(pageId = View.GONE, title = "頭痛ーるヒント", subTitle = "")
        }
        activity?.invalidateOptionsMenu()

        return view
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {

    }

    override fun onResume() {
        super.onResume()

        // Shows the bottom navigation again each time this screen resumes.
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Removes pending timeouts first, so the dialog cannot be shown for a destroyed view.
        cancelLoadingTimer()
        super.onDestroyView()
    }

    /**
     * バックキー押下時
     * @return true: 処理済 false:このFragmentで処理しない
     */
    fun onKeyDownBack(): Boolean {
        // On the top page both branches return false, so the caller handles the key. Elsewhere the
        // WebView history is used first.
        return if (mWebView.canGoBack()) {
            if (isHintTop()) {
                return false
            } else {
                mWebView.goBack()
                return true
            }
        } else {
            if (isHintTop()) {
                return false
            } else {
                // Without history, the top page is reloaded with the flag as a segment, e.g.
                // ".../app-column/all" + "/1" for a premium user.
                val chargedFlag = if (MainApplication.isPremiumUser()) "/1" else "/0"
                mWebView.loadUrl("$topUrl$chargedFlag")
                return true
            }
        }
    }

    /**
     * Classifies the page by the last non-empty segment of URL.file, which also includes any query
     * string. "/app-column/basic" gives COLUMN_CATEGORY_TOP, and a URL with an empty file gives no
     * segments and counts as COLUMN_TOP.
     */
    private fun parseUrl(urlStr: String) {
        try {
            val url = URL(urlStr)
            val path = url.file
            val split = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Trailing empty pieces were dropped, so "/a/b/" still yields "b".
            val pageCode = if (split.isEmpty()) mColumnTop else split[split.size - 1]
            footprint("pageCode = ", pageCode, LogPriority.DEBUG)
            if (mColumnTop == pageCode) {
                mPageType = COLUMN_TOP
            } else if (mCategoryTop.toMutableList().contains(pageCode)) {
                mPageType = COLUMN_CATEGORY_TOP
            } else {
                mPageType = COLUMN_ARTICLE
            }

            // The toolbar gets the article state on every page start, including back navigation.
            mActivity?.updateColumnToolbar(isArticle = COLUMN_ARTICLE == mPageType)

        } catch (e: MalformedURLException) {
            footprint("URLのパースでエラー")
            e.stacktraceFootprint()
        }
    }

    /**
     * @param urlString URL
     * @return true:WebViewで処理終了させる。
     */
    private fun overrideUrlLoading(urlString: String): Boolean {
        return try {
            val host = URL(urlString).host
            if (HOST_FACE_BOOK == host || HOST_MOBILE_FACE_BOOK == host) {
                startFaceBook(urlString)
                footprint("urlString[$urlString]", LogPriority.DEBUG)
                true
            } else if (HOST_TWITTER == host || HOST_HATEBU == host || HOST_LINE == host) {
                AndroidUtility.startImplicitIntent(mActivity, urlString)
                footprint("urlString[$urlString]", LogPriority.DEBUG)
                true
            } else if (HOST_ZUTOOL == host || HOST_ZUTOOL_TEST == host) {
                // false lets the WebView load the page itself. Every other well-formed URL is
                // handed to another app.
                false
            } else {
                AndroidUtility.startImplicitIntent(mActivity, urlString)
                true
            }

        } catch (e: MalformedURLException) {
            e.stacktraceFootprint()
            // An unparsable URL is also left to the WebView.
            false
        }
    }

    private fun startFaceBook(url: String) {
        if (AndroidUtility.isAppInstalled(mActivity, "com.facebook.katana")) {
            // With the app installed, only the "u" query parameter is shared. If it is missing, an
            // empty string is passed on.
            val getParameterToMap = StringUtility.getGetParameterToMap(url)
            var uString: String? = ""
            if (getParameterToMap.containsKey("u")) {
                uString = getParameterToMap["u"]
            }
            AndroidUtility.startShareLinkFaceBook(mActivity, uString)
        } else {
            AndroidUtility.startImplicitIntent(mActivity, url)
        }
    }

    /**
     * intent用のurlを解析して遷移させる。
     * @param url
     */
    private fun onLoadIntentSchemeUrl(url: String) {
        var intent: Intent? = null
        try {
            // A malformed intent URI is logged and then ignored.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            e.stacktraceFootprint()
        }

        if (intent == null) return

        // The browsable category and the cleared component and selector make resolution rely on
        // intent filters, not on a class named in the link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null

        footprint("intent = ", intent, LogPriority.DEBUG)

        // API 33 adds the ResolveInfoFlags overload. Both branches ask only for activities that
        // accept the default category.
        val componentName = if (Build.VERSION.SDK_INT >= 33) {
            MainApplication.getAppContext().packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        } else {
            MainApplication.getAppContext().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // Starts the activity only when something resolves, so an unhandled intent is dropped
        // silently.
        if (componentName != null) {
            startActivity(intent)
        }
    }

    private fun cancelLoadingTimer() {
        // Passing null removes every callback and message on mHandler, not only the latest
        // timeout.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun alertLoadingTimer() {
        val item = DialogItem()
        item.mode = -91
        item.positiveText = "はい"
        item.negativeText = DialogItem.NO_TEXT
        item.neutralText = DialogItem.NO_TEXT
        item.customLayoutId = -1
        item.isAllowStateLoss = false
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        val fragment = DialogFragment.newInstance(item, this.fragment)
        fragment.show(childFragmentManager, null)
    }

    fun sharePage() {
        footprint("start", LogPriority.DEBUG)
        footprint("mPageType = ", mPageType, LogPriority.INFO)
        // Sharing applies only when parseUrl last classified the page as an article.
        if (COLUMN_ARTICLE != mPageType) {
            return
        }

        val activity_ = mActivity
        // The chooser is not built for a missing or finishing activity.
        if (activity_ == null || activity_.isFinishing) {
            return
        }

        val items: Array<CharSequence> = arrayOf("Twitterでシェア", "Facebookでシェア", "外部ブラウザで開く", "URLをコピー")
        AlertDialog.Builder(mActivity)
                .setTitle("シェアする方法を選択")
                .setItems(items) { _, which ->
                    val snsName: String = when (which) {
                        0 -> "twitter"
                        1 -> "facebook"
                        2 -> "browser"
                        3 -> "clipboard"
                        else -> return@setItems
                    }
                    mWebView.loadUrl("javascript:share('$snsName');")
                }.show()
    }

    /**
     * WebViewのトップのURLを取得する
     * @return URL
     */
    private val topUrl: String
        get() {
            val context = MainApplication.getAppContext()
            val baseUrl = context.getString(R.string.zutool_web_host)
            // Has no trailing slash. onCreateView adds one through parseUrlEnd, and onKeyDownBack
            // adds the flag with its own slash.
            return "$baseUrl/app-column/all"
        }

    /**
     * ページ名を取得する。
     * @return ページ名
     */
    private fun getPageName(): String? {
        // Uses the URL the WebView currently shows, so the result reflects the latest navigation.
        val url = mWebView.url
        if (jp.co.bravazo.android.zutsu.util.StringUtility.isNullOrEmpty(url)) {
            return null
        }
        val uri = Uri.parse(url)
        // Returns the last path segment, or "" when there is no path.
        return if (uri.pathSegments.size == 0) "" else uri.pathSegments[uri.pathSegments.size - 1]
    }

    /**
     * ヒント最上部ページか？
     * @return true: 最上部ページ
     */
    private fun isHintTop(): Boolean {
        // True only when the last segment is exactly "all", so ".../all/1" does not count as the
        // top.
        return "all" == getPageName()
    }

    private fun parseUrlEnd(baseUrl: String): String {
        return if (!baseUrl.endsWith("/")) {
            "$baseUrl/"
        } else baseUrl
    }

    fun reloadPage() {
        mWebView.reload()
    }

    /**
     * Under isSugotoku the fixed column URL is loaded and the argument URL and flag are ignored.
     * Otherwise the flag is appended only to "app-column" URLs.
     */
    private fun load(loadInitUrl: String, chargedFlag: String) {
        if (isSugotoku()) {
            mWebView.loadUrl(getString(R.string.column_url))
        } else {
            if (loadInitUrl.contains("app-column")) {
                mWebView.loadUrl("$loadInitUrl$chargedFlag")
            } else {
                mWebView.loadUrl(loadInitUrl)
            }
        }
    }

    companion object {
        /**
         * The argument key callers use to open this fragment at a given URL instead of the column
         * top.
         */
        const val ARGS_KEY_URL = "args_url"

        private const val COLUMN_TOP = "column_top"
        private const val COLUMN_CATEGORY_TOP = "column_category_top"
        private const val COLUMN_ARTICLE = "column_article"

        private const val HOST_FACE_BOOK = "www.facebook.com"
        private const val HOST_ZUTOOL = "zutool.jp"
        private const val HOST_HATEBU = "b.hatena.ne.jp"
        private const val HOST_LINE = "line.me"
        private const val HOST_MOBILE_FACE_BOOK = "m.facebook.com"
        private const val HOST_TWITTER = "twitter.com"
        private const val HOST_ZUTOOL_TEST = "stage.zutool.jp"
    }
}
