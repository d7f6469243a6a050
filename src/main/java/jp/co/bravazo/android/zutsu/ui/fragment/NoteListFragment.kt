/*
 * Shows a note list in a WebView whose URL is built from the user id and token held in the
 * fragment arguments. newInstance packs the account values into a Bundle, and onCreateView reads
 * them back, sizes the top spacer, shows the progress bar and loads the page. The WebViewClient
 * toggles the progress bar around page loads and swaps in a fixed error page on HTTP, SSL or load
 * errors. It also passes each navigation to checkParseUri. Links with the "native" scheme are
 * handled in the app instead of loaded: opening the graph tab, reloading the page, or opening the
 * official X page in a browser.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.appbar.AppBarLayout
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.stacktraceFootprint

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.CustomProgressBar

class NoteListFragment : ExtensionFragment() {
    private lateinit var wvNoteList: WebView
    private var userId: String? = null
    private var userToken: String? = null
    private var isMainAccount: Boolean? = null
    /**
     * Nullable because it is only filled in onCreateView; code compares it with true, so null acts
     * as not single page.
     */
    private var isSinglePage: Boolean? = null
    private lateinit var cpbNoteList: CustomProgressBar
    private val appResources: Resources = MainApplication.resource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ユーザーアカウント情報取得
        isMainAccount = arguments?.getBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, false)
        userId = arguments?.getString(ARGS_KEY_ACCOUNT_USER_ID)
        userToken = arguments?.getString(ARGS_KEY_ACCOUNT_USER_TOKEN)
        isSinglePage = arguments?.getBoolean(ARGS_KEY_IS_SINGLE_PAGE, false)
        // Fragmentのビューを生成
        val mView = inflater.inflate(R.layout.fragment_note_list, null)
        // メニューバーとのスペースビューの高さを設定
        mView.findViewById<AppBarLayout>(R.id.note_list_top_space).apply {
            (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Single-page mode drops the gap under the menu bar; otherwise the dimension in
                // pixels is truncated to Int by toInt.
                if (isSinglePage == true) this.height = 0
                else this.height = appResources.getDimension(R.dimen.note_top_margin_size).toInt()
            }
        }
        // プログレスバーの設定
        cpbNoteList = mView.findViewById(R.id.cpb_note_list)
        // Shown before the first load starts; onPageFinished hides it.
        cpbNoteList.visibility = View.VISIBLE
        // WEBビューを生成/設定
        wvNoteList = mView.findViewById(R.id.wv_note_list)
        wvNoteList.settings.javaScriptEnabled = true
        wvNoteList.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Shows the bar again for later loads, such as restartPage or a switch to the
                // error page.
                if (cpbNoteList.visibility == View.GONE) cpbNoteList.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                cpbNoteList.visibility = View.GONE
            }
            // Returning true stops the WebView from loading the URL; a null request or URL gives
            // false, so the WebView loads it as usual.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // リクエストの接続先URL条件にマッチする場合は特殊処理。マッチしない場合はfalseを返却して通常処理させる。
                return request?.url?.run { checkParseUri(this) } ?: false
            }
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                footprint("request = ", request?.url, LogPriority.DEBUG)
                footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
                // Only main-frame failures replace the page, so a failing image or script leaves
                // the list shown; isAdded guards getString, which needs an attached context.
                if (isAdded && view != null && request?.isForMainFrame == true) view.loadUrl(getString(R.string.ng_page_file_url))
            }
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                footprint("handler = ", handler, LogPriority.DEBUG)
                footprint("error = ", error?.url, LogPriority.DEBUG)
                // Unlike the HTTP and load-error cases, SSL errors replace the page whatever frame
                // raised them.
                if (isAdded && view != null) view.loadUrl(getString(R.string.ng_page_file_url))
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // とりあえず無難なエラーページを表示
                if (isAdded && view != null && request?.isForMainFrame == true) view.loadUrl(getString(R.string.ng_page_file_url))
            }
        }
        // 指定URLを開く
        try {
            // Builds the same URL as restartPage; if building or loading throws, the error is
            // logged and the user-information failure dialog is shown while an activity is
            // attached.
            val url = Utility.getCustomWebViewUrl(3, userId, userToken)
            wvNoteList.loadUrl(url)
        } catch (ex: Exception) {
            stacktraceFootprint(ex)
            activity?.let { MainApplication().failedToGetUserInformationDialog(it) }
        }
        return mView
    }

    private fun checkParseUri(uri: Uri) : Boolean {
        if ("native" == uri.scheme) {
            // === 任意の値を取得 ===
            if ("openGraph" == uri.host) {
                uri.getQueryParameter("at")?.let {
                    // An empty "at" returns false, so the WebView loads the link itself; a missing
                    // "at" skips this block and reaches the final false.
                    if (StringUtility.isNullOrEmpty(it)) return false
                    try {
                        val at: Long = it.toLong()
                        trackEvent("note_tap", "tap", "", 1)
                        getListener()?.showGraphTab(at)
                        return true
                    } catch (ex: NumberFormatException) {
                        stacktraceFootprint(ex)
                    }
                    // A non-numeric "at" is only logged, yet the link still counts as handled.
                    return true
                }
            // === リロード ===
            } else if ("open_reload" == uri.host) {
                // Reloads with the current userId and userToken, not a fresh read of the
                // arguments.
                restartPage()
                return true
            // === 公式Xを開く ===
            } else if ("open_zutool_x" == uri.host) {
                AndroidUtility.startWebBrowser(activity, getString(R.string.zutool_official_x))
                return true
            }
        }
        return false
    }

    /**
     * Also used from outside this class to reload the list.
     */
    fun restartPage() {
        val url = Utility.getCustomWebViewUrl(3, userId, userToken)
        wvNoteList.loadUrl(url)
    }

    /**
     * Falls back to an empty string when no id was set.
     */
    fun getUserId(): String = userId ?: ""
    fun getUserToken(): String = userToken ?: ""

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreateView.
         */
        const val ARGS_KEY_IS_MAIN_ACCOUNT: String = "key_is_main_account"
        const val ARGS_KEY_ACCOUNT_USER_ID: String = "key_account_user_id"
        const val ARGS_KEY_ACCOUNT_USER_TOKEN: String  = "key_account_user_token"
        const val ARGS_KEY_IS_SINGLE_PAGE: String = "key_is_single_page"
        @JvmStatic
        fun newInstance(isMainAccount: Boolean, userId: String, userToken: String, isSinglePage: Boolean) : NoteListFragment {
            val fragment: NoteListFragment = NoteListFragment()
            // These fields are overwritten from the Bundle in onCreateView. The Bundle is what the
            // framework restores when it recreates the fragment.
            fragment.userId = userId
            fragment.userToken = userToken
            val bundle: Bundle = Bundle()
            bundle.putBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, isMainAccount)
            bundle.putString(ARGS_KEY_ACCOUNT_USER_ID, userId)
            bundle.putString(ARGS_KEY_ACCOUNT_USER_TOKEN, userToken)
            bundle.putBoolean(ARGS_KEY_IS_SINGLE_PAGE, isSinglePage)
            fragment.arguments = bundle
            return fragment
        }
    }
}
