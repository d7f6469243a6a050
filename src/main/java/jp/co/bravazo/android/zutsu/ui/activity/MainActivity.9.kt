package jp.co.bravazo.android.zutsu.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.LogPriority

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.CustomTypefaceSpan
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

/**
 * Hosts full-screen overlays added to the drawer layout by tag, and receives GPS,
 * location-provider, ad and dialog callbacks.
 */
class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener, GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener, MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener, LocationChangeInterface {

    private var mGpsManager: GpsClient? = null

    private var isColumnArticle = false

    // Set before moving on to another activity from here
    private var isStartIntent = false

    internal var mActivity: MainActivity? = null
    private var mMainParentDrawerLayout: DrawerLayout? = null
    private val profileActivityLauncher: ActivityResultLauncher<Intent>

    private var appLinksViewModel : AppLinksViewModel? = null


    private var columnPageUrl = ""
    private var canCallLocationSetUp = false

    fun checkReview() {
        if (isSugotoku()) {
            return
        }
        // Both flags default to true, so the appeal is shown until either preference is turned
        // off.
        if (!PreferenceUtility().getBoolean("review_appeal_setting_is_show", true)) {
            return
        }
        if (PreferenceUtility().getBoolean("review_appeal_setting_is_show_first_billing", true)) {
            createReviewAppeal(mActivity)
        }
    }

