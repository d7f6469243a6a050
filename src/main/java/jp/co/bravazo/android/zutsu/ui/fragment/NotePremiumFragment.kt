/*
 * Shows the headache-note screen in one of two modes, picked when the view is created: a paywall
 * overlay for users who are not premium, or a WebView page for premium users. Settings arrive
 * through the arguments Bundle built by newInstance; onCreate and onCreateView read them back into
 * nullable fields. Later, showContents swaps the paywall for the WebView, and restartPage reloads
 * it. Inside the WebView, navigations to the "native" scheme are caught by checkParseUri and
 * turned into app actions. Main-frame load failures are replaced by a bundled error page.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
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
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * A simple [Fragment] subclass.
 */
class NotePremiumFragment: ExtensionFragment() {
    /**
     * Each constant holds the paywall title, body and image resources for one note kind. It also
     * holds a urlType code passed unchanged to Utility.getCustomWebViewUrl, an AppsFlyer
     * landing-page key, and a page-source string sent to WebViewActivity.
     */
    enum class NoteTypeEnum(
            val detailTitle: Int,
            val detailBody: Int,
            val imageRes: Int,
            val urlType: Int,
            val appsFlyerType: String,
            val pageType: String
    ) {
        CALENDAR(R.string.no_billing_detail_title_calendar,
                R.string.no_billing_detail_body_calendar,
                R.drawable.no_billing_calender,
                4,
                "note_calendar",
                "calendar"
        ),
        REPORT(R.string.no_billing_detail_title_report,
                R.string.no_billing_detail_body_report,
                R.drawable.no_billing_report,
                6,
                "note_report",
                "report"
        )
    }

    /**
     * Stays null when no type was passed. Every use is wrapped in ?.let, so a null type keeps the
     * layout's default paywall text and image and loads no URL at all.
     */
    private var noteTypeEnum: NoteTypeEnum ?= null
    private var isMainAccount: Boolean ?= null
    /**
     * newInstance sets this directly, and onCreateView sets it again from the arguments. The
     * Bundle copy is the one that survives when the fragment is recreated.
     */
    private var accountUserId: String ?= null
    private var accountUserToken: String ?= null
    private var isSinglePage: Boolean ?= null

    private var wvNotePremium: WebView ?= null
    private lateinit var mParentView: View
    /**
     * Always this fragment once onCreate has run. Its class name is sent as the "classname" extra
     * to WebViewActivity.
     */
    private var mFragment: NotePremiumFragment ?= null
    private val appResources: Resources = MainApplication.getResource()

    val userId: String
        get() = accountUserId ?: ""

