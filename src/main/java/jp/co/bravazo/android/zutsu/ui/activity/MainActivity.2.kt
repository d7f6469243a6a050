package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.util.Calendar
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.AudienceNetworkInitializeHelper
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.adprovider.gam.MapBanner
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import kotlinx.coroutines.launch

class MainActivity : ExtensionActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener, GpsClient.OnGpsEventListener,
    LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener,
    ConfirmFinishAppDialogFragment.Listener,
    LoadingRectangle.Listener,
    LocationChangeInterface {
    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null
    lateinit var mActivity: MainActivity

    companion object {
    }

    private var timeStart: Long = 0
    private var timeEnd: Long = 0

    // アプリが起動してからの時間を測定する変数
    private var timeActivityStart: Long = 0

    // アプリ全体に関わるナビゲーションドロワー
    private var mMainParentDrawerLayout: DrawerLayout? = null
    private lateinit var adContainer: LinearLayout
    private var isShowWipeAdNotice = false
    private var adgWipeAd: AdgWipeAd? = null

    // 暗転
    private lateinit var mHeaderGrayLayout: FrameLayout
    private lateinit var mFooterGrayLayout: FrameLayout
    private lateinit var mHandler: Handler
    private var columnPageUrl = ""
    private var gamGraphAd = GraphBanner()
    private var gamMapAd = MapBanner()

    private lateinit var mainMovieAdProvider: MainMovieAdProvider

    private var appLinksViewModel: AppLinksViewModel? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView add content;
        // requesting them later throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // 初回登録前はスプラッシュ画面へ
        if (!PreferenceUtility().hasKey("point_registration")) {
            // Finishing and returning here skips the rest of onCreate, so the lateinit fields
            // below stay unset for this instance.
            val intent = Intent(this, SplashScreenActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        val intent = this.intent
        if (isLaunchedFromValneRioNotification(intent)) {
            // Returns before setContentView, so none of the views, ads or observers below are set
            // up on this path.
            return
        }

        setContentView(R.layout.activity_main)

        initBottomNavi()

        // Audience Network SDK の初期化のための Helper メソッドを呼び出す
        AudienceNetworkInitializeHelper.initializeFromMainActivity(this)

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


        val token = PreferenceUtility().appPreference.getString("c2dm_registration_id", null)
        if (!StringUtility.isNullOrEmpty(token)) {
            // トークンもち時更新
            MainApplication.setValneRioFcmToken(token!!)
            MainApplication.setValneRioExtraInfo(activity)
        }

        timeActivityStart = System.currentTimeMillis()
        // Reading mActivity before this line, or after either early return, throws
        // UninitializedPropertyAccessException.
        mActivity = this
        MainApplication.clearReferenceObject(this)


        // billingClientをobserveerに追加し、起動の準備開始
        MainApplication.billingDataRepository?.also {
            lifecycle.addObserver(it.billingLifecycleObserver)
        }

        timeStart = System.currentTimeMillis()

        if (!MainApplication.isPremiumUser()) {
            mainMovieAdProvider.init(this, this)
        }
        timeEnd = System.currentTimeMillis()
        mMainParentDrawerLayout = findViewById(R.id.drawer_layout)
        mMainParentDrawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Only a slide that starts with the drawer already open stops the wipe ad; opening
                // from closed is handled by onDrawerOpened.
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
        // setOnClickListener makes the view clickable even with a null listener, so the gray
        // overlay swallows taps meant for the views under it.
        mHeaderGrayLayout.setOnClickListener(null)
        mFooterGrayLayout = findViewById(R.id.fl_footer_gray)
        mFooterGrayLayout.setOnClickListener(null)
        mHandler = Handler(Looper.getMainLooper())

        setObserveLaunchNews()
        // 公式コンテンツ
        if (isPlayStore()) {
            if (!PreferenceUtility().getBoolean("is_show_initial_premium", false)) {
                // The flag is written before the page is shown, so the initial premium page
                // appears only once even if this run is cut short.
                PreferenceUtility().putBoolean("is_show_initial_premium", true)
                PreferenceUtility().putString("zutsu_app_version_info", "2.6.2")
                showInitialPremiumLP(false)
            } else if (!MainApplication.isPremiumUser() && !(Utility.isNewerVersion())) {
                launchNews()
            }
        }
        // お知らせがある場合は表示する
        timeStart = System.currentTimeMillis()
        if (Utility.hasNotice()) {
            showNotice()
        }
        timeEnd = System.currentTimeMillis()

        // インテントからコラムページのURLを取得する
        intent.getStringExtra("column_page")?.let { columnPage ->
            // コラムページのURLを組み立てる
            columnPageUrl = makeColumnPageUrl(columnPage) ?: ""

            // A null from makeColumnPageUrl becomes "", which falls through to showPage(2).
            if (columnPageUrl.isNotEmpty()) {
                showPage(8)

            } else {
                showPage(2)
            }
        }

        // NavHostFragment の取得
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment) as NavHostFragment
        // The plain cast on the line above throws if main_fragment is missing or is not a
        // NavHostFragment.
        navController = navHostFragment?.navController

        // NavigationDrawer
        initToolBarAndHamburgerMenu()

        // おすすめ表示日の設定
        if (StringUtility.isNullOrEmpty(PreferenceUtility().getString("recommend_date", ""))) {
            // Falls back to "10" days. With "10", a run on the 1st of a month stores the 11th as
            // yyyyMMdd. A stored value that is not numeric makes toInt throw.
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
        ivBadge?.let {
            // The badge shows if either flag is true; both default to true, so it is hidden only
            // when both are cleared.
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
        appLinksViewModel = ViewModelProvider(this).get(AppLinksViewModel::class.java)
        AppsflyerManager.setViewModel(appLinksViewModel!!)
        val observer = Observer<String> { url: String ->
            val columnHostList =
                MainApplication.getResource().getStringArray(R.array.app_column_urls)
            val uri = Uri.parse(url)
            // With host "h" and first path segment "p", strippedUrl is "h/p". With no path it is
            // just the host, which may be null and then matches no entry.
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

        if (isPlayStore() && !MainApplication.isPremiumUser()) {
            lifecycleScope.launch {
                // Collection restarts on every move to STARTED and is cancelled on STOP, so it
                // never runs while the activity is in the background.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    collectWhileStarted(this@MainActivity)
                }
            }
        }
        setBannerRecordsObserver()
        // The ad, the bottom navigation and its selection are only set up when the graph fragment
        // is the one shown.
        when (this.currentFragment) {
            is MainGraphFragment -> {
                createAdgAdd(2)
                initBottomNavi()
                selectBottomNavi(1)
            }
        }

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
        setObserveGpsSetting()
        setObserverGpsStatus()
        setObserverNumbers()
        setObserveTimeSettingStatus()
    }

    override fun onPause() {
        super.onPause()
        movieRewardController("pause")

        unregisterLocationProvidersReceiver()

        if (appLinksViewModel?.isAppLinksState()?.value == true) {
            // Clearing the state and url lets a later App Link be handled again. The empty url
            // matches no column host and has no http prefix, so the observer ignores it.
            appLinksViewModel?.isAppLinksState()?.value = false
            appLinksViewModel?.url?.value = ""
        }
        // バックグラウンド測位権限が許可されていない場合のみ、MainActivity停止時に測位を停止すること.
        if (!GpsUtility.isBackgroundLocationPermissionGranted(this)) {
            // 常駐型測位タスクを終了する.
            val lr = LocationReassign(this, this)
            lr.stopLocationUpdates()
        }
    }
}