    private fun showWelcomeRecord() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val welcomeRecordLayout = inflater.inflate(R.layout.layout_welcome_record, null) as LinearLayout
        welcomeRecordLayout.findViewById<View>(R.id.iv_welcome_close).setOnClickListener { dismissWelcomeRecord() }
        welcomeRecordLayout.findViewById<View>(R.id.iv_welcome_start_record).setOnClickListener {
            trackEvent("ai_recording_start", "tap", "", 1)
            dismissWelcomeRecord()

            // The launch below uses mActivity as its context, so it is skipped when mActivity is
            // null or finishing.
            if (mActivity == null || mActivity?.isFinishing == true) {
                return@setOnClickListener
            }
            // This is set before starting the next activity. Both branches below leave this
            // activity.
            isStartIntent = true

            // The main account's profile is not registered yet, so register it first
            if (MainApplication.currentAccount.userId == AccountUtility().loadMainAccount().userId && UtilityKotlin().isProfileUnregistered()) {
                val intent = Intent(mActivity, ProfileActivity::class.java)
                intent.putExtra("key_from", "from_tutorial")
                intent.putExtra("key_is_new_family_account", false)
                intent.putExtra("key_account_category", Define.AccountCategoryEnum.HUMAN)
                profileActivityLauncher.launch(intent)
            } else {
                openCommentActivity()
            }
        }
        welcomeRecordLayout.layoutParams = params
        // The tag must match the one used in dismissWelcomeRecord, or the overlay can't be
        // removed.
        addTargetLayout(mMainParentDrawerLayout, welcomeRecordLayout, "welcome_record")
    }

    private fun dismissWelcomeRecord() {
        deleteTargetLayout(mMainParentDrawerLayout, "welcome_record")
    }

    private fun showUpdateTerm() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val termLayout = inflater.inflate(R.layout.layout_update_term, null) as LinearLayout
        val termsTextView = termLayout.findViewById<TextView>(R.id.update_terms_of_service)
        val textFont = MainApplication.getFont("font/mplus-1c-regular.ttf")
        var customTypefaceSpan: CustomTypefaceSpan? = null
        // If the font can't be loaded, the text view keeps its text from the layout.
        if (textFont != null) {
            val fontScale = 1.3f
            customTypefaceSpan = CustomTypefaceSpan(textFont, fontScale)
            val mSpannableStringBuilder = customTypefaceSpan.termSpannableStringBuilder
            termsTextView.text = mSpannableStringBuilder
        }
        termsTextView.setLinkTextColor(resources.getColor(R.color.zutool_green, null))
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        val termWebView = termLayout.findViewById<WebView>(R.id.wb_update_terms)
        termWebView.loadUrl("https://www.vendor.example/app_android_tos.htm")
        termLayout.findViewById<View>(R.id.btn_update_terms_ok).setOnClickListener {
            dismissUpdateTerm()
            // Accepting the terms also marks these info screens as shown.
            PreferenceUtility().putBoolean("is_show_gps_info_v260", true)
            PreferenceUtility().putBoolean("is_show_fitbit_info_v250", true)
            // Show the personal data consent if it has not been shown yet
            if (!PreferenceUtility().getBoolean("is_show_individual_consent", false)) {
                showIndividualConsent()
            }
        }
        termLayout.layoutParams = params
        addTargetLayout(mMainParentDrawerLayout, termLayout, "update_terms")
    }

    private fun dismissUpdateTerm() {
        deleteTargetLayout(mMainParentDrawerLayout, "update_terms")
    }

    private fun showIndividualConsent() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val consentLayout = inflater.inflate(R.layout.layout_tutorial_gps_info, null) as LinearLayout
        // The empty listener consumes taps so views under the overlay don't receive them.
        consentLayout.setOnClickListener { }
        val consentWebView = consentLayout.findViewById<WebView>(R.id.wb_tutorial_gps_info)
        consentWebView.loadUrl("https://www.vendor.example/app_ichi.htm")
        consentWebView.webViewClient = object : WebViewClient() {
            // Every navigation inside the consent page is sent to an implicit intent. Returning
            // true keeps the consent page loaded.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                AndroidUtility.startImplicitIntent(this@MainActivity, request?.url.toString())
                return true
            }
        }
        consentLayout.findViewById<View>(R.id.btn_tutorial_gps_info_ok).setOnClickListener {
            // The flag is stored before dismissing, so showUpdateTerm will not show the consent
            // again.
            PreferenceUtility().putBoolean("is_show_individual_consent", true)
            dismissIndividualConsent()
        }
        consentLayout.layoutParams = params
        addTargetLayout(mMainParentDrawerLayout, consentLayout, "individual_consent")
    }

    private fun dismissIndividualConsent() {
        deleteTargetLayout(mMainParentDrawerLayout, "individual_consent")
    }

    /**
     * Shows the web notice overlay and handles links tapped in it.
     */
    private fun showWebNoticeView(firstUrl: String, appsflyerId: String?) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mWebView = inflater.inflate(R.layout.layout_web_notice, null) as RelativeLayout

        // Close button
        val mCloseTv = mWebView.findViewById<View>(R.id.iv_close_dialog)
        mCloseTv.setOnClickListener { dismissWebNotice() }

        // WebView settings
        val htmlWebView = mWebView.findViewById<WebView>(R.id.wb_web_notice_parent)
        htmlWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request returns false, so the WebView loads it itself.
                val uri = request?.url ?: return false
                footprint("url = $uri", LogPriority.DEBUG)
                // Loads not started by a tapped link stay in this WebView
                val result = view?.hitTestResult
                if (result?.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false
                }
                // "native" scheme links are handled before any external routing. If checkParseUri
                // returns false, for example when an open_purchase link has no id, the link falls
                // through to the browser or WebViewActivity branch below.
                if (checkParseUri(uri, appsflyerId)) {
                    return true
                }
                // This is set before either branch, because both branches leave this activity.
                isStartIntent = true
                val extUrlList = MainApplication.resource.getStringArray(R.array.open_external_browser_hosts).asList()
                // The host must equal an entry exactly, so subdomains are not matched. A null host
                // never matches and goes to WebViewActivity.
                return if (extUrlList.contains(uri.host)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    startActivity(intent)
                    true
                } else {
                    val intent = Intent(mActivity, WebViewActivity::class.java)
                    intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
                    intent.putExtra("args_page_code", 0)
                    intent.putExtra("args_page_source", "web_notice")
                    intent.putExtra("header_title", "\u982d\u75db\u30fc\u308b")
                    intent.putExtra("load_url", uri.toString())
                    intent.putExtra("classname", javaClass.name)
                    intent.putExtra("from", "")
                    startActivity(intent)
                    true
                }
            }
        }
        htmlWebView.loadUrl(firstUrl)
        // The landing-page event is sent only when an id is given. The notice page loads either
        // way.
        if (!jp.co.bravazo.android.zutsu.util.StringUtility.isNullOrEmpty(appsflyerId)) {
            AppsflyerManager.showLP(MainApplication.appContext, appsflyerId)
        }
        addTargetLayout(mMainParentDrawerLayout, mWebView, "web_notice")
    }

    private fun dismissWebNotice() {
        deleteTargetLayout(mMainParentDrawerLayout, "web_notice")
    }

    /**
     * Returns true only when the link was handled here. Unknown native hosts and other schemes
     * return false.
     */
    private fun checkParseUri(uri: Uri, appsflyerId: String?): Boolean {
        if ("native" == uri.scheme) {
            when (uri.host) {
                "open_purchase" -> {
                    val product = uri.getQueryParameter("id")
                    // A purchase link without an id is not handled, so no purchase is started.
                    if (jp.co.bravazo.android.zutsu.util.StringUtility.isNullOrEmpty(product)) {
                        return false
                    }
                    AppsflyerManager.tapPurchaseButton(MainApplication.appContext, appsflyerId, product)
                    doPurchase(this, product)
                    return true
                }
                "videoAdForPremium" -> {
                    startMovieReward()
                    return true
                }
                "open_cancellation" -> {
                    isStartIntent = true
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageName}")))
                    return true
                }
            }
        }
        return false
    }

    /*
     * Clears the stored launch-from-notification state.
     */
    private fun checkLaunchFromNotification() {
        val isNotificationLaunch: Boolean = PreferenceUtility().getBoolean("ni_notification_for_launch", false)
        // All three launch keys are reset together, so a later normal launch doesn't reuse the
        // notification's category or page.
        if (isNotificationLaunch) {
            PreferenceUtility().getInt("ni_launch_category", 0)
            PreferenceUtility().putBoolean("ni_notification_for_launch", false)
            PreferenceUtility().putInt("ni_launch_category", 0)
            PreferenceUtility().putString("ni_page_info", "")
        }
    }

    /**
     * Opens the column page, remembering the given url when it is not empty.
     */
    override fun openColumnPage(url: String) {
        // The intro overlay is removed even when the column page is already showing.
        deleteTargetLayout(mMainParentDrawerLayout, "column_intro")
        if (getCurrentFragment() is ColumnFragment) {
            return
        }
        isColumnArticle = false
        // An empty url keeps the previously stored columnPageUrl.
        if (!StringUtility.isNullOrEmpty(url)) {
            columnPageUrl = url
        }
        showPage(8)
    }

    override fun showTimeoutError() {
        DialogItem().apply {
            mode = -98
            positiveText = "はい"
            negativeText = DialogItem.NO_TEXT
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            extras = MainApplication.appContext.getString(R.string.timeout_error_message)
            allowStateLoss = false
        }.let { item ->
            val loadingDialogFragment = DialogFragment.newInstance(item, null)
            loadingDialogFragment.show(supportFragmentManager, null)
        }
    }


    private fun checkBluetoothPermission() {
        // BLUETOOTH_SCAN exists only above API 30. On older versions this method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            val hasScanPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
            if (hasScanPermission != PackageManager.PERMISSION_GRANTED) {
                // Once the preference flag is set, the permission is not requested again and
                // monitoring is stopped. The result of request code 1001 arrives in the permission
                // callback.
                if (!PreferenceUtility().getBoolean("key_show_bluetooth_permissiion", false)) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                        1001)
                // Without the BLUETOOTH_SCAN permission, beacon monitoring is stopped
                }else{
                    MainApplication.stopValneRioMonitoring()
                }
            } else {
                // With the permission granted, monitoring is started only on Play Store builds.
                if(isPlayStore()){
                    startBBMonitoring()
                }
            }
        }
    }

    private fun startBBMonitoring(){
        val fineLocationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // This is true only on API 31+ when BLUETOOTH_SCAN is not granted. In that case monitoring
        // is stopped even if fine location is granted. On API 30 and below, fine location alone
        // decides.
        val hasBluetoothScanPermission =
            Build.VERSION.SDK_INT > Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        if (hasBluetoothScanPermission) {
            MainApplication.stopValneRioMonitoring()
        } else if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            MainApplication.startValneRioMonitoring()
        }
    }

    /**
     * The order of these checks matters because every later path is a prefix of an earlier one.
     * "/column" matches everything and must stay last, and "/column/basic" must come after
     * "/column/basic/post". For example, ".../column/basic/post/12" becomes
     * ".../app-column/post/12", not ".../app-column/post/12" built from the "/column/basic" rule.
     * Only the first matching rule runs, and it replaces every occurrence of its path. A URL with
     * none of the paths is returned unchanged.
     */
    private fun toForAppUrl(urlString: String): String {
        var url = urlString
        if (urlString.contains("/column/forecast/latest")) {
            url = url.replace("/column/forecast/latest", "/app-column/forecast")
        } else if (urlString.contains("/column/basic/post")) {
            url = url.replace("/column/basic/post", "/app-column/post")
        } else if (urlString.contains("/column/lifestyle/post")) {
            url = url.replace("/column/lifestyle/post", "/app-column/post")
        } else if (urlString.contains("/column/prevention/post")) {
            url = url.replace("/column/prevention/post", "/app-column/post")
        } else if (urlString.contains("/column/glossary/post")) {
            url = url.replace("/column/glossary/post", "/app-column/post")
        } else if (urlString.contains("/column/type/female_headache")){
            url = url.replace("/column/type/female_headache", "/app-column/female_headache")
        } else if (urlString.contains("/column/basic")) {
            url = url.replace("/column/basic", "/app-column")
        } else if (urlString.contains("/column")) {
            url = url.replace("/column", "/app-column")
        }
        return url
    }

    /**
     * Whether the App Links state is on.
     */
    fun isAppLinksStateOn(): Boolean {
        // A null view model or a null value counts as off.
        return if (appLinksViewModel?.isAppLinksState?.value == true) true
        else return false
    }

    /**
     * 天気予報画面からプレミアム画面を開く
     */
    fun openPremiumPageFromWeatherForecast() {
        isStartIntent = true
        AppsflyerManager.showLP(this,"forecast")


        val intent = Intent(mActivity, WebViewActivity::class.java)
        intent.putExtra("args_page_code", 9)
        intent.putExtra("args_page_source", "weather_forecast")
        intent.putExtra("classname", getCurrentFragment()?.javaClass?.name)
        intent.putExtra("from", "forecast")
        // Request code 2000 identifies this launch when the result comes back.
        startActivityForResult(intent, 2000)
    }


    override fun onLocationChanged(location: Location) {
        // Skip while the app is in the background
        if (MainApplication.isBackground) {
            return
        }
        // Only the graph fragment is redrawn, and other fragments ignore location changes.
        getCurrentFragment()?.let {
            if (it is MainGraphFragment) {
                updateGraph()
            }
        }
    }


    internal fun setGpsClient() {
        // The flag is cleared before a new client is created, so setup is not requested again
        // while this one is set up.
        canCallLocationSetUp = false
        val mGpsClient = GpsClient(this)
        mGpsManager = mGpsClient
        mGpsClient.setOnGpsEventListener(this)
        mGpsManager?.setup(3000L, 500L, this, this
        )
    }
}
