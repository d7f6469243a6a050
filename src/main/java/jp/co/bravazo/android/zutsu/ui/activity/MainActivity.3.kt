package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdIdManager
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.adprovider.gam.MapBanner
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainActivity : ExtensionActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener,
    LoadingRectangle.Listener, LocationChangeInterface {

    private var adgWipeAd: AdgWipeAd? = null

    private var isShowWipeAdNotice = false// 終了広告を表示するかフラグ
    private var isTappedNotification = false// 通知からの要求であるか否かフラグ
    private var isStartIntent = false // インテントからの起動か否かフラグ
    // 通知から開くページ名と開くURL
    private var openPageNameFromNotification: String? = null
    private var openPageUrlFromNotification: String? = null
    // コラムページのURL
    private var columnPageUrl = ""
    // メイン画面のグラフ下部とマップ下部のバナー
    private var gamGraphAd: GraphBanner = GraphBanner()
    private var gamMapAd: MapBanner = MapBanner()
    private var appLinksViewModel: AppLinksViewModel? = null

    private var canCallLocationSetUp = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // ビーコンバンクの通知から起動された場合は何もしない
        if (isLaunchedFromValneRioNotification(intent)) {
            return
        }
        footprint("onNewIntent$intent", LogPriority.DEBUG)
        isTappedNotification = intent.getBooleanExtra("is_notification", false)
        openPageNameFromNotification = intent.getStringExtra("open_page_name")
        openPageUrlFromNotification = intent.getStringExtra("open_page_url")

        when {
            // The order matters: the action and null-data checks come first, and the host prefixes
            // are tested only on VIEW intents with data.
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
                // Replaces the stored intent so later reads of `intent` see this link instead of
                // the launch intent.
                setIntent(intent)
            }
            intent.data.toString() == getString(R.string.url_scheme_for_fitbit) -> {
                lifecycleScope.launch {
                    MainApplication().getUserInfoRepository()
                        .onEach { onNewIntentItem(this@MainActivity, it) }
                        .collect()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        footprint("[onStart]", LogPriority.DEBUG)
        val intent = intent
        // Handles the app link in the intent the activity was started with, which onNewIntent does
        // not receive. The same host checks must stay in both places.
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
        if (!MainApplication.isPremiumUser) {
            AdIdManager.getAdId(MainApplication.appContext, this)
        } else {
            // 取得結果のコールバックメソッドを呼び出す。引数はゼロアドにする。
            Thread { onGetAdIdResult("00000000-0000-0000-0000-000000000000") }.start()
        }
    }

    override fun onResume() {
        super.onResume()
        footprint("[onResume]", LogPriority.DEBUG)
        movieRewardController("resume")
        // If registration throws, the receiver is unregistered and registered again once. A second
        // failure is not caught and leaves onResume.
        try {
            registerLocationProvidersReceiver()
        } catch (e: Exception) {
            footprint("GPSのレシーバ登録時にエラー")
            stacktraceFootprint(e)
            unregisterLocationProvidersReceiver()
            registerLocationProvidersReceiver()
        }

        if (MainApplication.isPremiumUser) {
            hideBanner()
        }
        startOrStopLocationService()

        // resume
        gamGraphAd.onResumeAd()
        gamMapAd.onResumeAd()

        invalidateOptionsMenu()
        if (isTappedNotification) {
            val openPageNameFromNotification = this@MainActivity.openPageNameFromNotification
            val fragment = currentFragment
            if (fragment != null && openPageNameFromNotification != null) {
                when (openPageNameFromNotification) {
                    "note" -> {
                        // Page numbers match the fragment tags used elsewhere: 7 is the note page,
                        // 2 the graph, 4 the weather map and 8 the column page. If that page is
                        // already showing, it is refreshed in place instead.
                        if (fragment is NoteParentFragment) fragment.restartPage() else showPage(7)
                    }
                    "hint" -> {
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
            // The notification request is consumed here, so a later resume does not reopen the
            // same page. The return also skips the hamburger fetch and the menu icon updates for
            // this resume.
            isTappedNotification = false
            this.openPageNameFromNotification = null
            openPageUrlFromNotification = null
            return
        }
        val userId = EncryptedPreferenceUtility().userId
        val userToken = EncryptedPreferenceUtility().userToken
        // Hamburger data is fetched only when both the user ID and the token are stored.
        if (userId != null && userToken != null) {
            mHamburgerMenuViewModel.fetchHamburgerData()
            mHamburgerMenuViewModel.fetchNumbers()
        }
        // Display Menstruation
        val sex = PreferenceUtility().getInt("profile_sex", -1)
        val menstruationLayout = findViewById<LinearLayout>(R.id.ll_menstruation_setting)
        // Only a stored value of 2 shows the menstruation setting; the default -1 (not yet set)
        // hides it.
        if (sex == 2) {
            menstruationLayout.visibility = View.VISIBLE
            findViewById<View>(R.id.view_menstruation_setting).visibility = View.VISIBLE
        } else {
            menstruationLayout.visibility = View.GONE
            findViewById<View>(R.id.view_menstruation_setting).visibility = View.GONE
        }
        // 有料会員の場合は鍵アイコンを非表示
        if (MainApplication.isPremiumUser) {
            findViewById<ImageView>(R.id.iv_time_setting_key).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_time_setting_key).visibility = View.VISIBLE
        }
        if (MainApplication.isFamilyCare) {
            findViewById<ImageView>(R.id.iv_family_key).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_family_key).visibility = View.VISIBLE
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Skips restartPage when the activity comes back for an intent or a notification tap. Only
        // isStartIntent is cleared here; isTappedNotification is left set so onResume, which runs
        // after onRestart, can still open the requested page.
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
        if (!MainApplication.isPremiumUser) {
            // The wipe ad is stopped in both onStop and onDestroy, and the notice flag is cleared
            // each time.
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
            // Clears the app-link flag so it does not stay true after this activity is destroyed.
            if (appLinksViewModel?.isAppLinksState?.value == true) {
                appLinksViewModel?.isAppLinksState?.value = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        footprint("[onStop]", LogPriority.DEBUG)
        // AdgWipeAdの終了
        if (!MainApplication.isPremiumUser) {
            if (adgWipeAd != null) {
                isShowWipeAdNotice = false
                adgWipeAd?.stopWipeAd()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            20 -> {
                if (resultCode == RESULT_OK) {
                    onSuccess()
                }
                // Runs whatever the result; onSuccess is called only on RESULT_OK.
                launchNews()
                val FLOG = "FLOG#resultCode$resultCode"
                footprint(FLOG, LogPriority.VERBOSE)
            }
            2000 -> {
                if (resultCode == RESULT_OK) {
                    val currentFragment = currentFragment
                    // On the note page the adapter is refreshed and the method returns without
                    // calling onSuccess. Elsewhere onSuccess needs a non-null "fromclass". Every
                    // failure path resets premiumIntroFrom to -1 and dismisses the billing guide.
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
                        premiumIntroFrom = -1
                        dismissBillingGuide()
                        return
                    } else if (data.getStringExtra("fromclass") == null) {
                        footprint("[想定外の購入リクエスト]", LogPriority.WARN)
                        premiumIntroFrom = -1
                        dismissBillingGuide()
                        return
                    }
                    onSuccess()
                } else {
                    premiumIntroFrom = -1
                    dismissBillingGuide()
                }
            }
            300 -> {
                if (resultCode == RESULT_OK) {
                    // Does nothing if no note fragment is registered under tag 7.
                    val fragment = getFragmentByTag(7) as NoteParentFragment? ?: return
                    fragment.updateProfile()
                }
            }
            10001 -> when (resultCode) {
                RESULT_OK -> {
                    // Set before enableGps so the location setup that follows is allowed. Any
                    // other result shows the GPS error dialog with request code 2002.
                    canCallLocationSetUp = true
                    enableGps()
                }
                else -> GpsUtility.showGpsErrorDialog(
                    this, 2002, "DIALOG_TAG_GPS_ERROR",
                    this
                )
            }
            10 -> if (resultCode == RESULT_OK) {
                if (currentFragment is MainGraphFragment) {
                    val graphFragment = currentFragment as MainGraphFragment
                    graphFragment.checkChangedPlace()
                }
            }
            11 -> {
                if (data != null) {
                    // A missing "select_date" extra is read as 0.
                    updateGraphFromDate(data.getLongExtra("select_date", 0))
                } else {
                    // With no data, the comment check is rerun with false; code 12 passes true.
                    val fragment = getFragmentByTag(2) as MainGraphFragment? ?: return
                    fragment.checkCenterPosComment(false)
                }
            }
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
            13 -> {
                val frgment = getFragmentByTag(2) as MainGraphFragment?
                frgment?.updatePrivacyMode()
            }
        }
    }
}
