/*
 * Hosts the app's main screen. It is a navigation host with four bottom tabs (note, graph,
 * forecast/map and column), a drawer menu, banner and wipe ads, and overlays such as the loading
 * screen, notices, terms, consent, web notice and welcome record. onCreate first checks that
 * registration has happened. It then inflates the layout, wires the ads, navigation, toolbar and
 * every drawer row, decides which launch pop-up or landing page to show, and starts
 * lifecycle-bound flow observers. showPage is the single switch that changes tabs. Overlays are
 * added to and removed from the root DrawerLayout by string tag. Screens started from here set
 * isStartIntent first, so that the next onRestart skips reloading the page. The loading overlay is
 * polled once a second until both isFinishLoadData and isFinishLoadAd are set. Location state is
 * kept as GPS status 1, 2 or 3 by enableGps and disableGps, with canCallLocationSetUp gating how
 * often the GPS client is set up again.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.PixelCopy
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.Serializable
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.HashMap
import jp.co.bravazo.android.zutsu.ActivityLocator
import jp.co.bravazo.android.zutsu.BuildConfig
import jp.co.bravazo.android.zutsu.DefaultActivityLocator
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdIdManager
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.AudienceNetworkInitializeHelper
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.adprovider.gam.MapBanner
import jp.co.bravazo.android.zutsu.datalayer.datasource.IsBillingUserDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.client.GpsResult
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.graph.utility.ViewUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DataConnectFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherForecastFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.AnimationType
import jp.co.bravazo.android.zutsu.util.CustomTypefaceSpan
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.SystemConfig
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.User
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import jp.co.bravazo.android.zutsu.widget.ZutsuAppMediumWidgetUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the listener interfaces for message dialogs, GPS client events, location-provider
 * broadcasts, the movie ad provider, the finish-app dialog, the loading rectangle ad and location
 * changes, so each of those components calls back into this one activity rather than into separate
 * objects.
 */
