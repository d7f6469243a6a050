/*
 * Hosts a WebView that shows a column site and bridges the page's links to native actions.
 * onCreate wires the view, then initActivity loads the start URL with a premium flag of "0" or "1"
 * appended and installs a WebViewClient that routes every navigation. Each page start runs
 * parseUrl, which sets mPageType and rebuilds the toolbar menu; onCreateOptionsMenu, sharePage,
 * backPage and onKeyDown all branch on that shared value. A 40-second loading timer is posted on
 * mHandler when a page starts and cleared when it finishes or the activity is destroyed.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility.clipboardCopy
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility.isAppInstalled
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility.startImplicitIntent
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility.startShareLinkFaceBook
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility.startWebBrowser
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.DialogItem

class WebColumnActivity : ExtensionActivity() {

    // Handle操作 ========================
    private var mHandler = Handler(Looper.getMainLooper())

    // 変数 ========================
    private lateinit var mToolbar: Toolbar
    private lateinit var mWebView: WebView
    /**
     * Default start URL, the column-all page on the host from the string resource; initActivity
     * may replace it and appends the premium flag only when loading, so parseUrl can compare
     * against this base.
     */
    private var mLoadUrl: String = MainApplication.getAppContext().getString(R.string.zutool_web_host) + "/app-column/all/"
    private val mColumnTop = "all"
    /**
     * Last path segments that mark a category top page; any other non-"all" segment is treated as
     * an article.
     */
    private val mCategoryTop = arrayOf("basic","type","prevention","glossary")
    /**
     * Starts as COLUMN_TOP and is rewritten by parseUrl on every page start; it chooses the menu,
     * the share behaviour and what Back does.
     */
    private var mPageType: String = COLUMN_TOP
    private var mActivity: WebColumnActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        footprint("start", LogPriority.DEBUG)

        setContentView(R.layout.activity_column_webview)

        MainApplication.clearReferenceObject(this)
        // Registers the billing repository's lifecycle observer only when the repository is
        // non-null.
        MainApplication.billingDataRepository?.apply {
            lifecycle.addObserver(this.billingLifecycleObserver)
        }

        mHandler = Handler(Looper.getMainLooper())
        mActivity = this
        mWebView = this.findViewById(R.id.webview_main)

        // initActivity must run after mWebView is assigned because it loads the URL and installs
        // the client on it.
        initActivity()
        initToolBar()

        footprint("end", LogPriority.DEBUG)
    }

    /**
     * Reloading on return from the background refreshes the page, for example after the premium
     * state may have changed elsewhere.
     */
    override fun onRestart() {
        super.onRestart()

        // 復帰時はリロードする
        mWebView.reload()
    }

    // 初期処理
    private fun initActivity() {
        // The flag is appended straight after the trailing slash, so a premium user at the default
        // URL loads ".../app-column/all/1".
        val isCharged = if (MainApplication.isPremiumUser()) "1" else "0"

        if (!StringUtility.isNullOrEmpty(intent.getStringExtra(ARGS_KEY_URL))) {
            // A trailing slash is added to the passed URL: an extra of ".../app-column/basic"
            // becomes mLoadUrl ".../app-column/basic/", loaded as ".../app-column/basic/0" for a
            // non-premium user.
            mLoadUrl = "${intent.getStringExtra(ARGS_KEY_URL)}/"
        }
        mWebView.loadUrl("${mLoadUrl}${isCharged}")

        val mChargedFlag = isCharged
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, api23Request: WebResourceRequest?): Boolean {
                val urlString = api23Request?.url.toString()
                // URLs starting with "native" are page-to-app messages and are always consumed
                // (true), so the WebView never tries to load them.
                if (urlString.startsWith("native")) {
                    // 頭痛ーるコラムのみメッセージIF処理
                    if (urlString.contains("open_reload")) {
                        // リロード処理
                        mWebView.loadUrl("$mLoadUrl$mChargedFlag")
                        return true
                    } else if (urlString.contains("open_zutool_x")) {
                        // XへのURL処理
                        startWebBrowser(this@WebColumnActivity, getString(R.string.zutool_official_x))
                        return true
                    }
                    val executeUrl = urlString.replace("native://", "")
                    val params = executeUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A native URL without a query part is swallowed without any action.
                    if (params.size < 2) return true
                    val shareUrl = params[1].replace("url=", "")
                    footprint("shareUrl[$shareUrl]", LogPriority.DEBUG)
                    // 各分岐ごとの処理
                    when (params[0]) {
                        "open_twitter" -> {
                            val shareUrlForTwitter = "https://twitter.com/share?url=$shareUrl"
                            startImplicitIntent(this@WebColumnActivity, shareUrlForTwitter)
                        }
                        "open_facebook" -> if (!startShareLinkFaceBook(this@WebColumnActivity, shareUrl)) {
                            val shareUrlForFaceBook = "https://www.facebook.com/sharer/sharer.php?u=$shareUrl"
                            startImplicitIntent(this@WebColumnActivity, shareUrlForFaceBook)
                        }
                        "open_browser" -> startImplicitIntent(this@WebColumnActivity, shareUrl)
                        "open_clipboard" -> {
                            clipboardCopy(this@WebColumnActivity, shareUrl)
                            Toast.makeText(this@WebColumnActivity,
                                           "クリップボードにコピーしました。",
                                           Toast.LENGTH_LONG).show()
                        }
                    }
                    return true
                } else if ("intent" == api23Request?.url?.scheme) {
                    onLoadIntentSchemeUrl(api23Request.url.toString())
                    return true
                }
                // Remaining URLs go to overrideUrlLoading, whose result decides whether the
                // WebView loads them itself (false) or the app handled them (true).
                return (if (view != null) overrideUrlLoading(api23Request?.url.toString()) else false)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (url != null) {
                    parseUrl(url)
                }
                // ローディング開始
                showLoadingDialog(null)
                // ローディングタイマー開始
                mHandler.postDelayed({ alertLoadingTimer() }, 40000)
            }

            override fun onPageFinished(view: WebView?, url: String) {
                // ローディング終了
                closeLoadingDialog()
                // ローディングタイマー停止
                cancelLoadingTimer()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                footprint("request = ${request?.url}", LogPriority.DEBUG)
                footprint("errorCode = ${error?.errorCode}, errorDescription = ${error?.description}", LogPriority.DEBUG)
                // 読み込み失敗の場合Web画面遷移を行わず、ダミー画面へ遷移する
                if (request != null && request.isForMainFrame && !isFinishing && view != null) {
                    view.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                footprint("request = ", request?.url, LogPriority.DEBUG)
                footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
                // 読み込み失敗の場合Web画面遷移を行わず、ダミー画面へ遷移する
                if (request != null && request.isForMainFrame && !isFinishing && view != null) {
                    view.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

            // Unlike the two handlers above, any SSL error switches to the error page whatever
            // frame caused it.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                footprint("handler = ", handler, LogPriority.DEBUG)
                footprint("error = ", error?.url, LogPriority.DEBUG)
                // エラーの場合Web画面遷移を行わず、ダミー画面へ遷移する
                if (!isFinishing && view != null) {
                    view.loadUrl(getString(R.string.ng_page_file_url))
                }
            }
        }

        // JavaScript must be on for sharePage, which calls the page's share() function through a
        // javascript: URL.
        mWebView.settings.javaScriptEnabled = true
        // ローカルストレージを有効
        mWebView.settings.domStorageEnabled = true

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first lets invalidateOptionsMenu from parseUrl swap the article menu and the
        // top/category menu; an unknown page type returns false so no menu is shown.
        menu.clear()
        return when (mPageType) {
            COLUMN_ARTICLE -> {
                menuInflater.inflate(R.menu.menu_column_article, menu)
                true
            }
            COLUMN_TOP, COLUMN_CATEGORY_TOP -> {
                menuInflater.inflate(R.menu.menu_column_top_category, menu)
                true
            }
            else -> false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_column_share        -> sharePage()
            R.id.btn_column_close        -> finish()
            // The toolbar up arrow follows the same rules as the Back key through backPage.
            android.R.id.home            -> backPage()
        }

        return super.onOptionsItemSelected(item)
    }

    // Toolbar初期処理
    private fun initToolBar() {
        // 設定
        mToolbar = this.findViewById(R.id.header_toolbar)

        // The toolbar title depends on the isSugotoku store check.
        val isSugotoku = isSugotoku()

        if (isSugotoku) {
            mToolbar.title = "頭痛ーるコラム"
        } else {
            mToolbar.title = "頭痛ーるヒント"
        }
        mToolbar.setTitleTextColor(Color.WHITE)

        // Toolbarをサポートライブラリとして設定する
        this.setSupportActionBar(mToolbar)
        // Toolbarの左上に戻る矢印を配置
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // 左上に戻るアイコンを配置
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Returns false to let the WebView follow the link and true when the link was sent outside the
     * app.
     */
    private fun overrideUrlLoading(urlString: String): Boolean {
        try {
            val url = URL(urlString)
            when (url.host) {
                // Links on the two column hosts stay inside the WebView.
                HOST_ZUTOOL, HOST_ZUTOOL_TEST -> {
                    // NOP：頭痛ーるコラムはRedirectを許可
                    return false
                }
                // Share-service hosts are opened externally; the two Facebook hosts go through
                // startFaceBook, the rest through an implicit intent.
                HOST_TWITTER, HOST_FACE_BOOK, HOST_MOBILE_FACE_BOOK, HOST_HATEBU, HOST_LINE-> {
                    when (url.host) {
                        HOST_FACE_BOOK, HOST_MOBILE_FACE_BOOK -> {
                            startFaceBook(urlString)
                        }
                        else -> startImplicitIntent(this, urlString)
                    }
                }
                else -> {
                    // Any other host is also opened externally rather than inside the WebView.
                    startImplicitIntent(this, urlString)
                    return true
                }
            }
            footprint("urlString[$urlString]", LogPriority.DEBUG)
            return true

        } catch (e: MalformedURLException) {
            // A URL that java.net.URL cannot parse is left to the WebView by returning false.
            stacktraceFootprint(e)
            return false
        }
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        // Only a positive button press on the dialog with id -90 does anything: it closes the
        // activity.
        when (dialogId) {
            -90 -> when(which) {
                DialogInterface.BUTTON_POSITIVE -> finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode) {
            // Back always returns true: on the column top it finishes, elsewhere it steps back
            // through WebView history and finishes once there is none.
            KeyEvent.KEYCODE_BACK -> {
                // Backボタン：記事ではbackButtonで戻るが、リストでは戻らない
                if (COLUMN_TOP == mPageType) {
                    finish()
                    return true
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack()
                    return true
                } else {
                    finish()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        cancelLoadingTimer()
        super.onDestroy()
    }

    // ローディングタイマー停止
    private fun cancelLoadingTimer() {
        // ローディングタイマー停止
        mHandler.removeCallbacksAndMessages(null)
    }

    // ローディングタイマーでアラート
    private fun alertLoadingTimer() {
        // The alert has only a positive button and is shown through the app's DialogFragment with
        // no listener argument.
        val dialogItem = DialogItem().apply {
            mode = -91
            positiveText = "はい"
            negativeText = DialogItem.NO_TEXT
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            isAllowStateLoss = false
        }
        DialogFragment.newInstance(dialogItem, null).show(supportFragmentManager, null)
    }

    // 画面タイプ判定用のURL
    // columnTopの場合
    // .../app-column/all/
    // 各カテゴリーtopの場合(basicなど)
    // .../app-column/basic/
    // 個別の場合
    // .../app-column/basic/アセトアミノフェン

    /**
     * URLのパス部分の末端が ``all`` の場合はコラムTop、
     * ``[basic,type,prevention,glossary]`` の場合はカテゴリーTop、
     * それ以外の場合は記事扱い
     *
     * @param urlStr WebViewにセットされたURL
     */
    private fun parseUrl(urlStr: String) {
        // A URL that cannot be parsed leaves mPageType and the menu unchanged.
        try {
            // 初回ロード時に付与したプレミアムフラグはページ判定に使わない
            val url = URL(if (urlStr == "${mLoadUrl}0" || urlStr == "${mLoadUrl}1") mLoadUrl else urlStr)
            // URLのドメイン以降の内容を取得
            val path = url.file
            // For "/app-column/basic/xyz" the split gives ["", "app-column", "basic", "xyz"], so
            // pageCode is "xyz" and the page is an article; "/app-column/basic/" gives "basic", a
            // category top.
            val splitPath = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // URLの末端のカテゴリーを取得
            val pageCode = splitPath.lastOrNull() ?: ""
            footprint("pageCode = ", pageCode, LogPriority.DEBUG)
            // カテゴリーから画面タイプを判定
            mPageType = when {
                mColumnTop == pageCode -> COLUMN_TOP
                mCategoryTop.contains(pageCode) -> COLUMN_CATEGORY_TOP
                else -> COLUMN_ARTICLE
            }
            // The menu is rebuilt so the toolbar buttons match the new page type.
            invalidateOptionsMenu()
        } catch (e: MalformedURLException) {
            // Nop
        }
    }

    /**
     * ページシェア機能
     */
    private fun sharePage() {
        footprint("start", LogPriority.DEBUG)
        footprint("mPageType = ", mPageType, LogPriority.INFO)

        // Sharing works only on article pages; on other page types the share button does nothing.
        if (COLUMN_ARTICLE == mPageType) {
            val items: Array<CharSequence> = arrayOf(
                "Twitterでシェア",
                "Facebookでシェア",
                "外部ブラウザで開く",
                "URLをコピー")

            AlertDialog.Builder(this)
                .setTitle("シェアする方法を選択")
                .setItems(items) { _, which ->
                    val type = when (which) {
                        0 -> "twitter"
                        1 -> "facebook"
                        2 -> "browser"
                        3 -> "clipboard"
                        else -> return@setItems
                    }
                    mWebView.loadUrl("javascript:share('$type');")
                }
                .show()
        }
    }

    /**
     * 1ページ戻る
     */
    private fun backPage() {
        when (mPageType) {
            // コラムTopの場合は終了
            COLUMN_TOP -> finish()
            else -> if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
        }

    }

    /**
     * FaceBook起動処理<br/>
     * FaceBookアプリがインストールされている場合はGETパラメータ「u」のURLをアプリでシェアする
     * インストールされていない場合はURLをそのまま開く
     *
     * @param url FaceBookのURL
     */
    private fun startFaceBook(url: String) {
        // When isAppInstalled reports the package present, the "u" GET parameter is shared, or an
        // empty string if the URL has none; otherwise the URL is opened as is.
        if (isAppInstalled(this, "com.facebook.katana")) {
            // The URL's query parameters are parsed into a map by StringUtility.
            val getKey = StringUtility.getGetParameterToMap(url)
            // FaceBookアプリが起動されるロジック
            startShareLinkFaceBook(this,
                                   if (getKey.containsKey("u")) getKey["u"] else "")
        } else {
            // URLを開くロジック
            startImplicitIntent(this, url)
        }
    }

    private fun onLoadIntentSchemeUrl(intentUrl: String) {
        val intent: Intent?
        try {
            // A malformed intent URI is logged and ignored, so the navigation is still consumed
            // with nothing launched.
            intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            stacktraceFootprint(e)
            return
        }

        if (intent == null) return

        // Webページから渡されたIntentで任意のコンポーネントが起動されないようにする
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Adding CATEGORY_BROWSABLE and clearing component and selector limits the launch to
        // activities that accept browsable intents from the web.
        intent.component = null
        intent.selector = null

        footprint("intent = ", intent, LogPriority.DEBUG)

        // Android 13 (TIRAMISU) and later take the flags as a ResolveInfoFlags object; older
        // versions use the int overload.
        @Suppress("DEPRECATION")
        val info: ResolveInfo? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.resolveActivity(
                    intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                )
            } else {
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }

        // The activity is started only when one resolves as a default match; otherwise the link is
        // silently dropped.
        if (info != null) {
            showLoadingDialog(null)
            this@WebColumnActivity.startActivity(intent)
        }
    }

    companion object {
        // URLにいれるKey
        const val ARGS_KEY_URL = "args_url"

        // WebViewのPageTypeを通知する用のキー項目
        // 各画面タイプ
        // column_article:記事詳細
        // COLUMN_CATEGORY_TOP:カテゴリーごとのTop
        // column_top: コラム画面のTop(Tagを除く)
        private const val COLUMN_ARTICLE = "column_article"
        /**
         * Page type values set by parseUrl and compared by the menu, share and back logic.
         */
        private const val COLUMN_CATEGORY_TOP = "column_category_top"
        private const val COLUMN_TOP = "column_top"

        // ドメイン先のホスト情報一覧
        private const val HOST_FACE_BOOK = "www.facebook.com"
        private const val HOST_MOBILE_FACE_BOOK = "m.facebook.com"
        private const val HOST_TWITTER = "twitter.com"
        private const val HOST_HATEBU = "b.hatena.ne.jp"
        private const val HOST_LINE = "line.me"
        /**
         * Hosts whose links the WebView is allowed to load itself in overrideUrlLoading.
         */
        private const val HOST_ZUTOOL = "column.example"
        private const val HOST_ZUTOOL_TEST = "stage.column.example"
    }
}