    val userToken: String
        get() = accountUserToken ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed getSerializable overload is used. Older releases use the untyped
        // get with a nullable cast, which yields null when the key is missing.
        noteTypeEnum = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(NOTE_TYPE_ENUM, NoteTypeEnum::class.java)
        } else {
            arguments?.get(NOTE_TYPE_ENUM) as NoteTypeEnum?
        }

        mFragment = this
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getBoolean defaults to false, but a null arguments Bundle leaves these fields null. The
        // check below uses == true, so null counts as not single-page.
        isMainAccount = arguments?.getBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, false)
        accountUserId = arguments?.getString(ARGS_KEY_ACCOUNT_USER_ID)
        accountUserToken = arguments?.getString(ARGS_KEY_ACCOUNT_USER_TOKEN)
        isSinglePage = arguments?.getBoolean(ARGS_KEY_IS_SINGLE_PAGE, false)

        // Inflated with no parent, so the root's layout params from XML are ignored; the lint
        // warning for this is suppressed above.
        mParentView = inflater.inflate(R.layout.fragment_note_premium, null)

        val nullView = mParentView.findViewById<AppBarLayout>(R.id.note_premium_top_space)
        if (isSinglePage == true) {
            nullView.visibility = View.GONE

        }
        else {
            nullView.visibility = View.VISIBLE
        }
        val noBillingLayout = mParentView.findViewById<ScrollView>(R.id.no_billing_layout)
        // A clickable overlay takes the taps itself, so they do not fall through to the views
        // beneath it.
        noBillingLayout.isClickable = true
        // Premium status is checked only here. A user who upgrades later needs showContents to
        // leave the paywall.
        if (MainApplication.isPremiumUser()) {
            noBillingLayout.visibility = View.GONE
            noBillingLayout.removeAllViews()
            loadNotePremium()
        }
        else {
            createNoBillingLayout()
        }

        return mParentView
    }

    /**
     * The work is posted through handler, so it runs on that handler's thread after the current
     * call returns. The catch also covers a call made before onCreateView, when mParentView is not
     * yet initialized and throws.
     */
    fun showContents() {
        handler.post {
            try {
                val layout = mParentView.findViewById<ScrollView>(R.id.no_billing_layout)
                layout.visibility = View.GONE
                layout.removeAllViews()
                loadNotePremium()
            }
            catch (ex: Exception) {
                footprint("Error")
                ex.stacktraceFootprint()
            }
        }
    }

    /**
     * Only sets fonts, text, image and click handlers. It never touches the WebView, which stays
     * as the layout defines it until loadNotePremium runs.
     */
    private fun createNoBillingLayout() {
        val noBillingHeader1 = mParentView.findViewById<TextView>(R.id.tv_no_billing_header1)
        noBillingHeader1.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        val noBillingHeader2 = mParentView.findViewById<TextView>(R.id.tv_no_billing_header2)
        noBillingHeader2.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")

        val detailTitle = mParentView.findViewById<TextView>(R.id.tv_no_billing_detail_title)
        detailTitle.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        noteTypeEnum?.let {
            detailTitle.setText(it.detailTitle)
        }
        val detailBody = mParentView.findViewById<TextView>(R.id.tv_no_billing_detail_body)
        detailBody.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        noteTypeEnum?.let {
            detailBody.setText(it.detailBody)
        }
        val imageView = mParentView.findViewById<ImageView>(R.id.iv_no_billing)
        noteTypeEnum?.let {
            imageView.setImageResource(it.imageRes)
        }

        val premiumServiceSubmit = mParentView.findViewById<TextView>(R.id.tv_no_billing_premium_service_submit)
        premiumServiceSubmit.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        val premiumServiceTos = mParentView.findViewById<TextView>(R.id.tv_no_billing_premium_service_tos)
        premiumServiceTos.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        // Page code 8 opens the terms screen in WebViewActivity.
        premiumServiceTos.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 8)
            intent.putExtra("classname", mFragment?.javaClass?.name)
            activity?.startActivity(intent)
        }

        val noBillingParent = mParentView.findViewById<View>(R.id.premium_service_submit_parent)
        // Logs the tap event, opens the AppsFlyer landing page for this note type, then starts the
        // purchase page (code 9) with request code 2000. Because the activity starts it, the
        // result goes to the activity's onActivityResult, not to this fragment.
        noBillingParent.setOnClickListener {
            trackEvent("headache_note_pay", "tap", "", 1)
            noteTypeEnum?.appsFlyerType?.let {
                AppsflyerManager.showLP(MainApplication.getAppContext(), it)
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 9)
            intent.putExtra("args_page_source", noteTypeEnum?.pageType)
            intent.putExtra("classname", mFragment?.javaClass?.name)
            intent.putExtra("from", noteTypeEnum?.appsFlyerType)
            activity?.startActivityForResult(intent, 2000)
        }
    }

    private fun checkParseUri(uri: Uri): Boolean {
        if (uri.scheme == "native") {
            if (uri.host == "openGraph") {
                val at = uri.getQueryParameter("at")
                if (!StringUtility.isNullOrEmpty(at)) {
                    try {
                        val atLong = at?.toLong()
                        trackEvent("note_tap", "tap", "", 1)
                        atLong?.let {
                            getListener()?.showGraphTab(it)
                        }
                    }
                    catch (ex: NumberFormatException) {
                        ex.stacktraceFootprint()
                    }
                    return true
                }
            }
            else if (uri.host == "open_reload") {
                // Rebuilds the starting URL from the note type and credentials, rather than
                // calling reload(), so the page goes back to its entry point.
                val url = noteTypeEnum?.let {
                    Utility.getCustomWebViewUrl(it.urlType, accountUserId, accountUserToken)
                }
                url?.let {
                    wvNotePremium?.loadUrl(it)
                }
                return true
            }
            else if (uri.host == "open_zutool_x") {
                AndroidUtility.startWebBrowser(activity, getString(R.string.zutool_official_x))
                return true
            }
        }
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadNotePremium() {
        // This runs from both onCreateView and showContents. Each call sets the settings and
        // client again and starts a fresh load.
        wvNotePremium = mParentView.findViewById(R.id.wv_note_premium)
        wvNotePremium?.visibility = View.VISIBLE
        wvNotePremium?.settings?.javaScriptEnabled = true
        wvNotePremium?.webViewClient = object: WebViewClient() {
            // These fire once per main-frame navigation, so every open_reload or error-page load
            // shows and then closes the loading dialog again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoadingDialog()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                closeLoadingDialog()
            }

            // A null request or URL returns false, and the WebView handles the navigation
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request?.url?.let {
                    checkParseUri(it)
                } ?: false
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                footprint("request = ", request?.url, LogPriority.DEBUG)
                footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
                // Only main-frame failures swap in the error page; failed subresources are
                // ignored. isAdded guards getString, which throws when the fragment is detached.
                if (isAdded && request?.isForMainFrame == true) {
                    wvNotePremium?.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The base WebViewClient cancels the request on an SSL error, and the bundled
                // error page is then loaded in its place.
                super.onReceivedSslError(view, handler, error)
                footprint("handler = ", handler, LogPriority.DEBUG)
                footprint("error = ", error?.url, LogPriority.DEBUG)
                if (isAdded) {
                    wvNotePremium?.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (isAdded && request?.isForMainFrame == true) {
                    wvNotePremium?.loadUrl(getString(R.string.ng_page_file_url))
                }
            }
        }

        // Errors while building the URL are logged, and a user-information error dialog is shown
        // if an activity is attached.
        try {
            val url = noteTypeEnum?.let {
                Utility.getCustomWebViewUrl(it.urlType, accountUserId, accountUserToken)
            }
            url?.let {
                wvNotePremium?.loadUrl(it)
            }
        }
        catch (ex: Exception) {
            ex.stacktraceFootprint()
            activity?.let { MainApplication().failedToGetUserInformationDialog(it) }
        }
    }

    /**
     * Reloads whatever page the WebView currently shows. It does nothing for users who are not
     * premium or when no WebView has been set up yet.
     */
    fun restartPage() {
        if (MainApplication.isPremiumUser()) {
            wvNotePremium?.reload()
        }
    }

    companion object {
        private const val NOTE_TYPE_ENUM = "note_type_enum"

        const val ARGS_KEY_IS_MAIN_ACCOUNT = "key_is_main_account"
        const val ARGS_KEY_ACCOUNT_USER_ID = "key_account_user_id"
        const val ARGS_KEY_ACCOUNT_USER_TOKEN = "key_account_user_token"
        const val ARGS_KEY_IS_SINGLE_PAGE = "key_is_single_page"

        /**
         * The credentials are set on the instance and also stored in the Bundle. After the system
         * recreates the fragment, only the Bundle values remain, and onCreateView reads those.
         */
        @JvmStatic
        fun newInstance(noteTypeEnum: NoteTypeEnum?, isMainAccount: Boolean, userId: String, userToken: String, isSinglePage: Boolean): NotePremiumFragment {
            val fragment = NotePremiumFragment()
            fragment.accountUserId = userId
            fragment.accountUserToken = userToken

            val args = Bundle()
            args.putSerializable(NOTE_TYPE_ENUM, noteTypeEnum)
            args.putBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, isMainAccount)
            args.putString(ARGS_KEY_ACCOUNT_USER_ID, userId)
            args.putString(ARGS_KEY_ACCOUNT_USER_TOKEN, userToken)
            args.putBoolean(ARGS_KEY_IS_SINGLE_PAGE, isSinglePage)
            fragment.arguments = args
            return fragment
        }
    }
}
