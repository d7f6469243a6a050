package jp.co.bravazo.android.zutsu.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.os.Handler
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherForecastFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import jp.co.bravazo.android.zutsu.widget.ZutsuAppMediumWidgetUtility
import kotlinx.coroutines.launch
import java.io.Serializable

class MainActivity : ExtensionActivity()
    , MessageDialogFragment.OnMessageDialogFragmentListener
    , GpsClient.OnGpsEventListener
    , LocationProvidersChangeReceiver.OnLocationProvidersChangedListener
    , MainMovieAdProvider.Listener
    , ConfirmFinishAppDialogFragment.Listener
    , LoadingRectangle.Listener
    , LocationChangeInterface {

    companion object {

        /**
         * 画面タイプ
         */
        enum class ScreenType {
            ADD_INFORMATION_TIPS,
            GRAPH,
            NOTES,
            MY_NOTIFICATION,
            MAP,
            COLUMN,
            PAIN_MIMICAL,
            DISCLAIMER,
        }
    }

    /**
     * アクティビティ画面遷移開始IntentかどうかのFlag
     */
    private var isStartIntent: Boolean = false

    lateinit var mActivity: MainActivity

    private var mHandler: Handler? = null

    private var mLocationProvidersChangeReceiver:
            LocationProvidersChangeReceiver? = null

    private lateinit var mToolbar: Toolbar
    private var navController: NavController? = null

    // -1 means no premium intro opened the billing screen.
    private var mPremiumIntroFrom: Int = -1

    private var billingFrom: Int = -1

    /**
     * プレミアム特典紹介ダイアログからの課金画面
     * 課金画面から戻ってきた場合の、プレミアム入会状態の確認
     */
    override fun onSuccess(isPromotion: Boolean) {
        // lifecycleScope cancels this block when the activity is destroyed and runs it on the main
        // thread, so the fragment and view calls below are made on the UI thread.
        lifecycleScope.launch {
            if (isPlayStore()) {
                MainApplication().isCPJoinIn()
            }
            dismissWebNotice()
            (currentFragment as? MainGraphFragment)?.startPainNowTimer()
            // This ends up true in every branch except code 2 when checkNotificationStatus()
            // fails. Only that case keeps the later checkReview() from running.
            var isSetTrue = false
            when (mPremiumIntroFrom) {
                2 -> {
                    // マイ通知
                    if (checkNotificationStatus()) {
                        openMyNotificationDialog()
                        isSetTrue = true
                    }
                }
                7,
                8 -> {
                    if (MainApplication.isFamilyCare) {
                        // 家族会員に入会した場合
                        (currentFragment as? MainGraphFragment)?.createFamilyCareView()

                        // 課金完了後初回の場合アンケート・申し込みダイアログの表示
                        if (PreferenceUtility().getBoolean(
                                "review_appeal_setting_is_show_first_billing",
                                true
                            )
                        ) {
                            // The intro code is copied into billingFrom before checkReview(),
                            // because mPremiumIntroFrom is reset to -1 further down.
                            billingFrom = mPremiumIntroFrom
                            checkReview()
                        } else {
                            // 2回目以降はこのダイアログを出す
                            openWelcomeToFamilyCare(mPremiumIntroFrom)
                        }
                    }
                    // This is set even when the user did not become a family care member.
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
            // This resets to "no intro", so a later onSuccess with no new intro falls into the
            // else branch.
            setPremiumIntroFrom(-1)

            when (currentFragment) {
                is MainGraphFragment -> {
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

            // Family care members are excluded because the 7/8 branch already calls checkReview()
            // or shows the welcome dialog. This keeps the review prompt from being offered twice.
            if (!isPromotion && !MainApplication.isFamilyCare && isSetTrue) {
                // おめでとう  課金
                checkReview()
            }

            // ウィジェット更新
            if (isPlayStore()) {
                ZutsuAppMediumWidgetUtility().updateMediumWidgetFromApp(false)
            }
            val id = EncryptedPreferenceUtility().getUserId()
            val token = EncryptedPreferenceUtility().getUserToken()
            if (id != null && token != null) {
                // Hamburger data is only fetched when both a user id and a token are stored.
                mHamburgerMenuViewModel.fetchHamburgerData()
            }
        }
    }

    override fun onFailure(msg: String) {
        mHandler?.post {
            // A failed purchase also clears the intro source. If mHandler is null, neither the
            // reset nor the dialog happens.
            setPremiumIntroFrom(-1)

            // ダイアログを作成する
            val builder = AlertDialog.Builder(activity)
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

        mToolbar.setOnClickListener {
            // Graph画面の場合のみ、地域選択のIntentを開始
            if (currentFragment is MainGraphFragment) {
                // This flag is raised before the area selection activity starts.
                isStartIntent = true

                // mActivity must be assigned before the toolbar can be clicked.
                val intentSForAOpen = Intent(mActivity, SelectAreaActivity::class.java)
                val locationInfo = LocationInfo.TOOLBAR(null, null)
                // The cast picks the Serializable overload of putExtra.
                intentSForAOpen.putExtra("locationInfo", locationInfo as Serializable)

                // The result of the area selection comes back with request code 10.
                startActivityForResult(intentSForAOpen, 10)
            }
        }

        // The drawer and up navigation are wired only if navController is already set when this
        // runs.
        navController?.let { controller ->
            val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
            // These destinations show the drawer toggle instead of an up arrow.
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

        // The server call runs on a plain thread. The finally block always posts
        // closeLoadingDialog(), whether sending succeeds, throws, or a missing id or token makes
        // the !! below throw.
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
        // Updates start only when location is enabled and gpsStatus is 1. In every other case GPS
        // is disabled.
        if (Utility.isLocationEnabled() && GpsUtility.gpsStatus == 1) {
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
        mLocationProvidersChangeReceiver = LocationProvidersChangeReceiver()
        mLocationProvidersChangeReceiver?.setOnLocationProvidersChangedListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)

        // The receiver is kept in a field so it can be unregistered later.
        registerReceiver(mLocationProvidersChangeReceiver, intentFilter)
    }

    /**
     * 位置情報の状態が変化した際に発生する
     * Receiverを解除
     */
    private fun unregisterLocationProvidersReceiver() {
        if (mLocationProvidersChangeReceiver != null) {
            unregisterReceiver(mLocationProvidersChangeReceiver!!)
            // Clearing the field makes a second unregister call a no-op.
            mLocationProvidersChangeReceiver = null
        }
    }

    // The graph is reloaded from the current time only while MainGraphFragment is shown.
    private fun updateGraph() {
        // メイングラフの場合だけ再ロード
        when (currentFragment) {
            is MainGraphFragment -> {
            }
            else -> return
        }
        updateGraphFromDate(Utility.getNowSec())
    }


    /**
     * 画面表示指示
     *
     * 本メソッドは UI スレッドとは別スレッドから呼び出すことができます。
     *
     * @param  screenType 表示画面
     * @param  graphTargetDateInSeconds 表示日時(秒)
     * @return なし
     */
    private fun showPage(
        screenType: Int, // [引数] 画面タイプ
        graphTargetDateInSeconds: Long? = null
    ) {
        // While mHandler is null the request is dropped. Otherwise the whole switch runs inside
        // the posted Runnable, not on the caller's thread.
        if (mHandler != null) {

            mHandler!!.post(Runnable {
                // Screens are matched by ScreenType ordinal, so reordering or inserting enum
                // entries changes which integer opens which screen. GRAPH, MAP and PAIN_MIMICAL
                // are not matched here and fall into the navigation branch.
                when (screenType) {
                    ScreenType.NOTES.ordinal -> {
                        val intent = Intent(this, LogActivity::class.java)
                        startActivityForResult(intent, LogActivity.LOG_INTENT_ID)
                    }
                    ScreenType.MY_NOTIFICATION.ordinal -> {

                    }
                    ScreenType.COLUMN.ordinal -> {
                        val intent = Intent(this, ColumnTopActivity::class.java)
                        startActivity(intent)
                    }
                    ScreenType.ADD_INFORMATION_TIPS.ordinal -> {
                        //　情報追加Tips表示
                        val intent =
                            Intent(this, AddInformationTipsContentsActivity::class.java)
                        startActivity(intent)
                    }
                    ScreenType.DISCLAIMER.ordinal -> {
                        //　免責事項
                        val intent = Intent(this, DisclaimerActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                        navController?.navigate(
                            R.id.bottomNavigation,
                            SharedPreferenceUtility.convertBundle()
                        )
                        // A null date means the graph is shown from the current time.
                        updateGraphFromDate(graphTargetDateInSeconds ?: Utility.getNowSec())
                    }
                }
            })
        }
    }
}