class MainActivity : ExtensionActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener,
    LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener,
    ConfirmFinishAppDialogFragment.Listener,
    LoadingRectangle.Listener,
        LocationChangeInterface
  {
    // Root drawer found in onCreate. Every overlay (loading, notice, web notice, terms, consent,
    // welcome record, update pop) is added to it and later found again by its tag, so this must be
    // assigned before any overlay method runs.
    private var mMainParentDrawerLayout: DrawerLayout? = null
     private lateinit var adContainer: LinearLayout
     // Stays null until showWipeAd creates it, so every stop call goes through a null check or a
     // safe call.
     private var adgWipeAd: AdgWipeAd? = null
      // Set to this in onCreate, and again in loadingAnimation if it is still null; used as the
      // Context for most Intents and dialog listeners started here.
      internal var mActivity: MainActivity? = null
    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null
    private lateinit var mToolbar: Toolbar
    // Graph-tab banner: init in onCreate, loaded by createAdgAdd(2), resumed in onResume, and
    // destroyed both in onDestroy and whenever hideBanner runs.
    private var gamGraphAd = GraphBanner()
    // Map banner: same lifecycle calls as the graph banner, including destruction by hideBanner.
    private var gamMapAd = MapBanner()
    // Main-looper handler created in onCreate. Worker threads post their UI work through it, and
    // closeLoading reposts itself on it, so any post made before onCreate reaches that assignment
    // is silently skipped by the safe call.
    private var mHandler: Handler? = null
    // Holds the client built by setGpsClient so that its setup callbacks stay tied to a live
    // reference.
    private var mGpsManager: GpsClient? = null
    // Registered in onResume and unregistered and set to null in onPause; the null check in
    // unregisterLocationProvidersReceiver keeps a second unregister from being attempted.
    private var mLocationProvidersChangeReceiver: LocationProvidersChangeReceiver? = null
    // Gate for enableGps: setGpsClient sets it false, so repeated enable requests do not start
    // several setups; it is set back to true by onGpsSetupFinish, the resolution result, the
    // location permission result and the GPS error dialog (2002).
    private var canCallLocationSetUp = true
    private var mainMovieAdProvider = MainMovieAdProvider()
    private var timeStart: Long = 0
    private var timeEnd: Long = 0
    private var timeActivityStart: Long = 0
    private var timeActivityEnd: Long = 0
    // Set by isFinishLoadWeatherData. closeLoading waits until this and isFinishLoadAd are both
    // true, and closeLoadingAnimation resets both to false afterwards.
    private var isFinishLoadData = false
    // Set true either right away in loadingAnimation when no loading ad is requested, or later by
    // onFinishAd / isFinishLoadAd when the loading rectangle ad finishes.
    private var isFinishLoadAd = false
    // Copy of the purchase entry (7 or 8) kept by onSuccess while the review appeal is shown;
    // finishedReview reads it to open the family-care welcome and then resets it to -1.
    private var billingFrom: Int = -1

    // Day category for the weather map, overwritten by moveTo for page 4 from the "day_category"
    // argument, falling back to 10.
    private var weatherMapDayCategory = 10
    // Forecast kind for the weather map, overwritten by moveTo for page 4 from "kind_category",
    // falling back to 1.
    private var weatherMapForecastCategory = 1
    // Decides in onCreateOptionsMenu whether the column share menu is inflated; reset to false
    // whenever the column tab is opened from a list entry and set by updateColumnToolbar.
    private var isColumnArticle = false
    // Marks that a wipe ad was started by showWipeAd; every place that stops the wipe ad clears it
    // first.
    private var isShowWipeAdNotice = false
    private var isCommentUpdate = false
    // Chooses which reward deadline registrationMovieRewardAction extends ("future_reward_date"
    // when true, "show_next_reward_date" when false) and what onFinishPlaying refreshes
    // afterwards.
    private var isFutureMovieReward = false

    // Records which entry point opened the purchase page, so onSuccess can continue from there: 2
    // notification time, 4 map, 5 graph future, 6 rise warning, 7 family management, 8 drawer
    // banner. -1 means none, and it is reset to -1 after every success, failure or cancel.
    private var mPremiumIntroFrom: Int = -1

    private var appLinksViewModel: AppLinksViewModel? = null
    // Assigned only inside the block that loadingAnimation posts, so any read before the first
    // loading overlay is built would hit an uninitialised lateinit.
    private lateinit var loadingAdLayout: LinearLayout
    private var isShowRecommend: Boolean = false
    // Assigned in shareDisplay right before each capture and recycled once the share finishes or
    // fails.
    private lateinit var newBitmap: Bitmap

    // The three arrays below are parallel and indexed by tab number (0 note, 1 graph, 2 map, 3
    // column); selectBottomNavi(n) and initBottomNavi read the same index from each, so their
    // order and length must stay aligned.
    private val bottomNaviIconList = intArrayOf(R.id.iv_bottom_navi_note, R.id.iv_bottom_navi_graph, R.id.iv_bottom_navi_map, R.id.iv_bottom_navi_column)
    private val bottomNaviIconDefaultImgList = intArrayOf(R.drawable.bottom_icon_note_off, R.drawable.bottom_icon_graph_off, R.drawable.bottom_icon_map_off, R.drawable.bottom_icon_hint_off)
    private val bottomNaviIconOnImgList = intArrayOf(R.drawable.bottom_icon_note_on, R.drawable.bottom_icon_graph_on, R.drawable.bottom_icon_map_on, R.drawable.bottom_icon_hint_on)

    private lateinit var mFooterGrayLayout: FrameLayout
    private lateinit var mHeaderGrayLayout: FrameLayout
    // Name of the tab last opened by showPage ("graph", "map", "note" or "column").
    private var mNowSelectedPage = "graph"

    // Set true just before another screen is launched; onRestart then skips restartPage once and
    // clears it, so returning from a settings or web screen does not reload the current tab.
    private var isStartIntent = false

    // Optional label sent as the "from" extra by openPremiumPage and, when not null, reported to
    // AppsflyerManager.showLP; setLpContentsType sets it from drawer entries.
    private var lpContentsType: String? = null
    // URL handed to the column fragment as "args_url" by showPage(8) and cleared right after that
    // navigation, so each URL is used for one opening only; an empty value opens the column page
    // without a target article.
    private var columnPageUrl: String = ""
    // Date passed to the comment screen as "args_date_key"; moveTo fills it from
    // "args_center_date_key" for pages 2 and 14.
    private var mDateLong: Long = 0

    // Registered as a property initializer, so it exists before the activity starts, as the
    // Activity Result API requires. Whatever the profile screen returns, the comment screen is
    // opened next.
    private val profileActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { openCommentActivity() }

    // Used by checkNotificationStatus. It does nothing when the permission screen returns no data,
    // and opens the notification-time dialog only when that data carries "is_granted" = true.
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult ->
        val intent: Intent? = result.data
        result.data ?: return@registerForActivityResult
        // NOTE: 権限が許可された場合に通知設定ダイアログを開く
        if (intent!!.getBooleanExtra("is_granted", false)) openMyNotificationDialog()
    }

    // A body-info screen is opened only when the data-connect flow returns RESULT_OK; a cancel
    // leaves the current page as it is.
    private val mFitbitDataConnectActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            startActivity(Intent(this, FitbitBodyInfoActivity::class.java))
        }
    }

    // Set by onNewIntent from the "is_notification" extra; onResume consumes it together with the
    // two fields below and then clears all three.
    private var isTappedNotification = false
    // Page key from the notification ("note", "hint", "graph" or "weather"); any other value is
    // ignored by onResume.
    private var openPageNameFromNotification: String? = null
    // Article URL for the "hint" case, converted by toForAppUrl before the column tab opens.
    private var openPageUrlFromNotification: String? = null

    // ----------------------------------------------------------------------------
    //
    //     ----     static
    //
    // ----------------------------------------------------------------------------
    companion object {
        /**
         * Bundle key that moveTo reads for the graph date on pages 2 and 14.
         */
        const val ARGS_CENTER_DATE_KEY: String = "args_center_date_key"

        const val ARGS_KEY_COLUMN_PAGE = "column_page"
        /**
         * The intro-source constants in this object carry the same numbers that onSuccess and
         * openWelcomeToFamilyCare branch on as literals: 2, 4, 5, 6, 7 and 8.
         */
        const val INTRO_FROM_PREMIUM_SERVICE: Int = 3
        const val INTRO_FROM_GRAPH: Int = 5
        const val INTRO_FROM_MAP: Int = 4

        // Premiumサービスの起動元
        private const val INTRO_FROM_MY_NOTIFICATION: Int = 2       // 通知設定

        private const val INTRO_FROM_MANAGE_FAMILY = 7         // 家族アカウント・ファミリー管理
        private const val INTRO_FROM_RISE_WARNING = 6          // 急上昇警報の案内


        // ハンバーガーメニューのバナー画像がタップされた場合
        private const val INTRO_FROM_HAMBURGER_BANNER = 8

        /**
         * Request codes for startActivityForResult; onActivityResult matches the same numbers as
         * literals (10 area select, 11 note date, 12 comment, 13 privacy, 20 launch pop-ups).
         */
        const val REQUEST_CODE_COMMENT = 12
        private const val REQUEST_CODE_NOTE = 11
        private const val REQUEST_CODE_SELECT = 10
        private const val REQUEST_CODE_PRIVACY = 13
        private const val REQUEST_CODE_INITIAL_PREMIUM = 20

        //Bluetoothパーミッション関連
        private const val REQUEST_BLUETOOTH_PERMISSIONS = 1001
        /**
         * 広告IDの代わりにセットするダミーの値
         */
        private const val DUMMY_VALUE_FOR_ANDROID_AD_ID = "00000000-0000-0000-0000-000000000000"
    }

    // ----------------------------------------------------------------------------
    //
    //     ----     EventIstener
    //
    // ----------------------------------------------------------------------------

    private val mShowWelcomeToActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                // Treats both OK and CANCELED as done, so closing the welcome screen in either way
                // continues to family management.
                startManageFamily()
            }
        }

    private val mShowWelcomeToRefreshFamilyAccountView =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                // Refreshes the family account header only when the graph tab is the page on
                // screen.
                if(currentFragment is MainGraphFragment) (currentFragment as MainGraphFragment).refreshFamilyAccountView()
            }
        }

    // After the family management screen closes with OK or CANCELED, the current tab is refreshed:
    // the graph tab reloads its family view, and the note tab is navigated to again so that it is
    // rebuilt with the current account.
    private val openManageFamilyAccountListener =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                footprint("FLOG#openManageFamilyAccountListener RESULT_OK", LogPriority.VERBOSE)

                if (currentFragment is MainGraphFragment) {
                    (currentFragment as MainGraphFragment).refreshFamilyAccountView()
                } else if (currentFragment is NoteParentFragment) {
                    // ノート画面を開き直す
                    navController?.let {
                        // Pops back to the graph's start destination (not inclusive) before
                        // navigating, so the note page is not stacked on top of the old copy.
                        navController?.navigate(
                            R.id.noteParentFragment,
                            null,
                            NavOptions.Builder().setPopUpTo(it.graph.startDestination, false).build()
                        )
                    }
                }
            }
        }

    // ----------------------------------------------------------------------------
    //
    //     ----     ViewModel
    //
    // ----------------------------------------------------------------------------
    internal val mMainActivityViewModel by viewModels<MainActivityViewModel>(factoryProducer = MainActivityViewModelFactoryProvider)
    // Both view models are scoped to this activity through their factory providers, so fragments
    // that ask for the activity's view models share these instances.
    internal val mHamburgerMenuViewModel by viewModels<HamburgerMenuViewModel>(factoryProducer = HamburgerMenuViewModelFactoryProvider)
    internal val mDataConnectViewModel by viewModels<DataConnectViewModel>(factoryProducer = DataConnectViewModelFactoryProvider)

    // ----------------------------------------------------------------------------
    //
    //     ----     OnClickListener
    //
    // ----------------------------------------------------------------------------

    private val mRiseWarningSwitchOnClickListener = View.OnClickListener {
        // Flips the stored rise-warning flag, which defaults to on: on sends "0", off sends "1".
        // The local flag is only rewritten by registrationRiseWarningFlg after the server call
        // returns without throwing.
        val newMode = if (PreferenceUtility().getBoolean(
                "rise_warning_flg",
                true
            )
        ) "0" else "1"
        registrationRiseWarningFlg(newMode)
    }

    // Result of the location list screen, opened from the drawer by initLocationSetting, is routed
    // to onLocationListActivityResult.
    private val mLocationListActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onLocationListActivityResult(result)
        }

    // データとローディング広告の読み込みが終わるまで1秒ごとに確認し、終わればローディングを閉じる
    private val closeLoading: Runnable = object : Runnable {
        // Polls once a second, first run one second after the overlay is added. It keeps reposting
        // until both flags are true, then removes any pending copy of itself before closing, so
        // only one poll chain stays alive.
        override fun run() {
            if (isFinishLoadData && isFinishLoadAd) {
                mHandler?.removeCallbacks(this)
                closeLoadingAnimation()
            } else {
                mHandler?.postDelayed(this, 1000L)
            }
        }
    }

    private val mPasscodeOnClickListener = View.OnClickListener {
        // Starts as "" so that a failed read of the passcode falls through to edit mode, the same
        // as having no passcode set.
        var passcode: String? = ""
        try {
            passcode = EncryptedPreferenceUtility().getPasscode()
        } catch (e: EnumConstantNotPresentException) {
            footprint("パスコード情報の取得に失敗しました。", LogPriority.ERROR)
        }
        // The extra picks the mode PasscodeActivity opens in: edit when no passcode is stored,
        // release when one is.
        val intent: Intent = Intent(mActivity, PasscodeActivity::class.java).run {
            putExtra(PasscodeActivity.activityFrom, PasscodeActivity.main)

            // パスコードが設定されていない場合、openModeにeditをセットし、設定処理を行う
            // パスコードが設定されていた場合、openModeにreleaseをセットし、解除処理を行う
            if (StringUtility.isNullOrEmpty(passcode)) {
                putExtra(PasscodeActivity.openMode, PasscodeActivity.edit)
            } else {
                putExtra(PasscodeActivity.openMode, PasscodeActivity.release)
            }
            this
        }

        // Marked before launch so that coming back from the passcode screen does not reload the
        // current tab.
        isStartIntent = true
        startActivity(intent)
    }

    // ----------------------------------------------------------------------------
    //
    //     ----     OptionalMenu
    //
    // ----------------------------------------------------------------------------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Privacy and share buttons act only when the matching fragment is on screen; a tap on any
        // other screen passes through to super unchanged.
        when (item.itemId) {
            R.id.btn_privacy -> {
                if (currentFragment is MainGraphFragment)
                    (currentFragment as MainGraphFragment).changePrivacy()
            }

            // コラムのシェアボタン押下
            R.id.btn_column_share -> {
                if(currentFragment is ColumnFragment) {
                    (currentFragment as ColumnFragment).sharePage()
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }
    // Refreshes the privacy icon from the stored flag (default shown) every time the menu is
    // prepared; it returns true on every screen, so the menu is always displayed.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (currentFragment is MainGraphFragment) {
            val privacyButton = menu.findItem(R.id.btn_privacy)
            val privacySw = PreferenceUtility().getBoolean(
                "privacy_setting_is_show",
                true
            )
            // 表示アイコンのセット
            if (privacySw) privacyButton.setIcon(R.drawable.privacy_show)
            else privacyButton.setIcon(R.drawable.privacy_hide)
        }
        return true
    }

    // Startup order matters here: the window feature is requested before super.onCreate, the
    // registration and beacon checks can finish the activity before any layout exists,
    // setContentView comes before every findViewById, and the nav host is resolved before
    // initToolBarAndHamburgerMenu and the currentFragment checks near the end.
    public override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // 初回登録前はスプラッシュ画面へ
        if (!PreferenceUtility().hasKey("point_registration")) {
            // No "point_registration" key means setup never finished, so the splash screen takes
            // over and this activity ends before inflating anything.
            val intent = Intent(this, SplashScreenActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        val intent = this.intent
        // A launch from a beacon notification is handed to the provider by
        // isLaunchedFromValneRioNotification and this activity closes at once.
        if (isLaunchedFromValneRioNotification(intent)) {
            finish()
            return
        }

        setContentView(R.layout.activity_main)

        initBottomNavi()

        // Audience Network SDK の初期化のための Helper メソッドを呼び出す
        AudienceNetworkInitializeHelper.initializeFromMainActivity(this)

        // Each banner reports its own click event label ("graph" or "map") through trackEvent.
        gamGraphAd.init(this, object : GraphBanner.Listener {
            override fun onClickAd() {
                trackEvent("AD_banner", "graph", "", 1)
            }
        })

        gamMapAd.init(this, object : MapBanner.Listener {
            override fun onClickAd() {
                trackEvent("AD_banner", "map", "", 1)
            }
        })

        adContainer = findViewById(R.id.ad_container)


        // When a stored push token exists it is passed on to MainApplication, along with extra
        // info taken from this activity.
        val token = PreferenceUtility().appPreference.getString("c2dm_registration_id", null)
        if (!StringUtility.isNullOrEmpty(token)) {
            // トークンもち時更新
            MainApplication.setValneRioFcmToken(token!!)
            MainApplication.setValneRioExtraInfo(getActivity())
        }

        timeActivityStart = System.currentTimeMillis()
        mActivity = this
        MainApplication.clearReferenceObject(this)


        // billingClientをobserveerに追加し、起動の準備開始
        MainApplication.billingDataRepository?.also {
            // The billing client follows this activity's lifecycle through its observer.
            lifecycle.addObserver(it.billingLifecycleObserver)
        }

        timeStart = System.currentTimeMillis()

        // The movie ad provider is prepared only for non-premium users; premium users never get
        // rewarded video here.
        if (!MainApplication.isPremiumUser()) {
            mainMovieAdProvider.init(this, this)
        }
        timeEnd = System.currentTimeMillis()
        mMainParentDrawerLayout = findViewById(R.id.drawer_layout)
        // The wipe ad is stopped as soon as the drawer starts sliding while open or finishes
        // opening, so it never sits over the menu.
        mMainParentDrawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if ((slideOffset > 0) && mMainParentDrawerLayout!!.isDrawerOpen(
                        GravityCompat.START
                    )
                ) {
                    isShowWipeAdNotice = false
                    if (adgWipeAd != null) {
                        adgWipeAd!!.stopWipeAd()
                    }
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                isShowWipeAdNotice = false
                if (adgWipeAd != null) {
                    adgWipeAd!!.stopWipeAd()
                }
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        mHeaderGrayLayout = findViewById(R.id.toolbar_gray)
        // Passing a null listener still makes the header and footer overlays clickable, so they
        // swallow taps instead of passing them to the views below.
        mHeaderGrayLayout.setOnClickListener(null)
        mFooterGrayLayout = findViewById(R.id.fl_footer_gray)
        mFooterGrayLayout.setOnClickListener(null)
        // Must exist before loadingAnimation or closeLoading post to it; both use safe calls and
        // do nothing if it is still null.
        mHandler = Handler(Looper.getMainLooper())

        // The launch-news collector is started before any launchNews call below, so the fetched
        // result already has a subscriber.
        setObserveLaunchNews()
        // 公式コンテンツ
        if (isPlayStore()) {
            // First Play Store start: the flag and version string are stored and the purchase page
            // opens with page code 15; its result code 20 later calls launchNews. On later starts,
            // non-premium users without a newer version call launchNews directly.
            if (!PreferenceUtility().getBoolean("is_show_initial_premium", false)) {
                PreferenceUtility().putBoolean("is_show_initial_premium", true)
                PreferenceUtility().putString("zutsu_app_version_info", "2.6.2")
                showInitialPremiumLP(false)
            } else if (!MainApplication.isPremiumUser() && !(Utility.isNewerVersion())) {
                launchNews()
            }
        }
        // お知らせがある場合は表示する
        timeStart = System.currentTimeMillis()
        // Notices loaded into SystemConfig are shown as an overlay that the user dismisses.
        if (Utility.hasNotice()) {
            showNotice()
        }
        timeEnd = System.currentTimeMillis()

        // インテントからコラムページのURLを取得する
        intent.getStringExtra("column_page")?.let { columnPage ->
            // コラムページのURLを組み立てる
            columnPageUrl = makeColumnPageUrl(columnPage) ?: ""

            // makeColumnPageUrl returns null for any host other than "open_column", which becomes
            // "" and opens the graph (2) instead of the column tab (8).
            if (columnPageUrl.isNotEmpty()) {
                showPage(8)

            } else {
                showPage(2)
            }
        }

        // NavHostFragment の取得
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment) as NavHostFragment
        // Resolved after the column-page check above; the pending transactions are then executed
        // so that currentFragment can read the start destination.
        navController = navHostFragment?.navController
        // navigation 2.3.0 commits the start destination asynchronously; currentFragment below needs it added
        navHostFragment?.childFragmentManager?.executePendingTransactions()

        // NavigationDrawer
        initToolBarAndHamburgerMenu()

        // おすすめ表示日の設定
        if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("recommend_date", ""))) {
            // First start without a recommend date: the date is set to today plus the configured
            // days (default "10"), for example 10 days ahead formatted as yyyyMMdd. Later starts
            // compare that stored date in checkRecommend.
            val pref =
                PreferenceUtility().getString(Define.mSettingValues[1], "10")
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, pref.toInt())
            val dateFormat = Utility.createDateFormat("yyyyMMdd")
            val recommendDate = dateFormat.format(calendar.time)
            PreferenceUtility().putString("recommend_date", recommendDate)
        } else {
            checkRecommend()
        }

        // 優先的に初期表示される公式コンテンツ
        if (!MainApplication.isPremiumUser()) {
            // A newer app version makes non-premium users see the purchase page with page code 16
            // (isUpdate). Premium Play Store users instead see the body-info intro once, and after
            // that launchNews runs.
            if (Utility.isNewerVersion()) {
                PreferenceUtility().putString("zutsu_app_version_info", "2.6.2")
                showInitialPremiumLP(true)
            }
        } else if (isPlayStore()) {

            // fitbit対応についてLP表示
            if (!PreferenceUtility().getBoolean("is_show_fitbit_info_v251", false)) {
                showFitbitLP()
            } else {
                launchNews()
            }
        }

        // Intent のハンドリング（通知からの起動時に画面表示切替を行う）
        checkLaunchFromNotification()

        // hint記事NewバッジまたはHintNewバッジ表示設定
        val ivBadge: View? = findViewById(R.id.iv_bottom_navi_badge)
        // The badge shows while the column "new" flag is set; when that flag is cleared, it shows
        // only while the hint badge flag is still set.
        ivBadge?.let {
            if (PreferenceUtility().getBoolean("show_column_new_badge", true)) {
                ivBadge.visibility = View.VISIBLE
            } else {
                ivBadge.visibility = View.GONE
                if (PreferenceUtility().getBoolean("show_hint_badge", true)) {
                    ivBadge.visibility = View.VISIBLE
                }
            }
        }
        if (isPlayStore()) {
            checkBluetoothPermission()
        }
        // Registered with AppsflyerManager so that deep-link callbacks reach the observer below
        // through the url LiveData.
        appLinksViewModel = ViewModelProvider(this).get(AppLinksViewModel::class.java)
        AppsflyerManager.setViewModel(appLinksViewModel!!)
        val observer = Observer<String> { url: String ->
            val columnHostList =
                MainApplication.getResource().getStringArray(R.array.app_column_urls)
            val uri = Uri.parse(url)
            val path = uri.pathSegments.getOrElse(0) { "" }
            val host = uri.host
            val strippedUrl = when(!StringUtility.isNullOrEmpty(path)) {
                true -> "$host/$path"
                false -> host
            }

            if (listOf(*columnHostList).contains(strippedUrl)) {
                showHintTab(toForAppUrl(url))
            } else if (url.startsWith("http://") ||
                url.startsWith("https://")
            ) {
                // ステージ・リリースホストのURLは外部ブラウザで開かない
                if (!url.contains(getString(R.string.stage_host)) && !url.contains(getString(R.string.release_host))) {
                    // valid URLSchemeの場合は外部ブラウザで開く
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
        }
        appLinksViewModel?.url?.also {
            it.observe(this, observer)
        }

        // The ad-finish observer runs only for non-premium Play Store users. repeatOnLifecycle
        // restarts it each time the activity reaches STARTED and cancels it when the activity
        // drops below that.
        if (isPlayStore() && !MainApplication.isPremiumUser()) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    AdFinishObserver(this@MainActivity)()
                }
            }
        }
        setBannerRecordsObserver()
        // When the start destination is the graph, its banner is loaded and tab 1 is highlighted,
        // because showPage was not called for it.
        when (this.currentFragment) {
            is MainGraphFragment -> {
                createAdgAdd(2)
                initBottomNavi()
                selectBottomNavi(1)
            }
        }

        // Each init call below binds one drawer row or banner to its click action; they must run
        // after setContentView because each looks up its view by id.
        initPasscode()
        initFamily()
        initGps()
        initRiseWarning()
        initProfile()
        initLocationSetting()
        initMenstrualPeriod()
        initPrivacy()
        initPushReceiveSetting()
        initTimeSetting()
        initFaq()
        initContact()
        initDataConnect()
        initDeviceChange()
        initTerm()
        initDataPrivacy()
        initPersonalData()
        initLicence()
        initCharacter()
        initBillingLp()
        initNews()
        initForecast()
        initSns()
        initDebug()
        // These collectors are launched last; each re-subscribes whenever its lifecycle state is
        // reached again.
        setObserveGpsSetting()
        setObserverGpsStatus()
        setObserverNumbers()
        setObserveTimeSettingStatus()
    }

    override fun onPause() {
        super.onPause()
        // Pause is forwarded to the movie ad provider before the location receiver is removed.
        movieRewardController("pause")

        unregisterLocationProvidersReceiver()

        // Clears the pending app-link state and URL so that the observer does not act on a stale
        // link when the activity comes back.
        if (appLinksViewModel?.isAppLinksState?.value == true) {
            appLinksViewModel?.isAppLinksState?.value = false
            appLinksViewModel?.url?.value = ""
        }
        // バックグラウンド測位権限が許可されていない場合のみ、MainActivity停止時に測位を停止すること.
        if (!GpsUtility.isBackgroundLocationPermissionGranted(this)) {
            // 常駐型測位タスクを終了する.
            val lr = LocationReassign(this, this)
            // Without background permission, location updates stop while the activity is paused;
            // startOrStopLocationService restarts them in onResume.
            lr.stopLocationUpdates()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // ビーコンバンクの通知から起動された場合は何もしない
        if (isLaunchedFromValneRioNotification(intent)) {
            return
        }
        footprint("onNewIntent$intent", LogPriority.DEBUG)
        // Notification routing is stored here and applied in onResume, which runs after this when
        // the activity is brought back.
        isTappedNotification = intent.getBooleanExtra("is_notification", false)
        openPageNameFromNotification = intent.getStringExtra("open_page_name")
        openPageUrlFromNotification = intent.getStringExtra("open_page_url")

        when {
            // Only VIEW intents with data are handled. Stage or release host links go through the
            // app-link LiveData, one-link hosts replace getIntent so that later reads see them,
            // and the data-connect scheme collects the user info repository and passes each item
            // to the connect flow handler.
            intent.action != Intent.ACTION_VIEW -> {} // android.intent.action.VIEW以外の対応はしない
            intent.data == null -> {} // intent.dataが無い場合は何もしない
            // AppLinksChange
            intent.data.toString().startsWith("https://" + getString(R.string.stage_host)) ||
                    intent.data.toString().startsWith("https://" + getString(R.string.release_host)) -> {
                appLinksViewModel?.url?.value = intent.data.toString()
                appLinksViewModel?.isAppLinksState?.value = true
            }
            // getIntent()を上書きする
            intent.data.toString().startsWith("https://" + getString(R.string.onelink_host)) ||
                    intent.data.toString().startsWith("https://" + getString(R.string.stage_onelink_host)) -> {
                setIntent(intent)
            }
            intent.data.toString() == getString(R.string.url_scheme_for_fitbit) -> {
                lifecycleScope.launch {
                    MainApplication().getUserInfoRepository()
                        .onEach { FitbitConnectFlowHandler(this@MainActivity).handle(it) }
                        .collect()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        footprint("[onStart]", LogPriority.DEBUG)
        // Reads the current intent, which is the launch intent or whatever onNewIntent stored with
        // setIntent, so a stage or release link is also routed on a normal start.
        val intent = intent
        when {
            intent.action != Intent.ACTION_VIEW -> {}
            intent.data == null -> {}
            // AppLinksChange
            intent.data.toString().startsWith("https://" + getString(R.string.stage_host)) ||
                    intent.data.toString().startsWith("https://" + getString(R.string.release_host)) -> {
                appLinksViewModel?.url?.value = intent.data.toString()
                appLinksViewModel?.isAppLinksState?.value = true
            }
        }
        // 広告IDの取得（有料会員の場合スキップ）
        if (!MainApplication.isPremiumUser()) {
            // Non-premium users fetch the advertising id; premium users skip the lookup, and
            // onGetAdIdResult is called on a separate thread instead.
            AdIdManager.getAdId(MainApplication.getAppContext(), this)
        } else {
            // 取得結果のコールバックメソッドを呼び出す。引数はゼロアドにする。
            Thread { onGetAdIdResult("00000000-0000-0000-0000-000000000000") }.start()
        }
    }

    override fun onResume() {
        super.onResume()
        footprint("[onResume]", LogPriority.DEBUG)
        movieRewardController("resume")
        try {
            // If registering the receiver throws, the old registration is removed and the receiver
            // is registered again once; a second failure is not caught.
            registerLocationProvidersReceiver()
        } catch (e: Exception) {
            footprint("GPSのレシーバ登録時にエラー")
            stacktraceFootprint(e)
            unregisterLocationProvidersReceiver()
            registerLocationProvidersReceiver()
        }

        if (MainApplication.isPremiumUser()) {
            // Premium users lose the banner container on every resume, in case premium status
            // changed while the activity was away.
            hideBanner()
        }
        // Reconciles location updates with the device setting and the stored GPS status each time
        // the activity returns.
        startOrStopLocationService()

        // resume
        gamGraphAd.onResumeAd()
        gamMapAd.onResumeAd()

        invalidateOptionsMenu()
        // A notification tap routes to its page, clears all three notification fields and returns
        // early, skipping the drawer data fetch and menu row updates below for this resume. If the
        // page is already open it is reloaded in place; otherwise showPage switches to it.
        if (isTappedNotification) {
            val openPageNameFromNotification = this@MainActivity.openPageNameFromNotification
            val fragment = currentFragment
            if (fragment != null && openPageNameFromNotification != null) {
                when (openPageNameFromNotification) {
                    "note" -> {
                        if (fragment is NoteParentFragment) fragment.restartPage() else showPage(7)
                    }
                    "hint" -> {
                        // A null URL becomes the string "null" through toString; a non-null URL is
                        // first converted by toForAppUrl.
                        columnPageUrl = openPageUrlFromNotification?.let { toForAppUrl(it) }.toString()
                        showPage(8)
                    }
                    "graph" -> {
                        if (fragment is MainGraphFragment) updateGraph() else showPage(2)
                    }
                    "weather" -> {
                        if (fragment is WeatherMapFragment) fragment.updateWeatherResult() else showPage(4)
                    }
                }
            }
            isTappedNotification = false
            this.openPageNameFromNotification = null
            openPageUrlFromNotification = null
            return
        }
        val userId = EncryptedPreferenceUtility().getUserId()
        val userToken = EncryptedPreferenceUtility().getUserToken()
        // Drawer data and counters are fetched only when both the user id and the token are
        // stored.
        if (userId != null && userToken != null) {
            mHamburgerMenuViewModel.fetchHamburgerData()
            mHamburgerMenuViewModel.fetchNumbers()
        }
        // Display Menstruation
        val sex = PreferenceUtility().getInt("profile_sex", -1)
        val menstruationLayout = findViewById<LinearLayout>(R.id.ll_menstruation_setting)
        // A stored profile sex of 2 shows the menstruation settings row and its divider; any other
        // value, including the -1 default, hides both.
        if (sex == 2) {
            menstruationLayout.visibility = View.VISIBLE
            findViewById<View>(R.id.view_menstruation_setting).visibility = View.VISIBLE
        } else {
            menstruationLayout.visibility = View.GONE
            findViewById<View>(R.id.view_menstruation_setting).visibility = View.GONE
        }
        // 有料会員の場合は鍵アイコンを非表示
        if (MainApplication.isPremiumUser()) {
            findViewById<ImageView>(R.id.iv_time_setting_key).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_time_setting_key).visibility = View.VISIBLE
        }
        // The key icon on the family row is hidden only for family-care accounts; the time-setting
        // key follows premium status above.
        if (MainApplication.isFamilyCare()) {
            findViewById<ImageView>(R.id.iv_family_key).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_family_key).visibility = View.VISIBLE
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from a screen started here (isStartIntent) or from a notification tap skips
        // the reload. isStartIntent is cleared here, and the notification flag is cleared by
        // onResume.
        if (!isStartIntent && !isTappedNotification) {
            restartPage()
        } else {
            isStartIntent = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        footprint("[onDestroy]", LogPriority.DEBUG)
        // AdgWipeAdの終了
        if (!MainApplication.isPremiumUser()) {
            // Stops the wipe ad for non-premium users when the activity is destroyed.
            if (adgWipeAd != null) {
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()
            }
        }
        movieRewardController("destroy")
        // destroy
        gamGraphAd.onDestroyAd()
        gamMapAd.onDestroyAd()
        if (appLinksViewModel != null) {
            // Resets the app-link flag so a later instance does not start in the app-link state.
            if (appLinksViewModel?.isAppLinksState?.value == true) {
                appLinksViewModel?.isAppLinksState?.value = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        footprint("[onStop]", LogPriority.DEBUG)
        // AdgWipeAdの終了
        if (!MainApplication.isPremiumUser()) {
            // The same wipe ad stop runs on stop, so the ad never runs while the activity is
            // hidden.
            if (adgWipeAd != null) {
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 20 is the code used by the initial purchase and intro pages. An OK result runs
            // onSuccess, and launchNews runs in every case.
            20 -> {
                if (resultCode == RESULT_OK) {
                    onSuccess()
                }
                launchNews()
                val FLOG = "FLOG#resultCode$resultCode"
                footprint(FLOG, LogPriority.VERBOSE)
            }
            // 2000 is the purchase page. The note tab only refreshes its list when both
            // "classname" and "fromclass" are returned. Elsewhere, missing data or a missing
            // "fromclass" counts as no purchase, which clears the entry and closes the guide. A
            // non-OK result does the same.
            2000 -> {
                if (resultCode == RESULT_OK) {
                    val currentFragment = currentFragment
                    if (currentFragment is NoteParentFragment) {
                        if (data == null) return
                        val classname = data.getStringExtra("classname")
                        val fromclass = data.getStringExtra("fromclass")
                        if (classname == null) return
                        if (fromclass == null) return
                        val noteParentFragment = currentFragment as NoteParentFragment
                        noteParentFragment.updateAdapter()
                        return
                    } else if (data == null) {
                        mPremiumIntroFrom = -1
                        dismissBillingGuide()
                        return
                    } else if (data.getStringExtra("fromclass") == null) {
                        footprint("[想定外の購入リクエスト]", LogPriority.WARN)
                        mPremiumIntroFrom = -1
                        dismissBillingGuide()
                        return
                    }
                    onSuccess()
                } else {
                    mPremiumIntroFrom = -1
                    dismissBillingGuide()
                }
            }
            300 -> {
                if (resultCode == RESULT_OK) {
                    // Returns early when no note page is found under tag 7 or as the current page.
                    val fragment = getFragmentByTag(7) as NoteParentFragment? ?: return
                    fragment.updateProfile()
                }
            }
            // Result of the location settings resolution: OK reopens the gate and enables GPS, any
            // other result shows the GPS error dialog 2002.
            GpsClient.REQUEST_CODE_RESOLUTION_REQUIRED -> when (resultCode) {
                RESULT_OK -> {
                    canCallLocationSetUp = true
                    enableGps()
                }
                else -> GpsUtility.showGpsErrorDialog(
                    this, 2002, "DIALOG_TAG_GPS_ERROR",
                    this
                )
            }
            // Area selection started from the toolbar; the graph rechecks whether the place
            // changed.
            10 -> if (resultCode == RESULT_OK) {
                if (currentFragment is MainGraphFragment) {
                    val graphFragment = currentFragment as MainGraphFragment
                    graphFragment.checkChangedPlace()
                }
            }
            // With a returned date the graph jumps to it; without one the graph only rechecks its
            // center comment.
            11 -> {
                if (data != null) {
                    updateGraphFromDate(data.getLongExtra("select_date", 0))
                } else {
                    val fragment = getFragmentByTag(2) as MainGraphFragment? ?: return
                    fragment.checkCenterPosComment(false)
                }
            }
            // A "move_to" value of "note" switches to the note tab; the graph then rechecks its
            // center comment.
            12 -> {
                footprint("from comment activity log start", LogPriority.INFO)
                if (data != null) {
                    val state = data.getStringExtra("move_to")
                    if ("note" == state) {
                        showPage(7)
                    }
                }
                (currentFragment as MainGraphFragment?)?.checkCenterPosComment(true)
            }
            // Privacy settings returned, so the graph reapplies privacy mode if it is found.
            13 -> {
                val frgment = getFragmentByTag(2) as MainGraphFragment?
                frgment?.updatePrivacyMode()
            }
        }
    }

    /*--------------------------------------------------------------------------------------
     -Override method region
    *--------------------------------------------------------------------------------------*/
    /**
     * backボタンの判定
     * @param keyCode
     * @param event
     * @return boolean
     */
    @SuppressLint("NewApi")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back handling runs through several checks in order: finish-app dialog on sugotoku
        // builds, removing the "update_premium_pop" overlay, ignoring key repeats, popping the
        // weather map's child back stack, column page history, and finally the finish-app dialog
        // for top-level tabs or a short back stack. Non-back keys go straight to super.
        footprint("start", LogPriority.DEBUG)
        footprint("keyCode = ", keyCode, " keyEvent = ", event, LogPriority.DEBUG)

        // 戻るボタン以外は親クラスの処理を行う
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            footprint("end", LogPriority.DEBUG)
            return super.onKeyDown(keyCode, event)
        }

        if (isSugotoku()) {
            // アプリ終了の処理
            showConfirmFinishAppDialog()
            return false
        }

        val mainLayout = mMainParentDrawerLayout

        if (mainLayout != null && mainLayout.findViewWithTag<View>("update_premium_pop") != null) {
            deleteTargetLayout(mainLayout, "update_premium_pop")
            return false
        }

        // Held-down repeats are consumed, so one long press does not trigger several back actions.
        if (event.repeatCount != 0) {
            return true
        }

        val fragmentManager: FragmentManager = supportFragmentManager

        val visibleFragment = currentFragment
        visibleFragment?.let {
            // 天気マップ画面は子Fragmentのバックスタックを戻す
            if (it is WeatherMapFragment) {
                // 子のfragmentManagerを取得
                val childFragmentManager = it.childFragmentManager

                // The weather map keeps its own child back stack; it is popped before any finish
                // dialog is considered.
                if (childFragmentManager.backStackEntryCount != 0) {
                    footprint("start pop backStack()", LogPriority.DEBUG)
                    childFragmentManager.popBackStack()
                    footprint("end", LogPriority.DEBUG)
                    return false
                }
            }
        }

        if (visibleFragment is ColumnFragment) {
            // A column page opened from an app link asks to finish right away instead of walking
            // its page history.
            if (appLinksViewModel?.isAppLinksState?.value == true) {
                appLinksViewModel?.isAppLinksState?.value = false
                showConfirmFinishAppDialog()
                return false
            }
            // onKeyDownBack returns false when the column page has nothing left to go back to,
            // which brings up the finish dialog.
            if (!visibleFragment.onKeyDownBack()) {
                showConfirmFinishAppDialog()
            }
            return false
        }

        if (visibleFragment is MainGraphFragment ||
            visibleFragment is WeatherForecastFragment ||
            visibleFragment is WeatherMapFragment ||
            visibleFragment is NoteParentFragment
        ) {
            showConfirmFinishAppDialog()
            return false
        }

        // バックスタックが1つ以下の場合はアプリ終了を確認する
        if (fragmentManager.backStackEntryCount <= 1) {
            // アプリ終了の処理
            showConfirmFinishAppDialog()
            return false
        }

        footprint("end", LogPriority.DEBUG)

        return false
    }

    /**
     * メッセージダイアログのボタンクリックのコールバック
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        // Button callback for dialogs built with DialogItem.mode. 21 is the purchase
        // recommendation, 2 the push toggle, 15 the notification time, and 6 the store share
        // dialog.
        val preference =
            getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        when (dialogId) {
            21 -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val preferenceUtility = PreferenceUtility()
                        // "Yes" schedules the next recommendation the configured number of days
                        // ahead (for example "10" gives today plus 10 in yyyyMMdd) and opens the
                        // purchase page with request 2000.
                        val setAskDays = preferenceUtility
                            .getString(Define.mSettingValues[1], "10")

                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(setAskDays))

                        val sdf = Utility.createDateFormat("yyyyMMdd")
                        val setAskNextDate = sdf.format(calendar.time)
                        PreferenceUtility().putString("recommend_date", setAskNextDate)

                        AppsflyerManager.showLP(
                            MainApplication.getAppContext(),
                            "launch_popup"
                        )
                        val intent =
                            Intent(this, WebViewActivity::class.java).apply {
                                putExtra("args_page_code", 9)
                                putExtra("args_page_source", "recommend")
                                putExtra("classname", this@MainActivity::class.java.name)
                                putExtra("from", "launch_popup")
                            }
                        isStartIntent = true
                        startActivityForResult(intent, 2000)
                    }

                    DialogInterface.BUTTON_NEUTRAL -> {
                        // "No" only schedules the next reminder, using the same day calculation.
                        val preferenceUtility = PreferenceUtility()
                        val setAskDays = preferenceUtility
                            .getString(Define.mSettingValues[1], "10")

                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(setAskDays))

                        val sdf = Utility.createDateFormat("yyyyMMdd")
                        val setAskNextDate = sdf.format(calendar.time)
                        PreferenceUtility().putString("recommend_date", setAskNextDate)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        // "Never" stores a flag that makes checkRecommend stop showing this
                        // dialog.
                        PreferenceUtility().putBoolean("premium_recommend_never", true)
                    }
                }
            }

            // C2DM連携
            2 -> {
                // Positive turns push on, negative turns it off, and any other button leaves the
                // stored setting untouched.
                val changeValue = when (which) {
                    DialogInterface.BUTTON_POSITIVE -> true
                    DialogInterface.BUTTON_NEGATIVE -> false
                    else -> null
                }
                // C2DM利用判定
                if (changeValue != null) {
                    preference.edit().putBoolean("c2dm_enable", changeValue).apply()
                }

                // Premium users with a notification time already chosen re-register it;
                // registerMyNotification adds the user id and token to the empty map.
                if (MainApplication.isPremiumUser() &&
                    preference.getString("key_my_notification_time_zone", "") != ""
                ) {
                    registerMyNotification(HashMap())
                }
            }

            // マイ通知旨アラートダイアログ用
            15 -> if (MainApplication.isPremiumUser()) {
                // ON maps to "morning" and OFF to "evening", and both enable push. Any other
                // button keeps the stored zone, but registration still runs for premium users.
                val myNotificationTimeZone: String?
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // 通知設定に切り替える
                        val isMyNotificationEnabled = PreferenceUtility()
                            .getBoolean("c2dm_enable", false)
                        if (!isMyNotificationEnabled) {
                            PreferenceUtility().putBoolean("c2dm_enable", true)
                        }
                        myNotificationTimeZone = "morning"
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        // 通知設定に切り替える
                        val isMyNotificationEnabled = PreferenceUtility()
                            .getBoolean("c2dm_enable", false)
                        if (!isMyNotificationEnabled) {
                            PreferenceUtility().putBoolean("c2dm_enable", true)
                        }
                        myNotificationTimeZone = "evening"
                    }

                    else -> myNotificationTimeZone = null
                }
                // 設定時間の設定
                if (myNotificationTimeZone != null) {
                    PreferenceUtility().putString(
                        "key_my_notification_time_zone",
                        myNotificationTimeZone
                    )
                }
                mHamburgerMenuViewModel.resumeTimeSettingStatus()

                // マイ通知を登録
                val post = HashMap<String, String>()

                registerMyNotification(post)

                invalidateOptionsMenu()
            }

            // GooglePlay
            6 -> if (which == DialogInterface.BUTTON_POSITIVE) {
                // The stored package is cleared before the store page opens, so a repeated
                // positive tap does nothing.
                val url = preference.getString("share_app_package", "")
                if (url != "") {
                    isStartIntent = true
                    preference.edit().putString("share_app_package", "").apply()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$url")
                        )
                    )
                }
            }
        }
    }

    /*--------------------------------------------------------------------------------------
     -Extension region
    -------------------------------------------------------------------------------------*/
    /**
     * ボタンクリックのコールバック
     */
    override fun onMessageDialogButtonClick(dialog: DialogInterface, which: Int, dialogId: Int) {
        // 2002 is the GPS error dialog: GPS is turned off and the setup gate reopens. 2003 and
        // 2007 ask for location permission again; a negative answer on 2003 falls back to the
        // error dialog.
        when (dialogId) {
            2002 -> {
                // GPS非対応として
                disableGps()
                canCallLocationSetUp = true
            }

            2003 -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        GpsUtility.requestPermissions(this, GpsClient.REQUEST_CODE_PERMISSIONS_LOCATION)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        GpsUtility.showGpsErrorDialog(
                            this, 2002,
                            "DIALOG_TAG_GPS_ERROR", this
                        )
                    }
                }
            }

            2007 -> {
                GpsUtility.requestPermissions(this, GpsClient.REQUEST_CODE_PERMISSIONS_LOCATION)
            }
        }
    }

    /**
     * 選択した日で、グラフ描画を変更
     */
    override fun updateGraphFromDate(date: Long) {
        // 0 means no date was picked, so the graph is left as it is.
        if (date == 0L) {
            footprint("[日付なし]", LogPriority.WARN)
            return
        }

        // グラフ画面をリフレッシュ
        val mainGraphFragment: MainGraphFragment =
            getFragmentByTag(2) as MainGraphFragment?
                ?: return
        // The graph is found by tag 2, or as the current page when it is the graph; when it is not
        // shown nothing happens.
        mainGraphFragment.updateGraph(date, false)
    }

    /**
     * コメント更新時のコールバック
     */
    override fun updateComment() {
        // Sets the flag, then goes back from the comment screen.
        isCommentUpdate = true
        goBack()
    }

    /**
     * スクリーンショットをとってOS標準のシェア画面へ飛ばす
     * @param page
     * @return void
     */
    override fun shareDisplay(page: Int) {
        // 二重押下の阻止
        if (!ViewUtility.isClickEvent()) {
            return
        }
        // Throttled by ViewUtility.isClickEvent so that a double tap shares once. On the weather
        // map, beforeScreenShot is called first, and the capture runs one second later so the map
        // has time to prepare.
        footprint("page = ", page, LogPriority.DEBUG)

        // 画像取得途中のダイアログを表示する
        showLoadingDialog("画像取得中・・・")

        // 天気マップ画面ならスクリーンショット前の準備を行う
        val manager = supportFragmentManager
        val fragmentWeatherMap = manager.findFragmentByTag("4")
        footprint(fragmentWeatherMap, LogPriority.DEBUG)

        if (fragmentWeatherMap != null &&
            fragmentWeatherMap is WeatherMapFragment
        ) {
            fragmentWeatherMap.beforeScreenShot()
        }

        mHandler?.postDelayed({
            // スクリーンショットを撮る
            val rootView: View = findViewById(R.id.drawer_layout)
            val adContainerView = rootView.findViewById<View>(R.id.ad_container_parent)

            // The capture height leaves out the bottom ad container and a 50 dp header. For
            // example, a 2000 px root with a 150 px ad and 50 dp at density 3 (150 px) gives 1700
            // px, taken from the top of the root.
            val footerHeight = adContainerView?.measuredHeight ?: 0
            val headerHeight = Utility.getPxFromDp(50)
            val destHeight = rootView.height - footerHeight - headerHeight

            // From API 26 the pixels are copied from the window with PixelCopy, using the root's
            // position in the window; older versions draw the root view onto a Canvas instead.
            // Both paths save, share, recycle the bitmap and close the loading dialog.
            if (Build.VERSION.SDK_INT >= 26) {
                // Android OSがSDKバージョン26以上の場合の処理
                val position = IntArray(2)
                newBitmap =
                    Bitmap.createBitmap(rootView.width, destHeight, Bitmap.Config.ARGB_8888)
                var locationOfViewInWindow: Rect? = null

                rootView.getLocationInWindow(position)
                locationOfViewInWindow = Rect(
                    position[0], position[1],
                    position[0] + rootView.measuredWidth,
                    position[1] + destHeight
                )

                PixelCopy.request(
                    window,
                    locationOfViewInWindow,
                    newBitmap,
                    PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                        if (PixelCopy.SUCCESS == copyResult) {
                            try {
                                // 画像を保存
                                Utility.saveShareScreen(page, newBitmap, getActivity())

                                Utility.shareImgEasy(getActivity(), page)

                            } catch (e: Exception) {
                                // シェア時のエラー
                                footprint("シェア時にエラー")
                                e.stacktraceFootprint()
                            } finally {
                                newBitmap.recycle()
                                closeLoadingDialog()
                            }
                        } else {
                            newBitmap.recycle()
                            closeLoadingDialog()
                        }
                    },
                    // メインハンドラを使用して処理を行う
                    Handler(Looper.getMainLooper())
                )
            } else {
                // Android OSがSDKバージョン26未満の場合の処理
                newBitmap =
                    Bitmap.createBitmap(rootView.width, destHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)

                rootView.let {
                    it.draw(canvas)

                    try {
                        // 画像を保存
                        Utility.saveShareScreen(page, newBitmap, getActivity())

                        Utility.shareImgEasy(getActivity(), page)
                    } catch (e: Exception) {
                        // シェア時のエラー
                        footprint("シェア時にエラー")
                        e.stacktraceFootprint()
                    } finally {
                        newBitmap.recycle()
                        closeLoadingDialog()
                    }
                }
            }
        }, 1000)
    }

    /**
     * ローディングアニメーションを閉じ、読み込み完了フラグを解除する
     *
     * @return void
     */
    private fun closeLoadingAnimation() {
        // ローディングアニメーションを終了させる
        val mainGraphFragment = currentFragment
        // On the graph tab, once data is loaded, the overlay is removed, the character talk
        // starts, a one-time survey is offered on Play Store builds to users who are already
        // premium, and the wipe ad may appear. Premium users return before isAdFinish is set. Any
        // other tab only removes the overlay.
        if (mainGraphFragment is MainGraphFragment) {
            if (isFinishLoadData) {
                deleteTargetLayout(mMainParentDrawerLayout, "loading")

                mainGraphFragment.startShowTalk()

                if (isPlayStore()) {
                    val preferenceUtility = PreferenceUtility()
                    val isJudgeEnquete = preferenceUtility
                        .getBoolean("is_judge_enquete_for_existing_premium_user", false)

                    if (!isJudgeEnquete) {
                        // The survey check is stored as done before premium status is tested, so
                        // non-premium users are also never asked later.
                        preferenceUtility.putBoolean(
                            "is_judge_enquete_for_existing_premium_user",
                            true
                        )
                        if (MainApplication.isPremiumUser()) {
                            createEnquete(24, 1)
                        }
                    }
                }

                // ペライチ広告表示
                showWipeAd()

                // プレミアムユーザーの場合はここでフラグを解除する
                if (MainApplication.isPremiumUser()) {
                    isFinishLoadData = false
                    isFinishLoadAd = false
                    return
                }
            }
        } else {
            deleteTargetLayout(mMainParentDrawerLayout, "loading")
        }
        isFinishLoadData = false
        isFinishLoadAd = false
        // Setting isAdFinish lets observers of the view model know that the loading ad phase is
        // over.
        mMainActivityViewModel.isAdFinish.value = true
    }

    override fun loadingAnimation() {
        // Runs only while both completion flags are false, so a second call during an ongoing load
        // adds no second overlay.
        if(!isFinishLoadAd && !isFinishLoadData) {
            if (mActivity == null){
                mActivity = this
            }
            mHandler?.post {
                val loading_params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                val loading_inflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val loadingLayout =  loading_inflater.inflate(R.layout.layout_now_loading, null) as FrameLayout
                // The overlay consumes every touch so that nothing below it reacts during loading.
                loadingLayout.setOnTouchListener { _, _ -> true }
                loadingAdLayout = loadingLayout.findViewById(R.id.ll_loading_ad_parent)
                val loading_info_parent = loadingLayout.findViewById<LinearLayout>(R.id.ll_loading_info_parent)
                val tips_text = loadingLayout.findViewById<TextView>(R.id.tv_tips_text)
                val loading_ad_parent = loadingLayout.findViewById<FrameLayout>(R.id.fl_loading_ad_parent)
                // The ad is counted as finished by default; it is set back to false only when a
                // loading ad is actually requested, and the ad's listener later sets it true.
                isFinishLoadAd = true

                val nowLoadingBackground = loadingLayout.findViewById<View>(R.id.now_loading_dialog_bg) as ImageView
                val rotate = Utility.createAnimation(nowLoadingBackground, AnimationType.RELOAD)
                rotate.start()

                // 特例：メインのレイアウトでないものを追加する場合DrawerLayoutを越してViewを追加する
                loadingLayout.layoutParams = loading_params
                addTargetLayout(mMainParentDrawerLayout as ViewGroup?,  loadingLayout, "loading")
                // The first loading ever shows the ad area and tips (tips are hidden on sugotoku
                // builds). Non-premium users outside a reward period get the loading ad, and Play
                // Store users who have not yet confirmed the terms get the update-terms overlay.
                // The flag is then cleared, so later loadings show tips only.
                if(PreferenceUtility().getBoolean("is_first_loading", true)) {
                    loading_ad_parent.visibility = VISIBLE
                    loadingAdLayout.visibility = VISIBLE
                    if (isSugotoku()) {
                        loading_info_parent.visibility = GONE
                    } else {
                        val tips = MainApplication.getTips()
                        tips_text.text = tips
                        footprint("[firstLoading] Tips=$tips", LogPriority.DEBUG)
                    }
                    // ロード中だけ表示する広告　初回限定　premiumでないのであれば
                    if(!MainApplication.isPremiumUser()) {
                        // During an active reward period (hasExpireDate) no loading ad is
                        // requested and the wipe ad is stopped.
                        if(!hasExpireDate()) {
                            isFinishLoadAd = false
                            val loadingAd = LoadingRectangle()
                            loadingAd.init(this as Activity, this as LoadingRectangle.Listener)
                            loadingAd.loadAd(MainApplication.getAppContext(), loadingAdLayout, false)
                        } else {
                            isShowWipeAdNotice = false
                            adgWipeAd?.stopWipeAd()
                        }
                    } else {
                        loading_ad_parent.visibility = GONE
                        loadingAdLayout.visibility = GONE
                    }
                    if(isPlayStore()){
                        // The terms overlay appears if either version flag is still unset; its OK
                        // button sets both.
                        if(!PreferenceUtility().getBoolean("is_show_gps_info_v260",false)){
                            showUpdateTerm()
                        }else if(!PreferenceUtility().getBoolean("is_show_fitbit_info_v250",false)){
                            showUpdateTerm()
                        }
                    }
                    PreferenceUtility().putBoolean("is_first_loading", false)
                } else {
                    loading_ad_parent.visibility = GONE
                    loadingAdLayout.visibility = GONE
                    if (isSugotoku()) {
                        loading_info_parent.visibility = GONE
                    } else {
                        val tips = MainApplication.getTips()
                        tips_text.text = tips
                        footprint("[NOT firstLoading] Tips=$tips", LogPriority.DEBUG)
                    }
                }
                if (mHandler != null) {
                    // The first poll of closeLoading is scheduled one second after the overlay
                    // appears.
                    mHandler?.postDelayed(closeLoading, (1 * 1000).toLong())
                }
            }
        }
    }

    override fun showReward() {
        // Records the time, then runs the reward check.
        timeActivityEnd = System.currentTimeMillis()
        checkReward()
    }

    override fun hideBanner() {
        // Hides and empties the ad container and destroys both banners; createAdgAdd reloads the
        // graph banner when the graph tab is shown again.
        findViewById<FrameLayout>(R.id.ad_container_parent).setBackgroundColor(Color.WHITE)
        adContainer.visibility = GONE
        adContainer.removeAllViews()
        gamGraphAd?.onDestroyAd()
        gamMapAd?.onDestroyAd()
    }

    override fun hideWipeAd() {
        isShowWipeAdNotice = false
        adgWipeAd?.stopWipeAd()
    }

    override fun moveTo(args: Bundle?) {
        // Args without "page_id" are rejected. Null args pass this check but give a null page id,
        // which the next check rejects.
        if (args != null && !args.containsKey("page_id")) {
            footprint("[引数がnullかページIdがない]", LogPriority.WARN)
            return
        }
        val pageId = args?.getInt("page_id", -1)
        // Accepts only pages 2, 14, 5, 7 and 4; pages 2 and 14 also take the graph date, and page
        // 4 takes the map categories (defaults 10 and 1).
        if(pageId == null || pageId != 2 && pageId != 14 && pageId != 5 && pageId != 7 && pageId != 4) {
            footprint("想定外のページIDです。 pageId[$pageId]", LogPriority.WARN)
            return
        }
        if(pageId == 2 ||pageId == 14){
            mDateLong = args!!.getLong("args_center_date_key")
        }else if(pageId == 4){
            weatherMapDayCategory = args?.getInt("day_category", 10) ?: 10
            weatherMapForecastCategory = args?.getInt("kind_category", 1) ?: 1
        }
        showPage(pageId)
    }

    override fun updateToolbar(pageId: Int, title: String?, subTitle: String?) {
        mToolbar.title = title
        mToolbar.subtitle = subTitle
    }

    override fun onGpsError() {
        // Shows the GPS error dialog with id 2002, whose button runs disableGps through
        // onMessageDialogButtonClick.
        GpsUtility.showGpsErrorDialog(this as FragmentActivity, 2002, "DIALOG_TAG_GPS_ERROR", this as MessageDialogFragment.OnMessageDialogFragmentListener)
    }

    /**
     *  GPSの設定が完了した。
     */
    override fun onGpsSetupFinish() {
        // GPS setup finished, so the gate reopens before enableGps checks it.
        canCallLocationSetUp = true
        enableGps()
    }

    override fun onGpsResult(bean: GpsResult, fragmentActivity: FragmentActivity) {
        // 何もせず再ロードする
        initToolBarAndHamburgerMenu()
    }

    override fun onLocationProvidersTurnOff() {
        // In the background, status 3 (device location off) is stored and updates stop without
        // touching the UI; in the foreground, disableGps picks the status and updates the menu.
        if (MainApplication.isBackground) {
            GpsUtility.setGpsStatus(3)
            LocationReassign(this, this).stopLocationUpdates()
        } else {
            disableGps()
        }
    }

    override fun onLocationProvidersTurnOn() {
        // Turning the device setting back on re-enables GPS only while the app is in the
        // foreground.
        if (!MainApplication.isBackground) {
            enableGps()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_BLUETOOTH_PERMISSIONS -> {
                // Any answer marks the Bluetooth request as shown, so checkBluetoothPermission
                // will not ask again. A grant starts monitoring on Play Store builds; a denial or
                // empty result stops beacon monitoring.
                if (grantResults.isNotEmpty()) {
                    val pre = PreferenceUtility()
                    pre.putBoolean("key_show_bluetooth_permissiion", true)
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (isPlayStore()){
                            startBBMonitoring()
                        }
                    } else {
                        // 波とり無効
                        MainApplication.stopValneRioMonitoring()
                    }
                } else {
                    MainApplication.stopValneRioMonitoring()
                }
            }
            GpsClient.REQUEST_CODE_PERMISSIONS_LOCATION -> {
                // Expects two results from the location request. Only when both are denied does
                // the error dialog show; otherwise the gate reopens, monitoring starts on Play
                // Store builds, and from Android Q the background permission is requested if it is
                // missing.
                if (grantResults.size == 2) {
                    // フォークラウント
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        GpsUtility.showGpsErrorDialog(this as FragmentActivity, 2002, "DIALOG_TAG_GPS_ERROR", this as MessageDialogFragment.OnMessageDialogFragmentListener)
                    } else {
                        canCallLocationSetUp = true
                        // 波取りの開始
                        if (isPlayStore()) {
                            startBBMonitoring()
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (GpsUtility.isBackgroundLocationPermissionGranted(this)) {
                                enableGps()
                            } else {
                                GpsUtility.requestBackGroundPermissions(this as Activity, GpsClient.REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION)
                            }
                        } else {
                            enableGps()
                        }
                    }
                }
            }
            GpsClient.REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION -> {
                // Background permission result: granted, or still holding foreground permission,
                // enables GPS; otherwise GPS is disabled. Results of any other size are ignored.
                if (grantResults.size == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // フォーグラウンドもバックグラウンドも動く
                        enableGps()
                    } else if (GpsUtility.isForegroundLocationPermissionGranted(this)) {
                        enableGps()
                    } else {
                        disableGps()
                    }
                }
            }
        }
    }

    /**
     * プレミアム特典紹介ダイアログからの課金画面
     * 課金画面から戻ってきた場合の、プレミアム入会状態の確認
     */
    override fun onSuccess(isPromotion: Boolean) {
        // Runs after a purchase or reward succeeds. It refreshes campaign state on Play Store
        // builds, closes the web notice, restarts the graph timer, continues the flow that opened
        // the purchase page (mPremiumIntroFrom), then resets that source, refreshes the visible
        // tab, and asks for a review only for non-promotion, non-family purchases.
        lifecycleScope.launch {
            if (isPlayStore()) {
                MainApplication().isCPJoinIn()
            }
            dismissWebNotice()
            (currentFragment as? MainGraphFragment)?.startPainNowTimer()
            var isSetTrue = false
            when (mPremiumIntroFrom) {
                // For the notification-time entry, the dialog opens only if notifications are
                // already allowed; otherwise isSetTrue stays false, so no review is requested.
                2 -> {
                    // マイ通知
                    if (checkNotificationStatus()) {
                        openMyNotificationDialog()
                        isSetTrue = true
                    }
                }
                7,
                8 -> {
                    // Family entries (7 and 8): the first time after billing, the review appeal
                    // shows and the source is kept in billingFrom for finishedReview; later, the
                    // family welcome flow opens directly.
                    if (MainApplication.isFamilyCare()) {
                        // 家族会員に入会した場合
                        (currentFragment as? MainGraphFragment)?.createFamilyCareView()

                        // 課金完了後初回の場合アンケート・申し込みダイアログの表示
                        if (PreferenceUtility().getBoolean(
                                "review_appeal_setting_is_show_first_billing",
                                true
                            )
                        ) {
                            billingFrom = mPremiumIntroFrom
                            checkReview()
                        } else {
                            // 2回目以降はこのダイアログを出す
                            openWelcomeToFamilyCare(mPremiumIntroFrom)
                        }
                    }
                    isSetTrue = true
                }
                4 -> {
                    if (currentFragment is WeatherMapFragment) {
                        // 地図
                        (currentFragment as? WeatherMapFragment)?.updateWeatherResult()
                    } else {
                        footprint(
                            "[不明なFragment]:" +
                                    currentFragment.toString(),
                            LogPriority.WARN
                        )
                    }
                    isSetTrue = true
                }
                5 -> {
                    // マイ未来TAB
                    if (currentFragment is MainGraphFragment) {
                        (currentFragment as? MainGraphFragment)?.loadPremiumFuture()
                    } else {
                        footprint(
                            "[不明なFragment]:" +
                                    currentFragment.toString(),
                            LogPriority.WARN
                        )
                    }
                    isSetTrue = true
                }
                6 -> {
                    // 危険
                    registrationRiseWarningFlg("1")
                    isSetTrue = true
                }
                else -> {
                    // どれも当てはまらない
                    isSetTrue = true
                }
            }

            dismissBillingGuide()
            setPremiumIntroFrom(-1)

            when (currentFragment) {
                is MainGraphFragment -> {
                    // The graph reloads at the current time and its banner and trial layout are
                    // removed, since the user is now premium.
                    updateGraphFromDate(Utility.getNowSec())
                    (currentFragment as? MainGraphFragment)?.closeHideBannerTime()
                    hideBanner()
                    (currentFragment as? MainGraphFragment)?.setPremiumRecommendTrialLayout()
                }
                is WeatherMapFragment -> {
                    (currentFragment as? WeatherMapFragment)?.updateWeatherResult()
                }
                is WeatherForecastFragment -> {
                    (currentFragment as? WeatherForecastFragment)?.reloadPage()
                }
                else -> Unit
            }

            invalidateOptionsMenu()

            if (!isPromotion && !MainApplication.isFamilyCare() && isSetTrue) {
                // おめでとう  課金
                checkReview()
            }

            // ウィジェット更新
            if (isPlayStore()) {
                // The medium widget is refreshed on Play Store builds so it matches the new
                // status.
                ZutsuAppMediumWidgetUtility().updateMediumWidgetFromApp(false)
            }
            val id = EncryptedPreferenceUtility().getUserId()
            val token = EncryptedPreferenceUtility().getUserToken()
            if (id != null && token != null) {
                mHamburgerMenuViewModel.fetchHamburgerData()
            }
        }
    }

    override fun onFailure(msg: String?) {
        // Posted to the main handler so it may be called from a worker thread; the entry is
        // cleared before the error message appears.
        mHandler?.post {
            setPremiumIntroFrom(-1)

            // ダイアログを作成する
            val builder = AlertDialog.Builder(getActivity())
            builder.setTitle("確認")
            builder.setMessage(msg)
            val listener = DialogInterface.OnClickListener { dialog, which -> }
            builder.setPositiveButton("OK", listener)
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * [DrawerLayout] と [Toolbar] を初期化します.
     */
    private fun initToolBarAndHamburgerMenu() {
        // Sets the title, makes the toolbar the action bar and binds it to the NavController. It
        // is called again from onGpsResult, which re-binds everything.
        mToolbar = findViewById(R.id.header_toolbar)
        mToolbar.title = "頭痛ーる"
        mToolbar.subtitle = ""
        mToolbar.setTitleTextColor(Color.WHITE)

        setSupportActionBar(mToolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // Tapping the toolbar on the graph opens area selection with request 10, which
        // onActivityResult answers with checkChangedPlace.
        mToolbar.setOnClickListener {
            // Graph画面の場合のみ、地域選択のIntentを開始
            if (currentFragment is MainGraphFragment) {
                isStartIntent = true

                val intentSForAOpen = Intent(mActivity, SelectAreaActivity::class.java)
                val locationInfo = LocationInfo.TOOLBAR(null, null)
                intentSForAOpen.putExtra("locationInfo", locationInfo as Serializable)

                startActivityForResult(intentSForAOpen, 10)
            }
        }

        navController?.let { controller ->
            val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
            // These four destinations are top level, so the toolbar shows the drawer toggle there
            // instead of an up arrow; the fallback returns false, so up is not handled further
            // when there is nothing to pop.
            val topLevelDestinations = setOf(
                R.id.noteParentFragment,
                R.id.mainGraphFragment,
                R.id.weatherForecastFragment,
                R.id.columnFragment,
            )

            val config = AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()

            NavigationUI.setupWithNavController(mToolbar, controller, config)
        }
    }

    private fun registerMyNotification(sendDataMap: HashMap<String, String>) {
        // ローディング開始
        showLoadingDialog("登録中・・・")

        // Runs the server call on a new thread. A missing id or token throws at the !! and is
        // logged by the generic catch; a 503 opens the maintenance screen. The loading dialog is
        // always closed on the main thread in finally.
        Thread(Runnable {
            try {
                // サーバーに送信
                val userId =
                    EncryptedPreferenceUtility().getUserId()
                val userToken =
                    EncryptedPreferenceUtility().getUserToken()
                sendDataMap["user_id"] = userId!!
                sendDataMap["user_token"] = userToken!!
                Other.accessRecord(20, sendDataMap)
            } catch (e: ZutsuServerException) {
                footprint("マイ通知登録時にエラー")
                e.stacktraceFootprint()
                // サーバーがメンテナンス中
                if (e.responseCode == 503) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("マイ通知登録時にエラー")
                e.stacktraceFootprint()
            } finally {
                mHandler?.post {
                    // ローディング終了
                    closeLoadingDialog()
                }
            }
        }).start()
    }

    /**
     * GPSの Start と Stop を管理
     */
    private fun startOrStopLocationService() {
        // Starts updates only when device location is on and the stored status is 1 with
        // foreground permission. Status 1 without permission goes to enableGps, which starts GPS
        // client setup; every other case disables GPS.
        if (Utility.isLocationEnabled() && GpsUtility.getGpsStatus() == 1) {
            if (GpsUtility.isForegroundLocationPermissionGranted(this)) {
                // 位置情報の再取得をContextで実施
                val reassignLocation = LocationReassign(this, this)
                reassignLocation.startLocationUpdates()
            } else {
                // 権限が付与されていない場合
                enableGps()
            }
        } else {
            disableGps()
        }
    }

    /**
     * 位置情報の状態が変化した際に発生する
     * Receiverを登録
     */
    private fun registerLocationProvidersReceiver() {
        // A new receiver replaces the field on every registration; onPause unregisters it, so at
        // most one stays registered.
        mLocationProvidersChangeReceiver = LocationProvidersChangeReceiver()
        mLocationProvidersChangeReceiver?.setOnLocationProvidersChangedListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)

        registerReceiver(mLocationProvidersChangeReceiver, intentFilter)
    }

    /**
     * 位置情報の状態が変化した際に発生する
     * Receiverを解除
     */
    private fun unregisterLocationProvidersReceiver() {
        if (mLocationProvidersChangeReceiver != null) {
            unregisterReceiver(mLocationProvidersChangeReceiver!!)
            mLocationProvidersChangeReceiver = null
        }
    }

    private fun updateGraph() {
        // メイングラフの場合だけ再ロード
        when (currentFragment) {
            is MainGraphFragment -> {
            }
            else -> return
        }
        updateGraphFromDate(Utility.getNowSec())
    }

    override fun showGraphTab(date: Long) {
        // Goes to the graph tab with a target date, which showPage stores in the view model.
        showPage(2, date)
    }

    /**
     * ヒントタブを表示する
     */
    override fun showHintTab(url: String?) {
        // An app-link column page on screen is left alone. A null or empty URL keeps any URL
        // stored earlier.
        if (currentFragment is ColumnFragment && appLinksViewModel?.isAppLinksState?.value == true) {
            return
        }

        isColumnArticle = false
        if (!StringUtility.isNullOrEmpty(url)) {
            columnPageUrl = url.toString()
        }

        showPage(8)
    }

    /**
     * スライドIDからFragmentを表示する
     */
    private fun showPage(pageId: Int, graphTargetDateInSeconds: Long? = null) {

        // Pages 2, 4, 7 and 8 switch tabs: each hides the banner, updates the tab icons and
        // navigates with popUpTo the start destination (not inclusive), so tab switches never
        // stack. Page 14 only shows the welcome-record overlay.
        when (pageId) {
            2 -> {
                //広告の雛形削除
                hideBanner()

                if (graphTargetDateInSeconds != null) {
                    // A null date keeps the target date already in the view model.
                    mMainActivityViewModel.targetDateInSeconds = graphTargetDateInSeconds
                }
                mNowSelectedPage = "graph"
                invalidateOptionsMenu()
                createAdgAdd(pageId)
                //下部タブ変更処理
                initBottomNavi()
                selectBottomNavi(1)
                navController?.apply {
                    val navOptions = NavOptions.Builder()
                            .setPopUpTo(graph.startDestination, false)
                            .build()
                    navController?.navigate(R.id.mainGraphFragment, null, navOptions)
                }
            }
            14 -> {
                showWelcomeRecord()
            }
            4 -> {
                //広告の雛形削除
                hideBanner()
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()

                mNowSelectedPage = "map"
                invalidateOptionsMenu()
                //下部タブ変更処理
                initBottomNavi()
                selectBottomNavi(2)
                navController?.apply {
                    val navOptions = NavOptions.Builder()
                            .setPopUpTo(graph.startDestination, false)
                            .build()
                    // Page 4 highlights the map tab (index 2) and opens the forecast destination.
                    navController?.navigate(R.id.weatherForecastFragment, null, navOptions)
                }
            }
            7 -> {
                //広告の雛形削除
                hideBanner()
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()
                mNowSelectedPage = "note"
                //下部タブ変更処理
                initBottomNavi()
                selectBottomNavi(0)
                navController?.apply {
                    val navOptions = NavOptions.Builder()
                            .setPopUpTo(graph.startDestination, false)
                            .build()
                    navController?.navigate(R.id.noteParentFragment, null, navOptions)
                }
            }
            8 -> {
                //広告の雛形削除
                hideBanner()
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()
                //コラムへ遷移するためのパターン
                mNowSelectedPage = "column"
                invalidateOptionsMenu()
                //下部タブ変更処理
                initBottomNavi()
                selectBottomNavi(3)
                navController?.apply {
                    val navOptions = NavOptions.Builder()
                            .setPopUpTo(graph.startDestination, false)
                            .build()
                    val arg = Bundle()
                    arg.putString("args_url", columnPageUrl)
                    navController?.navigate(R.id.columnFragment, arg, navOptions)
                }
                // Cleared after navigating, so the next column opening needs a fresh URL.
                columnPageUrl = "" //urlを破棄
            }
        }
        // Any page other than the column one, including 14 and unknown ids, ends the app-link
        // state.
        if (pageId != 8) {
            appLinksViewModel?.isAppLinksState?.value = false
        }
    }

    fun createAdgAdd(pageId: Int) {
        when (pageId) {
            2 -> {
                // Only page 2 has a banner. It is loaded for non-premium users outside a reward
                // period, at the screen width converted to dp; otherwise the banner and wipe ad
                // are stopped.
                adContainer.removeAllViews()
                // プレミアムユーザじゃなければ 広告
                if (!MainApplication.isPremiumUser()) {
                    if (!hasExpireDate()) {
                        adContainer.visibility = View.VISIBLE
                        gamGraphAd.loadAd(this@MainActivity, adContainer, false, Utility.getDpFromPx(MainApplication.displayData().x))
                    } else {
                        //広告の雛形削除
                        hideBanner()
                        isShowWipeAdNotice = false
                        adgWipeAd?.stopWipeAd()
                    }
                } else {
                    //広告の雛形削除
                    hideBanner()
                    isShowWipeAdNotice = false
                    adgWipeAd?.stopWipeAd()
                }
            }
        }
    }

    // The page on screen is the first child of the nav host's fragment manager; it is null before
    // the host exists or while it is not added.
    internal val currentFragment: Fragment?
        get() = if (navHostFragment == null || !navHostFragment!!.isAdded) {
            null
        } else navHostFragment!!.childFragmentManager.fragments[0]

    /**
     * 配置する場所を指定してレイアウトを追加する
     * @param parentLayout 子レイアウトを追加するレイアウト　nullじゃない場合、そこへ追加される
     * @param targetLayout 追加する子レイアウト
     * @param setTag 追加する子レイアウトにつける tag(この tag で識別し削除する)
     */
    private fun addTargetLayout(parentLayout: ViewGroup?, targetLayout: ViewGroup, setTag: String) {
        // tag をつける
        targetLayout.tag = setTag
        // The tag is the only handle for removal, so each overlay must be added with the same tag
        // its dismiss method searches for. A null parent adds nothing.
        parentLayout?.addView(targetLayout)
    }

    /**
     * 配置する場所を指定してレイアウトを削除する
     * @param targetLayout 対象のレイアウト
     * @param searchTag 対象の tag
     */
    private fun deleteTargetLayout(targetLayout: ViewGroup?, searchTag: String) {
        // Removes the first view carrying the tag; two overlays with the same tag need two calls.
        val foundLayout = targetLayout?.findViewWithTag<View>(searchTag)
        if (foundLayout != null) {
            targetLayout?.removeView(foundLayout)
        }
    }

    /**
     * 　プレミアム会員登録LPを表示する
     * @param isUpdate : 見直しCD の表示有無
     */
    private fun showInitialPremiumLP(isUpdate: Boolean) {
        // Page code 16 shows the review content and 15 hides it; both use request 20, so
        // onActivityResult runs launchNews afterwards.
        val intent = Intent(mActivity, WebViewActivity::class.java)
        isStartIntent = true

        if (isUpdate) {
            // 見直しCD 表示
            intent.putExtra("args_page_code", 16)
            intent.putExtra("from", "initial_premium_popup_purchase")
            startActivityForResult(intent, 20)
        } else {
            // 見直しCD 非表示
            intent.putExtra("args_page_code", 15)
            intent.putExtra("from", "initial_premium_popup_purchase")
            startActivityForResult(intent, 20)
        }

        AppsflyerManager.showLP(MainApplication.getAppContext(), "initial_premium_popup_purchase")
        trackScreenView("initial_premium_popup_view")
    }

    /**
     *  Fitbit の紹介LPを表示する
     */
    private fun showFitbitLP() {
        // Page code 25 with request 20; the shown flag is stored right away, so this page opens
        // once.
        val intent = Intent(mActivity, WebViewActivity::class.java)
        this.isSetStartIntent(true)
        intent.putExtra("args_page_code", 25)
        intent.putExtra("from", "fitbit_popup_purchase")
        startActivityForResult(intent, 20)

        AppsflyerManager.showLP(MainApplication.getAppContext(), "fitbit_popup_purchase")
        trackScreenView("fitbit_popup_view")
        PreferenceUtility().putBoolean("is_show_fitbit_info_v251", true)
    }

    /**
     * cp終了告知時のcp終了後アンケート
     *
     */
    internal fun showCPSurveyWhenCPEnd() {
        // Started without a result, so nothing runs when the survey closes.
        val intent = Intent(mActivity, WebViewActivity::class.java)
        this.isSetStartIntent(true)
        intent.putExtra("args_page_code", 27)
        intent.putExtra("from", "cp_survey_popup")
        startActivity(intent)

        AppsflyerManager.showLP(MainApplication.getAppContext(), "cp_survey_popup")
        trackScreenView("cp_survey_popup_view")
    }

    /**
     * WebViewActivityを起動する
     */
    fun openPremiumPage(pageSource: String) {
        // Opens the purchase page (code 9) with request 2000, sending the current fragment's class
        // name so onActivityResult can tell where the request came from.
        trackEvent("premium_dialog_pay", "tap", "", 1)

        isStartIntent = true
        val intent = Intent(mActivity, WebViewActivity::class.java)
        intent.putExtra("args_page_code", 9)
        intent.putExtra("args_page_source", pageSource)
        val className = currentFragment?.javaClass?.name

        intent.putExtra("classname", className)
        intent.putExtra("from", lpContentsType)
        startActivityForResult(intent, 2000)

        lpContentsType?.let {
            AppsflyerManager.showLP(this, it)
        }
    }

    /**
     * お知らせを表示する.
     *
     */
    private fun showNotice() {
        // お知らせレイアウト
        val logOutView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_notice, null) as RelativeLayout
        // OK marks every notice read by its "id" and stores an empty list. For example, three
        // notices a, b and c set three read keys, because each pass removes the head of the list.
        logOutView.findViewById<View>(R.id.notice_ok).setOnClickListener {
            val currentNoticeList = SystemConfig.getNoticeList()
            repeat(currentNoticeList.size) {
                // 先頭のお知らせを既読にしてリストから外す
                PreferenceUtility().putBoolean("key_notice_read_flag_" + currentNoticeList[0]["id"], true)
                currentNoticeList.removeAt(0)
            }
            SystemConfig.setNoticeList(currentNoticeList)
            deleteTargetLayout(mMainParentDrawerLayout, "notice_layout")
        }

        val noticeList = SystemConfig.getNoticeList()

        val bodyLayout = logOutView.findViewById<LinearLayout>(R.id.notice_body)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = Utility.getPxFromDp(10)
        params.rightMargin = Utility.getPxFromDp(10)
        params.bottomMargin = Utility.getPxFromDp(10)
        // Each notice adds a title and a body TextView sharing the same margins.
        repeat(noticeList.size) { index ->
            // title をセットする
            val title = TextView(this@MainActivity)
            title.text = noticeList[index]["title"]
            title.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
            title.layoutParams = params
            bodyLayout.addView(title)

            // body をセットする
            val body = TextView(this@MainActivity)
            body.text = noticeList[index]["body"]
            body.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
            body.layoutParams = params
            bodyLayout.addView(body)
        }

        this.addTargetLayout(mMainParentDrawerLayout, logOutView, "notice_layout")
    }

    internal fun enableGps() {
        // Nothing happens while GPS setup is pending. Without foreground permission, setGpsClient
        // starts setup, closes the gate and returns.
        if (!canCallLocationSetUp) return
        if (!GpsUtility.isForegroundLocationPermissionGranted(this)) {
            setGpsClient()
            return
        }

        // The toast appears only when the status actually changes to 1.
        if (GpsUtility.getGpsStatus() != 1) {
            Toast.makeText(this.applicationContext, "GPS設定を更新しました", Toast.LENGTH_LONG).show()
        }
        // Status 1 is stored before startOrStopLocationService, so that call takes the start
        // branch; permission is already held here, so it does not come back to enableGps.
        GpsUtility.setGpsStatus(1)

        // サービスの開始
        startOrStopLocationService()

        // メニューの Icon を変更する
        invalidateOptionsMenu()

        // ppsdkスタート
        MainApplication.startPpsdk(this)

        // Google Play StoreからだけBBMの計測を有効にする
        if (isPlayStore()) {
            startBBMonitoring()
        }

        MainApplication.setValneRioExtraInfo(getActivity())
    }

    internal fun disableGps() {
        // Status 3 means device location is off and 2 means the device is on but the app has GPS
        // off. If the status already matches, the method returns before stopping anything.
        val deviceCanUseGps = Utility.isLocationEnabled()   //端末レベルでgpsの使用が可能か確認する
        val formerGpsStatus = GpsUtility.getGpsStatus()
        if (GpsUtility.getGpsStatus() == 1) {
            // The toast appears only when leaving status 1.
            Toast.makeText(this.applicationContext, "GPS設定を更新しました", Toast.LENGTH_LONG).show()
        }
        if (!deviceCanUseGps)
        //アプリ、端末さらにgpsの使用が不可の場合
        {
            if (formerGpsStatus == 3) {
                //ステータスを変化させない
                return
            }
            GpsUtility.setGpsStatus(3)
        } else
        //アプリはgps使用不可だが、端末はgps使用可になっている場合
        {
            if (formerGpsStatus == 2) {
                return
            }
            GpsUtility.setGpsStatus(2)
        }
        // メニューの Icon を変更する
        invalidateOptionsMenu()

        // ppsdk停止
        MainApplication.stopPpsdk()

        // BBM監視停止
        MainApplication.stopValneRioMonitoring()
        MainApplication.setValneRioExtraInfo(this)

        val reassign = LocationReassign(this, this)
        reassign.stopLocationUpdates()

    }

    private fun getFragmentByTag(tag: Int): Fragment? {
        // Pages are looked up by the decimal string of an Int tag; the nav host adds them untagged: its page is the current one.
        return supportFragmentManager.findFragmentByTag(tag.toString())
            ?: currentFragment?.takeIf { (tag == 2 && it is MainGraphFragment) || (tag == 7 && it is NoteParentFragment) }
    }

    // 初回/推奨ダイアログ
    private fun checkRecommend() {
        // Skipped for premium users and after "never". Otherwise the dialog (mode 21) shows once
        // the stored yyyyMMdd date is today or earlier; a later date waits, and a parse failure is
        // logged.
        if (MainApplication.isPremiumUser() || PreferenceUtility().getBoolean("premium_recommend_never", false)) {
            // プレミアムユーザやプレミアム登録リンダイアログ「二度と表示しない」の場合は、プレミアム登録リンダイアログを表示しない

        } else {
            try {
                //以下日付比較
                val dateFormat = Utility.createDateFormat("yyyyMMdd")
                //比較対象
                val finishDate = dateFormat.format(Calendar.getInstance().time)
                //起動時間
                val launchDate = PreferenceUtility().getString("recommend_date", finishDate)
                val finishDateInt = Utility.createDateFormat("yyyyMMdd").parse(finishDate)
                val launchDateInt = Utility.createDateFormat("yyyyMMdd").parse(launchDate)
                val dateResult = launchDateInt?.compareTo(finishDateInt)
                //比較結果から判断
                if (dateResult != null && dateResult <= 0) {
                    val dialogItem = DialogItem()
                    dialogItem.mode = 21
                    dialogItem.positiveText = "はい"
                    dialogItem.neutralText = "いいえ"
                    dialogItem.negativeText = "二度と表示しない"
                    dialogItem.setAllowStateLoss(true)
                    DialogFragment.newInstance(dialogItem, null).show(supportFragmentManager, null)
                    isShowRecommend = true
                }
            } catch (e: Exception) {
                footprint("プレミアムおすすめ時にエラー")
                stacktraceFootprint(e)
            }
        }
    }

    /**
     *  アドgのリワード広告表示判定
     *  すでにプレミアムユーザの場合はリワードを表示しない
     */
    private fun checkReward() {
        // Premium users return early; for others, hasExpireDate is evaluated but its result is not
        // used.
        if (MainApplication.isPremiumUser()) {
            footprint("[プレミアム]", LogPriority.WARN)
            return
        }

        footprint("[フリー]", LogPriority.WARN)
        footprint("[広告ダイアログ表示判定]", LogPriority.DEBUG)
        hasExpireDate()
    }

    private fun movieRewardController(action: String) {
        // Unknown action strings are ignored.
        when (action) {
            "resume" -> {
                mainMovieAdProvider.resume()
            }

            "destroy" -> {
                mainMovieAdProvider.destroy()
            }

            "pause" -> {
                mainMovieAdProvider.pause()
            }
        }
    }

    internal fun showMovieRewardDialog(trigger: Int) {
        // Trigger 1 stores "show_reward_date" as now plus the configured days (default "2"), for
        // example 2 days ahead.
        if (trigger == 1) {
            val preference = PreferenceUtility()
            val elapseDate = preference.getString(Define.mSettingValues[0], "2")
            val rewardDate = Calendar.getInstance().timeInMillis
            val c = Calendar.getInstance()
            c.timeInMillis = rewardDate
            c.add(Calendar.DAY_OF_MONTH, elapseDate.toInt())
            val expireDate = PreferenceUtility()
            expireDate.putLong("show_reward_date", c.timeInMillis)
            Utility.calendarLog(Calendar.getInstance())
            Utility.calendarLog(c)
        }

        // 履歴
        registrationMovieRewardAction(trigger)

        // Trigger 3 opens the turn-off-ad page; any other trigger opens the drawer version. Both
        // are shown in the web notice overlay labelled "movie_popup".
        val lpUrl = if (trigger == 3) {
            Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD)!!
        } else {
            Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD_ON_HAMBURGER)!!
        }
        showWebNoticeView(lpUrl, "movie_popup")
    }

    private fun startMovieReward() {
        // フラグ
        val preference = PreferenceUtility()
        // The reward flag is stored before the video starts.
        preference.putBoolean("is_show_reward", true)

        // ローディングダイアログ
        showLoadingDialog(null)

        isFutureMovieReward = false
        mainMovieAdProvider.enableDefaultMovieAd()
        mainMovieAdProvider!!.init(this, this)
        // A prepared ad plays at once; otherwise hasMovieReward is set and the ad is loaded.
        if (true == mainMovieAdProvider.isPrepared()) {
            mainMovieAdProvider.play()
        } else {
            mainMovieAdProvider.hasMovieReward = true
            mainMovieAdProvider.load()
        }
    }

    /**
     * 動画リワード時の履歴登録
     */
    private fun registrationMovieRewardAction(trigger: Int) {
        // Sends the trigger with record code 34. For trigger 7 the reward period is extended by
        // the response's "hour" value. The base is the stored deadline when it is still in the
        // future, otherwise now. For example, a deadline 3 h away plus "24" gives 27 h from now,
        // and an expired one gives now plus 24 h.
        try {
            val userId = EncryptedPreferenceUtility().getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()

            val reqData = HashMap<String, String>()
            reqData["action_code"] = trigger.toString()
            reqData["user_id"] = userId!!
            reqData["user_token"] = userToken!!
            val responseBody = Other.accessRecord(34, reqData)
            if (trigger == 7) {
                val responseHashMap = Utility.jsonString2HashMap(responseBody)
                if (responseHashMap.containsKey("hour")) {
                    val expireDate: Long
                    val rewardDate: Long
                    val rewardCalendar: Calendar
                    Utility.calendarLog(Calendar.getInstance())
                    if (isFutureMovieReward) {
                        val preference = PreferenceUtility()
                        rewardDate = preference.getLong("future_reward_date", Calendar.getInstance().timeInMillis)
                        expireDate = if (rewardDate < Calendar.getInstance().timeInMillis) {
                            Calendar.getInstance().timeInMillis
                        } else {
                            rewardDate
                        }
                        rewardCalendar = Calendar.getInstance()
                        rewardCalendar.timeInMillis = expireDate
                        responseHashMap["hour"]?.let { rewardCalendar.add(Calendar.HOUR_OF_DAY, it.toInt()) }
                        val expirePreference = PreferenceUtility()
                        expirePreference.putLong("future_reward_date", rewardCalendar.timeInMillis)
                    } else {
                        val preference = PreferenceUtility()
                        rewardDate = preference.getLong("show_next_reward_date", Calendar.getInstance().timeInMillis)
                        expireDate = if (rewardDate < Calendar.getInstance().timeInMillis) {
                            Calendar.getInstance().timeInMillis
                        } else {
                            rewardDate
                        }
                        rewardCalendar = Calendar.getInstance()
                        rewardCalendar.timeInMillis = expireDate
                        responseHashMap["hour"]?.let { rewardCalendar.add(Calendar.HOUR_OF_DAY, it.toInt()) }
                        val expirePreference = PreferenceUtility()
                        expirePreference.putLong("show_next_reward_date", rewardCalendar.timeInMillis)
                    }
                    Utility.calendarLog(Calendar.getInstance())
                    Utility.calendarLog(rewardCalendar)
                }
            }

        } catch (e: ZutsuServerException) {
            footprint("動画リワード送信時にエラーが発生しました")
            e.stacktraceFootprint()

            // メンテナンス処理
            if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            footprint("動画リワード送信時にエラーが発生しました")
            e.stacktraceFootprint()
        }

    }

    private fun hasExpireDate(): Boolean {
        // True only when "show_next_reward_date" exists and lies in the future; a missing key
        // means no active reward period.
        val preference = PreferenceUtility()
        if (preference.hasKey("show_next_reward_date")) {
            val preference = PreferenceUtility()
            val rewardCalendar = preference.getLong("show_next_reward_date", -1)
            return (rewardCalendar > Calendar.getInstance().timeInMillis)
        }
        return false
    }

    /**
     * ボトムナビゲーションの初期化
     */
    private fun initBottomNavi() {

        // 事務ツのみ別のボトムナビをレイアウトに持っているので切り替え
        if (isSugotoku()) {
            // 表示
            findViewById<View>(R.id.ll_bottom_navi_column1).setVisibility(View.VISIBLE)
            // Sugotoku builds show their own column cell (column1) without a badge; other builds
            // show column2, where the badge is hidden only when both badge flags are cleared.
            findViewById<View>(R.id.ll_bottom_navi_column2).setVisibility(View.GONE)

            // 事務ツの場合は吹き出し表示非対応
            findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.GONE)
        } else {
            // 表示
            findViewById<View>(R.id.ll_bottom_navi_column1).setVisibility(View.GONE)
            findViewById<View>(R.id.ll_bottom_navi_column2).setVisibility(View.VISIBLE)

            // newバッジの表示切り替え
            findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.VISIBLE)
            if (!PreferenceUtility().getBoolean("show_column_new_badge", true)) {
                findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.GONE)
                if (!PreferenceUtility().getBoolean("show_hint_badge", true)) {
                    findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.GONE)
                } else {
                    findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.VISIBLE)
                }
            }
        }

        // アイコンセット
        for (i in bottomNaviIconList.indices) {
            // Every icon is reset to its off image before selectBottomNavi turns one on. On
            // sugotoku builds the column cell is dimmed to 0.2 alpha with a black label instead.
            val icon = findViewById<ImageView>(bottomNaviIconList[i])
            if (i == 3 && isSugotoku()) {
                // コラムアイコンを無効表示
                val icon = findViewById<ImageView>(R.id.iv_bottom_navi_column1)
                icon.setImageResource(R.drawable.bottom_icon_column_off)
                icon.alpha = 0.2f

                // テキスト無効化
                val text = findViewById<TextView>(R.id.tv_bottom_navi_column)
                text.setTextColor(Color.BLACK)
                text.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
                text.alpha = 0.2f
            } else {
                icon?.setImageResource(this.bottomNaviIconDefaultImgList[i])
            }
        }
    }

    /**
     * ボトムナビゲーションクリック時の処理
     */
    private fun selectBottomNavi(num: Int) {

        // Indexes beyond the tab arrays are ignored; index 3 on sugotoku builds brightens the
        // column1 cell instead of swapping an image.
        if (num >= this.bottomNaviIconList.size) {
            return
        }

        if (num == 3 && isSugotoku()) {
            // コラムアイコンを有効表示
            val icon = findViewById<ImageView>(R.id.iv_bottom_navi_column1)
            icon.setImageResource(R.drawable.bottom_icon_column_on)
            icon.alpha = 1.0f

            // テキスト有効化
            val text = findViewById<TextView>(R.id.tv_bottom_navi_column)
            text.setTextColor(Color.WHITE)
            text.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
            text.alpha = 1.0f
        } else {
            findViewById<ImageView>(this.bottomNaviIconList[num]).setImageResource(this.bottomNaviIconOnImgList[num])
        }
    }

    /**
     * ノート画面起動
     */
    fun showNoteFragment(v: View) {
        // The tab buttons below do nothing when their page is already shown.
        if (currentFragment is NoteParentFragment) {
            return
        }
        showPage(7)
    }

    /**
     * 個人用のグラフ表示
     */
    fun showGraphFragment(v: View) {
        if (currentFragment is MainGraphFragment) {
            return
        }
        showPage(2)
    }

    /**
     * 気圧マップ画面を表示
     */
    fun showMapFragment(v: View) {
        if (currentFragment is WeatherForecastFragment) {
            return
        }
        showPage(4)
    }

    /**
     * コラム画面を表示
     */
    fun showColumnFragment(v: View) {
        // On Play Store builds the first column tap hides the badge and clears both badge flags,
        // even when the column page is already open.
        if (isPlayStore()) {
            val badge = findViewById<View>(R.id.iv_bottom_navi_badge)

            if (badge != null && badge.visibility == View.VISIBLE) {
                badge.visibility = View.GONE

                // コラムへ遷移したタイミングでフラグ更新
                val preference = PreferenceUtility()
                preference.putBoolean("show_column_new_badge", false)
                preference.putBoolean("show_hint_badge", false)
            }
        }
        if (currentFragment is ColumnFragment) {
            return
        }
        isColumnArticle = false
        showPage(8)
    }

    /**
     * ツールバーのボタンを更新する
     */
    fun updateColumnToolbar(isArticle: Boolean) {
        // Stores the article state, then rebuilds the menu through invalidateOptionsMenu.
        isColumnArticle = isArticle
        invalidateOptionsMenu()
    }

    /**
     * ActionBar構築
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is cleared and rebuilt for the current page. A non-article column page returns
        // false, so no menu shows; the graph gets the privacy icon, and the first switch to hidden
        // also shows a one-time notice.
        menu.clear()

        when (currentFragment) {
            is ColumnFragment -> if (this.isColumnArticle) {
                // 事務カスではシェアボタンを非表示にする
                if (!isSugotoku()) {
                    menuInflater.inflate(R.menu.menu_column_article, menu)
                }
            } else {
                return false
            }

            is MainGraphFragment -> {
                menuInflater.inflate(R.menu.menu_press_graph, menu)
                // アイコン
                val menuItem = menu.findItem(R.id.btn_privacy)
                if (menuItem != null) {
                    val preference = PreferenceUtility()
                    val showFlag = preference.getBoolean("privacy_setting_is_show", true)
                    when (showFlag) {
                        true -> menuItem.setIcon(R.drawable.privacy_show)
                        false -> {
                            menuItem.setIcon(R.drawable.privacy_hide)
                            val pref = PreferenceUtility()
                            if (pref.getBoolean("privacy_setting_is_show_first_notice", true)) {
                                pref.putBoolean("privacy_setting_is_show_first_notice", false)
                                val builder = AlertDialog.Builder(this)
                                builder.setTitle("確認")
                                builder.setMessage("プライバシーモードに変更しました。\nプライバシーモードの時に非表示にする項目はメニュー＞プライバシー設定から選択することができます。")
                                val clickListener = DialogInterface.OnClickListener { _, _ -> }
                                builder.setPositiveButton("OK", clickListener)
                                builder.create().show()
                            }
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * 動画広告失敗時
     */
    override fun onFailedPlaying(mainMovieAdProvider: MainMovieAdProvider) {
        // The loading dialog closes and an error alert appears unless the activity is finishing.
        footprint("動画広告失敗", LogPriority.DEBUG)
        closeLoadingDialog()

        if (!isFinishing) {
            // ダイアログを生成
            val alertDialog = AlertDialog.Builder(getActivity())

            // タイトル
            alertDialog.setTitle(MainApplication.getAppContext().getString(R.string.movie_ad_loading_error_title))

            // 本文
            alertDialog.setMessage(MainApplication.getAppContext().getString(R.string.movie_ad_loading_error_body))

            // OK
            alertDialog.setPositiveButton("OK", null)

            alertDialog.create().show()
        }
    }

    /**
     * 動画広告開始時
     */
    override fun onStartPlaying(mainMovieAdProvider: MainMovieAdProvider) {
        footprint("動画広告開始", LogPriority.DEBUG)
        closeLoadingDialog()
    }

    /**
     * 動画広告終了時
     */
    override fun onFinishPlaying(mainMovieAdProvider: MainMovieAdProvider, isEnd: Boolean) {
        // A complete play (isEnd) registers trigger 7, extending the reward period. UI updates are
        // posted to the main looper: the future view for a future reward, or hiding the web notice
        // and graph ad for a normal one.
        footprint("動画広告終了", LogPriority.DEBUG)
        closeLoadingDialog()

        if (isEnd) {
            // サーバーサイドに送信
            registrationMovieRewardAction(7)
        }

        if (isFutureMovieReward) {
            val activity = this
            Handler(Looper.getMainLooper()).post {
                if (activity.currentFragment is MainGraphFragment) {
                    (activity.currentFragment as MainGraphFragment).updateFutureView()
                }
            }
        } else {
            // Webお知らせを閉じる
            dismissWebNotice()

            val activity = this
            Handler(Looper.getMainLooper()).post {
                if (activity.currentFragment is MainGraphFragment) {
                    (activity.currentFragment as MainGraphFragment).hideAd()
                }
            }
        }
    }

    private fun showConfirmFinishAppDialog() {
        val fragment = ConfirmFinishAppDialogFragment.newInstance()
        fragment.setActivity(this)
        // The dialog calls back onConfirmFinishAppPositiveClicked to finish.
        fragment.show(supportFragmentManager, "ConfirmFinishAppDialogFragment")
    }

    override fun onConfirmFinishAppPositiveClicked() {
        this.finish()
    }

    private fun registrationRiseWarningFlg(value: String) {
        // ダイアログ
        showLoadingDialog("登録中・・・")

        // Runs the server call (code 42) on a new thread. The local flag is written only when the
        // call does not throw; "1" stores true and any other value stores false. The dialog closes
        // and the graph reloads on the main thread in finally.
        Thread {
            try {
                val userId = EncryptedPreferenceUtility().getUserId()
                val userToken = EncryptedPreferenceUtility().getUserToken()
                val data = HashMap<String, String>()
                data["rise_warning_flg"] = value
                data["user_id"] = userId!!
                data["user_token"] = userToken!!

                User.accessUser(42, data)

                if ("1" == value) {
                    // フラグ保存
                    PreferenceUtility().putBoolean("rise_warning_flg", true)
                } else {
                    // フラグ保存
                    PreferenceUtility().putBoolean("rise_warning_flg", false)
                }

            } catch (e: ZutsuServerException) {
                footprint("上昇アラート変更時にエラー")
                e.stacktraceFootprint()

                // メンテナンス処理
                if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                footprint("上昇アラート変更時にエラー")
                e.stacktraceFootprint()

            } finally {
                mHandler?.post {
                    // ダイアログ
                    closeLoadingDialog()
                    updateGraph()
                }
            }
        }.start()
    }

    fun checkReview() {
        // Skipped on sugotoku builds and when review appeals are turned off; the appeal shows only
        // while the first-billing flag is still set.
        if (isSugotoku()) {
            return
        }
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
        // The main account with an unregistered profile goes to the profile screen first, whose
        // launcher opens the comment screen afterwards; otherwise the comment screen opens
        // directly.
        welcomeRecordLayout.findViewById<View>(R.id.iv_welcome_start_record).setOnClickListener {
            trackEvent("ai_recording_start", "tap", "", 1)
            dismissWelcomeRecord()

            if (mActivity == null || mActivity?.isFinishing == true) {
                return@setOnClickListener
            }
            isStartIntent = true

            // The main account's profile is not registered yet, so register it first
            if (MainApplication.getCurrentAccount().userId == AccountUtility().loadMainAccount().userId && UtilityKotlin().isProfileUnregistered()) {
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
        // OK sets both version flags that loadingAnimation checks, then shows the personal data
        // consent once.
        termLayout.findViewById<View>(R.id.btn_update_terms_ok).setOnClickListener {
            dismissUpdateTerm()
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
        // The empty listener makes the overlay absorb taps.
        consentLayout.setOnClickListener { }
        val consentWebView = consentLayout.findViewById<WebView>(R.id.wb_tutorial_gps_info)
        consentWebView.loadUrl("https://www.vendor.example/app_ichi.htm")
        // Links inside the consent page leave the WebView as implicit intents instead of loading
        // in place.
        consentWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                AndroidUtility.startImplicitIntent(this@MainActivity, request?.url.toString())
                return true
            }
        }
        consentLayout.findViewById<View>(R.id.btn_tutorial_gps_info_ok).setOnClickListener {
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
        // Overlay tagged "web_notice" and closed by dismissWebNotice. Links tapped in it are
        // routed in order: native scheme actions, hosts in open_external_browser_hosts to the
        // browser, and everything else to WebViewActivity.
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
                val uri = request?.url ?: return false
                footprint("url = $uri", LogPriority.DEBUG)
                // Loads not started by a tapped link stay in this WebView
                val result = view?.hitTestResult
                // An unknown hit type is treated as a load not caused by a tap, such as a
                // redirect, and stays in this WebView.
                if (result?.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false
                }
                if (checkParseUri(uri, appsflyerId)) {
                    return true
                }
                isStartIntent = true
                val extUrlList = MainApplication.getResource().getStringArray(R.array.open_external_browser_hosts).asList()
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
        // The landing-page event is reported only when an id was passed.
        if (!jp.co.bravazo.android.zutsu.util.StringUtility.isNullOrEmpty(appsflyerId)) {
            AppsflyerManager.showLP(MainApplication.getAppContext(), appsflyerId!!)
        }
        addTargetLayout(mMainParentDrawerLayout, mWebView, "web_notice")
    }

    private fun dismissWebNotice() {
        deleteTargetLayout(mMainParentDrawerLayout, "web_notice")
    }

    private fun checkParseUri(uri: Uri, appsflyerId: String?): Boolean {
        // Handles "native" links: open_purchase needs a non-empty "id" query, videoAdForPremium
        // starts a rewarded video, and open_cancellation opens this app's store page. Anything
        // else returns false, so the caller handles it as an ordinary link.
        if ("native" == uri.scheme) {
            when (uri.host) {
                "open_purchase" -> {
                    val product = uri.getQueryParameter("id")
                    if (jp.co.bravazo.android.zutsu.util.StringUtility.isNullOrEmpty(product)) {
                        return false
                    }
                    AppsflyerManager.tapPurchaseButton(MainApplication.getAppContext(), appsflyerId!!, product)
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
        // Clears the stored notification launch keys so they are not reused on the next start.
        val isNotificationLaunch: Boolean = PreferenceUtility().getBoolean("ni_notification_for_launch", false)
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
        // The column intro overlay is removed even when the column page is already open.
        deleteTargetLayout(mMainParentDrawerLayout, "column_intro")
        if (currentFragment is ColumnFragment) {
            return
        }
        isColumnArticle = false
        if (!StringUtility.isNullOrEmpty(url)) {
            columnPageUrl = url
        }
        showPage(8)
    }

    override fun showTimeoutError() {
        DialogItem().apply {
            // Dialog mode -98 with a single "yes" button and the timeout message as extras.
            mode = -98
            positiveText = "はい"
            negativeText = DialogItem.NO_TEXT
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            extras = MainApplication.getAppContext().getString(R.string.timeout_error_message)
            isAllowStateLoss = false
        }.let { item ->
            val loadingDialogFragment = DialogFragment.newInstance(item, null)
            loadingDialogFragment.show(supportFragmentManager, null)
        }
    }

    private fun checkBluetoothPermission() {
        // Only above Android R (API 31+). A missing scan permission is requested once; after that
        // answer it stays denied and beacon monitoring is stopped. A granted permission starts
        // monitoring on Play Store builds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            val hasScanPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
            if (hasScanPermission != PackageManager.PERMISSION_GRANTED) {
                if (!PreferenceUtility().getBoolean("key_show_bluetooth_permissiion", false)) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                        REQUEST_BLUETOOTH_PERMISSIONS)
                // Without the BLUETOOTH_SCAN permission, beacon monitoring is stopped
                }else{
                    MainApplication.stopValneRioMonitoring()
                }
            } else {
                if(isPlayStore()){
                    startBBMonitoring()
                }
            }
        }
    }

    private fun startBBMonitoring(){
        val fineLocationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // Despite its name, this is true when the scan permission is missing on API 31+. In that
        // case monitoring stops; otherwise it starts only with fine location granted, and does
        // nothing without it.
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

    private fun toForAppUrl(urlString: String): String {
        // The first matching pattern wins and is replaced wherever it occurs. Specific paths come
        // before "/column/basic" and "/column", so "/column/basic/post/1" becomes
        // "/app-column/post/1" and not "/app-column/post/1" with a leftover prefix.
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
        // A null view model or value counts as off.
        return if (appLinksViewModel?.isAppLinksState?.value == true) true
        else return false
    }

    /**
     * 天気予報画面からプレミアム画面を開く
     */
    fun openPremiumPageFromWeatherForecast() {
        // Opens the purchase page (code 9) from the forecast with request 2000, labelled
        // "forecast".
        isStartIntent = true
        AppsflyerManager.showLP(this,"forecast")


        val intent = Intent(mActivity, WebViewActivity::class.java)
        intent.putExtra("args_page_code", 9)
        intent.putExtra("args_page_source", "weather_forecast")
        intent.putExtra("classname", currentFragment?.javaClass?.name)
        intent.putExtra("from", "forecast")
        startActivityForResult(intent, 2000)
    }

    override fun onLocationChanged(location: Location) {
        // Skip while the app is in the background
        if (MainApplication.isBackground) {
            return
        }
        currentFragment?.let {
            if (it is MainGraphFragment) {
                updateGraph()
            }
        }
    }

    internal fun setGpsClient() {
        // Closes the gate until the client reports back through onGpsSetupFinish or onGpsError.
        canCallLocationSetUp = false
        val mGpsClient = GpsClient(this)
        mGpsManager = mGpsClient
        mGpsClient.setOnGpsEventListener(this)
        mGpsManager?.setup(3000L, 500L, this, this
        )
    }

    @SuppressLint("InlinedApi")
    private fun checkNotificationStatus(): Boolean {
        // Returns true only when notification permission is already granted. On API 33+ a
        // rationale case opens the permission screen, whose launcher opens the dialog on grant;
        // otherwise the settings guide shows. Below 33 a disabled state just returns false.
        if (!Utility.enabledNotificationPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    val intent =
                        Intent(application, NotificationPermissionActivity::class.java).apply {
                            putExtra(
                                NotificationPermissionActivity.CALLER_PAGE,
                                NotificationPermissionActivity.MAIN_GRAPH_PAGE
                            )
                        }
                    resultLauncher.launch(intent)
                } else {
                    showCheckNotificationSetting()
                }
            }
            return false
        }
        return true
    }

    private fun startManageFamily() {
        isStartIntent = true
        // Replaces the activity's own intent with the family management intent before launching
        // it.
        intent = Intent(mActivity, ManageFamilyActivity::class.java)
        openManageFamilyAccountListener.launch(intent)
    }

    /*
     * 通知設定
    */
    private fun openMyNotificationDialog() {
        // Mode 15 is answered by onDialogButtonClick, which stores morning or evening and
        // registers with the server.
        val dialogItem = DialogItem().apply {
            mode = 15
            positiveText = "ON"
            negativeText = "OFF"
            neutralText = DialogItem.NO_TEXT
            customLayoutId = -1
            isAllowStateLoss = false
        }
        val dialogFragment = DialogFragment.newInstance(
            dialogItem,
            mActivity as DialogFragment.OnDialogFragmentListener
        )
        val fragmentManager = supportFragmentManager
        dialogFragment.show(fragmentManager, null)
    }

    /*
    * 今のページの再取得
    */
    private fun restartPage() {
        // Reloads whichever known page is on screen; other fragments are left as they are.
        val our = currentFragment
        if (our != null) {
            if (our is NoteParentFragment) {
                our.restartPage()
            } else if (our is MainGraphFragment) {
                updateGraph()
            } else if (our is WeatherForecastFragment) {
                our.reloadPage()
            } else if (our is WeatherMapFragment) {
                our.updateWeatherResult()
            } else if (our is ColumnFragment) {
                our.reloadPage()
            }
        }
    }

    fun startFutureMovieReward() {
        // Same flow as startMovieReward but for the future view; premium users skip it.
        if (MainApplication.isPremiumUser()) {
            return
        }
        showLoadingDialog(null)
        isFutureMovieReward = true
        mainMovieAdProvider.enableFutureMovieAd()
        mainMovieAdProvider.init(this, this)
        if (true == mainMovieAdProvider.isPrepared()) {
            mainMovieAdProvider.play()
        } else {
            mainMovieAdProvider.hasMovieReward = true
            mainMovieAdProvider.load()
        }
    }

    private fun isLaunchedFromValneRioNotification(intent: Intent): Boolean {
        // Both beacon extras must be present; the intent is then passed to the provider and true
        // ends the launch.
        if (intent.extras != null) {
            val bundle = intent.extras
            val beaconId = bundle?.get("BB_BeaconID")
            val content = bundle?.get("BB_Content")
            if (beaconId != null && content != null) {
                MainApplication.valneRioProvider?.openPush(intent)
                return true
            }
        }
        return false
    }

    // Loads campaign info on the IO dispatcher.
    internal suspend fun getPromoInfo(): Campaign? {
        return withContext(Dispatchers.IO) {
            PromoInfoLoader()()
        }
    }

    internal suspend fun showPremiumOpenDialog(campaign: Campaign?) {
        withContext(Dispatchers.Main) {
            showPremiumOpenDialogSuspend(this@MainActivity, campaign)
        }
    }

    // Runs on IO and collects the billing response only when both the user id and the token are
    // non-empty.
    suspend fun getBillingCode() {
        withContext(Dispatchers.IO) {
            val userId = EncryptedPreferenceUtility().getUserId()
            val userToken = EncryptedPreferenceUtility().getUserToken()
            if (!StringUtility.isNullOrEmpty(userId) &&
                !StringUtility.isNullOrEmpty(userToken)
            ) {
                IsBillingUserDataSource().fetchResponseAsFlow(userId!!, userToken!!)
                    .collect(BillingCodeCollector(this@MainActivity))
            }
        }
    }

    fun createCustomAlertDialog(
        title: String? = null,
        message: String? = null,
        imageView: ImageView? = null,
        isNegativeSet: Boolean = false,
        positiveText: String?,
        negativeText: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeListener: DialogInterface.OnClickListener? = null
    ) {
        // Not cancelable, so the user must press a button. The negative button exists only when
        // isNegativeSet is true.
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setCancelable(false)
            .create()

        title?.let { dialog.setTitle(it) }
        message?.let { dialog.setMessage(it) }
        imageView?.let { dialog.setView(it) }

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener)

        if (isNegativeSet) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener)
        }

        dialog.show()

        // The button views exist only after show()
        if (isNegativeSet) {
            dialog.window?.findViewById<TextView>(android.R.id.button2)?.let {
                it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
            }
        }

        dialog.window?.findViewById<TextView>(R.id.alertTitle)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }

        dialog.window?.findViewById<TextView>(android.R.id.message)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        }

        dialog.window?.findViewById<TextView>(android.R.id.button1)?.let {
            it.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        }
    }

    // Turns an "open_column" link into the web column page URL
    private fun makeColumnPageUrl(url: String): String? {
        val parsed = Uri.parse(url)
        return when (parsed.host) {
            "open_column" -> {
                var colUrl = MainApplication.getAppContext().getString(
                    R.string.zutool_web_host
                ) + "/app-column/"
                colUrl =
                    if (parsed.pathSegments.size > 0) {
                        colUrl + parsed.pathSegments[0]
                    } else {
                        colUrl + "all"
                    }
                colUrl
            }

            else -> {
                null
            }
        }
    }

    // Only OK results are handled. Graph-side picks reopen the forecast with the stored city code,
    // or recheck the place on the graph. Weather-side picks need a "cityCode" extra to reopen the
    // forecast. Anything else, including missing info, only rechecks the graph.
    private fun onLocationListActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val locationInfo: LocationInfo?
            locationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getSerializableExtra(
                    "locationInfo",
                    LocationInfo::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                result.data?.getSerializableExtra(
                    "locationInfo"
                ) as LocationInfo?
            }

            if (locationInfo != null) {
                if (locationInfo == LocationInfo.SIDE(
                        LocationType.GRAPH,
                        LocationTool.GPS
                    ) ||
                    locationInfo == LocationInfo.SIDE(LocationType.GRAPH, LocationTool.LIST)
                ) {
                    if (currentFragment is WeatherForecastFragment) {
                        mMainActivityViewModel.cityCode.value =
                            PreferenceUtility().getString("city_code", "")
                        mMainActivityViewModel.canCookieUpdate = true
                        showPage(4)
                    } else if (currentFragment is MainGraphFragment) {
                        (currentFragment as MainGraphFragment?)?.checkChangedPlace()
                    }
                } else if (locationInfo == LocationInfo.SIDE(
                        LocationType.WEATHER,
                        LocationTool.GPS
                    ) ||
                    locationInfo == LocationInfo.SIDE(LocationType.WEATHER, LocationTool.LIST)
                ) {
                    val cityCode =
                        result.data?.getStringExtra("cityCode")
                    if (cityCode != null) {
                        mMainActivityViewModel.cityCode.value = cityCode
                        mMainActivityViewModel.canCookieUpdate = true
                        showPage(4)
                    }
                } else {
                    if (currentFragment is MainGraphFragment) {
                        (currentFragment as MainGraphFragment?)?.checkChangedPlace()
                    }
                }
            } else {
                if (currentFragment is MainGraphFragment) {
                    (currentFragment as MainGraphFragment?)?.checkChangedPlace()
                }
            }
        }
    }

    // Runs for non-premium users only when "adg_is_show" is set, and clears it, so each set flag
    // gives one wipe ad. Its height is the action bar size in dp plus 70, for example 168 px at
    // density 3 gives 56 + 70 = 126.
    private fun showWipeAd() {
        if (!MainApplication.isPremiumUser()) {
            val isShowWipeAd = PreferenceUtility().getBoolean(
                "adg_is_show",
                false
            )
            if (isShowWipeAd) {
                footprint(
                    "FLOG#isShowWipeAd = true",
                    LogPriority.VERBOSE
                )
                val adgWipeAdCode = getString(R.string.adg_wipead_id)
                adgWipeAd = AdgWipeAd()
                val theme = mActivity?.theme
                val typedArray =
                    theme!!.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                val actionBarHeight = typedArray.getDimension(0, 0f).toInt()
                typedArray.recycle()
                val bannerHeight: Int = Utility.getDpFromPx(actionBarHeight) + 70
                adgWipeAd?.loadAd(this, adgWipeAdCode, bannerHeight)

                isShowWipeAdNotice = true
                PreferenceUtility().putBoolean("adg_is_show", false)
            } else {
                footprint(
                    "FLOG#isShowWipeAd = false",
                    LogPriority.VERBOSE
                )
            }
        }
    }

    private fun initPasscode() {
        findViewById<LinearLayout>(R.id.ll_passcode).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.passcodeSettingFragment)
            // currentFragment is read after navigate(), and changeFragment runs only if it
            // still reports MainGraphFragment for a family-care user.
            if (currentFragment is MainGraphFragment && MainApplication.isFamilyCare()) {
                val mainGraphFragment = currentFragment as MainGraphFragment?
                mainGraphFragment?.changeFragment()
            }
        }
    }

    private fun initFamily() {
        // Family-care users go straight to management. Others close the drawer and see the
        // purchase intro; both variants set source 7, so onSuccess continues to family management,
        // and they differ only in the page source sent.
        findViewById<LinearLayout>(R.id.ll_manage_family).setOnClickListener {
            if (MainApplication.isFamilyCare()) {
                startManageFamily()
            } else {
                if (MainApplication.isPremium()) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    isStartIntent = true
                    val positive = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        setLpContentsType("hamburger_manage_family")
                        setPremiumIntroFrom(7)
                        openPremiumPage("manage_family_premium")
                    }
                    val negative = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                    Utility.getPremiumIntroDialogBuilder(this, positive, negative)
                } else {
                    findViewById<DrawerLayout>(R.id.drawer_layout).close()
                    isStartIntent = true
                    val positive = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        setLpContentsType("hamburger_manage_family")
                        setPremiumIntroFrom(7)
                        openPremiumPage("manage_family_normal")
                    }

                    val negative = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                    Utility.getPremiumIntroDialogBuilder(this, positive, negative)
                }
            }
        }
    }

    private fun initGps() {
        // Navigates to GPS settings; a family-care user on the graph also triggers changeFragment.
        findViewById<ConstraintLayout>(R.id.cl_gps).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.gpsSettingFragment)
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
        }
    }

    private fun initRiseWarning() {
        findViewById<LinearLayout>(R.id.ll_rise_warning_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.riseWarningSettingFragment)
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
        }
    }

    private fun initProfile() {
        findViewById<LinearLayout>(R.id.ll_profile).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            showPage(7)
        }
    }

    private fun initLocationSetting() {
        findViewById<LinearLayout>(R.id.ll_location_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            // The activity's intent is replaced with the location list intent, and the result goes
            // to onLocationListActivityResult.
            setIntent(Intent(mActivity, LocationListActivity::class.java))
            intent.putExtra(
                "locationInfo",
                LocationInfo.SIDE(null, null) as Serializable
            )
            mLocationListActivityLauncher.launch(intent)
        }
    }

    private fun initMenstrualPeriod() {
        findViewById<LinearLayout>(R.id.ll_menstruation_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, MenstrualPeriodRecordSettingActivity::class.java))
            startActivity(intent)
        }
    }

    private fun initPrivacy() {
        findViewById<LinearLayout>(R.id.ll_privacy_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, PrivacySettingActivity::class.java))
            // Request 13 makes onActivityResult reapply privacy mode on the graph.
            startActivityForResult(intent, 13)
        }
    }

    private fun initPushReceiveSetting() {

        findViewById<LinearLayout>(R.id.ll_push_setting).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent("push_notification", "tap", "", 1)
            val locator: ActivityLocator = DefaultActivityLocator()
            setIntent(Intent(mActivity, locator.pushSettingActivity))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            startActivity(intent)
        }
    }

    private fun initTimeSetting() {

        findViewById<ConstraintLayout>(R.id.cl_time_setting).setOnClickListener {
            trackEvent("my_push_notification", "tap", "", 1)
            // Non-premium users get the purchase intro with source 2; premium users open the time
            // dialog only when notifications are allowed.
            if (!MainApplication.isPremiumUser()) {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                Utility.getPremiumIntroDialogBuilder(
                        this as FragmentActivity,
                        { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            setLpContentsType("hamburger_my_notification")
                            setPremiumIntroFrom(2)
                            openPremiumPage("edit_my_push_notification")
                        },
                        { dialog: DialogInterface, which: Int -> dialog.dismiss() })
                return@setOnClickListener
            }

            val isNotificationPermitted: Boolean = checkNotificationStatus()
            if (isNotificationPermitted)
                openMyNotificationDialog()
        }
    }

    private fun initFaq() {
        findViewById<LinearLayout>(R.id.ll_faq).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 3)
            startActivity(intent)
        }
    }

    private fun initContact() {
        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            var version: String?
            var userId: String? = ""
            var userAgent: String?
            trackEvent("contact", "tap", "", 1)
            try {
                userId = EncryptedPreferenceUtility().getUserId()
            } catch (ex: EnumConstantNotPresentException) {
                footprint("ユーザー情報の取得に失敗しました。", LogPriority.ERROR)
            }
            userAgent = if (mActivity != null) {
                WebView(mActivity!!).settings.userAgentString
            } else {
                null
            }
            // The mail body carries the user agent, app version, user id and screen dpi above the
            // user's text.
            version = userAgent + "\n" + "version : " + SystemConfig.getPackageInfo().versionName
            version += "\n" + "userId : " + userId
            version += ("\n" + "dpi : " + resources.displayMetrics.densityDpi + "\n\n")
            version += ("■上記は消さないでください\n----------\n【以下にお問い合わせ内容をご記入ください】\n")
            setIntent(Intent())
            //メール送信
            intent.action = Intent.ACTION_SEND
            intent.type = "message/rfc822"
            intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("support@app.example")
            )
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "【頭痛ーる　Android】　お問い合わせ"
            )
            intent.putExtra(Intent.EXTRA_TEXT, version)
            startActivity(intent)
        }
    }

    private fun initDataConnect() {
        findViewById<ConstraintLayout>(R.id.cl_data).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            navHostFragment?.navController?.navigate(R.id.dataConnectFragment)
            currentFragment?.let {
                if (it is MainGraphFragment) {
                    if (MainApplication.isFamilyCare()) {
                        it.changeFragment()
                    }
                }
            }
            Utility.trackFirebaseEvent(
                    "fitbit",
                    "tap",
                    "",
                    1
            )
        }
    }

    private fun initDeviceChange() {
        findViewById<LinearLayout>(R.id.ll_change).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, KisyuhenActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            startActivity(intent)
        }
    }

    private fun initTerm() {
        findViewById<LinearLayout>(R.id.ll_term).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "terms_condition",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 4)
            startActivity(intent)
        }
    }

    private fun initDataPrivacy() {
        findViewById<LinearLayout>(R.id.ll_data_privacy).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "data_about",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra("args_page_code", 5)
            startActivity(intent)
        }
    }

    private fun initPersonalData() {
        findViewById<LinearLayout>(R.id.ll_personal_data).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            trackEvent(
                    "terms_condition",
                    "tap",
                    "",
                    1
            )
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra(
                    "args_page_code",
                    23
            )
            startActivity(intent)
        }
    }

    private fun initLicence() {
        findViewById<LinearLayout>(R.id.ll_licence).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, LicenseActivity::class.java))
            startActivity(intent)
        }
    }

    private fun initCharacter() {
        findViewById<LinearLayout>(R.id.ll_character).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            setIntent(Intent(mActivity, WebViewActivity::class.java))
            intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
            intent.putExtra(
                    "args_page_code",
                    1
            )
            startActivity(intent)
        }
    }

    /**
     * 課金LPバナー
     */
    private fun initBillingLp() {
        val imageView = findViewById<ImageView>(R.id.iv_billing_lp)

        // The banner is visible only when isPremium() is true; a tap opens the purchase page with
        // source 8.
        if (MainApplication.isPremium()) {
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                setPremiumIntroFrom(8)
                openPremiumPage("hamburger_banner")
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun initNews() {
        findViewById<LinearLayout>(R.id.ll_notification).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            val intent = Intent(mActivity, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 17)
            startActivity(intent)
        }
    }

    private fun initForecast() {
        findViewById<LinearLayout>(R.id.ll_forecast).setOnClickListener {
            // Starts the forecast load and opens the forecast column page at the same time.
            lifecycleScope.launch {
                val gpsAlertPresenter: GPSAlertInterface = MainGPSAlertPresenter(this@MainActivity)
                gpsAlertPresenter.loadForecast()
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            isStartIntent = true
            val intent = Intent(mActivity, WebColumnActivity::class.java)
            intent.putExtra(
                    "args_url",
                    getString(R.string.zutool_web_host) + "/app-column/forecast"
            )
            startActivity(intent)
        }
    }

    private fun initDebug() {
        // Debug-only rows open family management and a test web page.
        if (BuildConfig.DEBUG) {
            findViewById<LinearLayout>(R.id.layout_hamburger_debug).visibility = View.VISIBLE
            // 親子アカウント連携画面へ
            findViewById<LinearLayout>(R.id.layout_debug_manage_family).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                setIntent(Intent(mActivity, ManageFamilyActivity::class.java))
                openManageFamilyAccountListener.launch(intent)
            }
            // デバッグ用WebView画面へ
            findViewById<LinearLayout>(R.id.layout_debug_web_view).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).close()
                isStartIntent = true
                setIntent(Intent(mActivity, WebViewActivity::class.java))
                intent.putExtra("args_page_code", 101)
                startActivityForResult(intent, 2000)
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_hamburger_debug).visibility = View.GONE
        }
    }

    private fun initSns() {
        findViewById<ImageView>(R.id.iv_tiktok).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_tiktok)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_instagram).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_instagram)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_x).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_x)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
        findViewById<ImageView>(R.id.iv_youtube).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).close()
            val url = getString(R.string.zutool_official_youtube)
            isStartIntent = true
            AndroidUtility.startWebBrowser(this, url)
        }
    }

    private fun launchNews() {
        val userId = EncryptedPreferenceUtility().getUserId()
        val userToken = EncryptedPreferenceUtility().getUserToken()
        // Launch counters are fetched only when logged in; the result reaches observeLaunchNews,
        // started in onCreate.
        if (userId != null && userToken != null) {
            mHamburgerMenuViewModel.fetchNumbersForLaunch()
        }
    }

    private fun setBannerRecordsObserver() {
        // repeatOnLifecycle restarts the collection each time the activity reaches the state and
        // cancels it below that; CREATED keeps launch news active until destroy, and RESUMED
        // limits the counters to the foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BannerRecordsObserver(this@MainActivity).observe()
            }
        }
    }

    private fun setObserveGpsSetting() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                GpsSettingObserver(this@MainActivity).observe()
            }
        }
    }

    private fun setObserverGpsStatus() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeGpsStatus()
            }
        }
    }

    private fun setObserverNumbers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeNumbers()
            }
        }
    }

    private fun setObserveLaunchNews() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeLaunchNews()
            }
        }
    }

    private fun setObserveTimeSettingStatus() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeTimeSettingStatus()
            }
        }
    }

    private fun openCommentActivity() {
        // Request 12 is answered in onActivityResult, which may move to the note page.
        if (mActivity != null) {
            val intent = Intent(mActivity, CommentActivity::class.java)
            intent.putExtra("args_date_key", mDateLong)
            intent.putExtra(
                "args_user_id_key",
                MainApplication.getCurrentAccountUserId()
            )
            intent.putExtra(
                "args_user_token_key",
                MainApplication.getCurrentAccountUserToken()
            )
            isStartIntent = true
            mActivity?.startActivityForResult(intent, 12)
        }
    }

    fun openManageFamilyAccount() {
        startManageFamily()
    }

    private fun openWelcomeToFamilyCare(billingFrom: Int) {
        // The first time, the welcome screen opens with the launcher for the source (7 leads to
        // management, 8 refreshes the graph); later, the same outcome runs directly.
        val isShowWelcome = PreferenceUtility()
            .getBoolean("is_show_welcome_to_family_care_info", false)
        if (!isShowWelcome) {
            PreferenceUtility()
                .putBoolean("is_show_welcome_to_family_care_info", true)
            val intent = Intent(mActivity, WelcomeToActivity::class.java)
            intent.putExtra("page_key", 1)
            when (billingFrom) {
                7 -> {
                    mShowWelcomeToActivityLauncher.launch(intent)
                }
                8 -> {
                    mShowWelcomeToRefreshFamilyAccountView.launch(intent)
                }
            }
        } else {
            when (billingFrom) {
                7 -> {
                    startManageFamily()
                }
                8 -> {
                    if (currentFragment != null && currentFragment is MainGraphFragment) {
                        (currentFragment as MainGraphFragment).refreshFamilyAccountView()
                    }
                }
            }
        }
    }

    internal fun showDialogWhenFitbitConnectFailure() {
        AlertDialog.Builder(this)
            .setTitle(Html.fromHtml("<b><b>Fitbitアプリとの</b><br><b>データ連携に失敗しました</b>", Html.FROM_HTML_MODE_COMPACT))
            .setMessage(Html.fromHtml("<p>時間をおいてから再度お試しください。</p>", Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton("OK") { di, _ -> di.dismiss() }
            .show()
    }

    internal fun showDialogWhenFitbitConnectSuccess() {
        AlertDialog.Builder(this)
            .setMessage(Html.fromHtml("<b>Fitbitアプリとの</b><br><b>データ連携が完了しました</b>", Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton("OK") { di, _ ->
                Utility.trackFirebaseEvent("fitbit", "fitbit_connect", "", 1)
                di.dismiss()
                // The body-info screen opens only when the data-connect page is on screen.
                if (currentFragment is DataConnectFragment) {
                    val intent = Intent(this@MainActivity, FitbitBodyInfoActivity::class.java)
                    startActivity(intent)
                }
            }
            .show()
    }

    fun setPremiumIntroFrom(premiumIntroFrom: Int) {
        mPremiumIntroFrom = premiumIntroFrom
    }

    fun setLpContentsType(lpContentsType: String?) {
        this.lpContentsType = lpContentsType
    }

    fun finishedReview() {
        // Only sources 7 and 8 continue to the family welcome; the stored source is cleared in
        // every case.
        when (billingFrom) {
            7, 8 -> {
                openWelcomeToFamilyCare(billingFrom)
            }
        }
        billingFrom = -1
    }

    override fun onFinishAd() {
        // Both ad callbacks only set the flag that closeLoading waits for.
        isFinishLoadAd = true
    }

    override fun onClickAd() {}

    override fun isFinishLoadAd() {
        isFinishLoadAd = true
    }

    override fun isFinishLoadWeatherData() {
        // Data loaded; closeLoading closes the overlay once the ad flag is also set.
        isFinishLoadData = true
    }

    override fun setGps(gps: ImageButton?) {}

    override fun isSetStartIntent(isStartIntent: Boolean) {
        this.isStartIntent = isStartIntent
    }

    override fun onConfirmFinishAppNegativeClicked() {
    }
}
