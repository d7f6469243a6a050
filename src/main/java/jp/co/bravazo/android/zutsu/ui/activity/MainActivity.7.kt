package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.Calendar
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AdgWipeAd
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.GraphBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.gps.utility.LocationReassign
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.SystemConfig
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

// This file shows part 7 of 12 of the MainActivity class. It covers page switching,
// ad and notice handling, premium and GPS helpers, and recommendation checks.
// Members used here and declared in other parts:
// val mMainActivityViewModel: MainActivityViewModel
// fun hideBanner()
// private fun startOrStopLocationService()
// private fun hasExpireDate(): Boolean
// private fun initBottomNavi()
// private fun selectBottomNavi(num: Int)
// private fun showWelcomeRecord()
// private fun startBBMonitoring()
// internal fun setGpsClient()
// fun isSetStartIntent(isStartIntent: Boolean)
class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener, GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener, MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener, LocationChangeInterface {

    private var mMainParentDrawerLayout: DrawerLayout? = null

    private lateinit var adContainer: LinearLayout          // 広告用のコンテナ

    private var adgWipeAd: AdgWipeAd? = null

    private var navController: NavController? = null
    private var navHostFragment: NavHostFragment? = null

    lateinit var mActivity: MainActivity

    private var isStartIntent = false

    private var isColumnArticle: Boolean = false    // コラム記事を選択したか

    private var appLinksViewModel: AppLinksViewModel? = null        // applinks ViewModel

    private var mNowSelectedPage = "graph"
    private var columnPageUrl = "" // 表示するcolumn記事のURL
    private var isShowWipeAdNotice: Boolean = false // adg広告の注意文を表示しているかの判定

    private var gamGraphAd = GraphBanner()
    private var isShowRecommend = false //おすすめダイアログを表示しているかの判定

    private var lpContentsType: String? = null

    private lateinit var mainMovieAdProvider: MainMovieAdProvider

    private var canCallLocationSetUp = false

    override fun showGraphTab(date: Long) {
        // The date argument is in seconds, matching targetDateInSeconds.
        showPage(2, date)
    }

    /**
     * ヒントタブを表示する
     */
    override fun showHintTab(url: String?) {
        // While a ColumnFragment opened from an app link is on screen, hint-tab requests are
        // ignored so the linked article is not replaced.
        if (currentFragment is ColumnFragment && appLinksViewModel?.isAppLinksState?.value == true) {
            return
        }

        isColumnArticle = false
        // A null or empty URL leaves columnPageUrl unchanged rather than clearing it.
        if (!StringUtility.isNullOrEmpty(url)) {
            columnPageUrl = url.toString()
        }

        showPage(8)
    }

    /**
     * スライドIDからFragmentを表示する
     */
    private fun showPage(pageId: Int, graphTargetDateInSeconds: Long? = null) {

        when (pageId) {
            2 -> {
                //広告の雛形削除
                hideBanner()

                if (graphTargetDateInSeconds != null) {
                    mMainActivityViewModel.targetDateInSeconds = graphTargetDateInSeconds
                }
                mNowSelectedPage = "graph"
                invalidateOptionsMenu()
                createAdgAdd(pageId)
                //下部タブ変更処理
                initBottomNavi()
                selectBottomNavi(1)
                navController?.apply {
                    // Popping to the start destination (not inclusive) before each tab navigation
                    // keeps the back stack from growing as the user switches tabs.
                    val navOptions = NavOptions.Builder()
                            .setPopUpTo(graph.startDestinationId, false)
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
                            .setPopUpTo(graph.startDestinationId, false)
                            .build()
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
                            .setPopUpTo(graph.startDestinationId, false)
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
                            .setPopUpTo(graph.startDestinationId, false)
                            .build()
                    val arg = Bundle()
                    arg.putString("args_url", columnPageUrl)
                    navController?.navigate(R.id.columnFragment, arg, navOptions)
                }
                // The URL is cleared after navigating, so a later showHintTab with a null or empty
                // URL opens the column page with an empty URL instead of reusing the previous
                // article.
                columnPageUrl = "" //urlを破棄
            }
        }
        // Every page except the column page clears the app-link state, including page 14, which
        // does not navigate. This re-enables showHintTab once the user leaves the linked article.
        if (pageId != 8) {
            appLinksViewModel?.isAppLinksState?.value = false
        }
    }

    fun createAdgAdd(pageId: Int) {
        when (pageId) {
            2 -> {
                // The container is emptied first so repeated calls leave at most one banner.
                adContainer.removeAllViews()
                // プレミアムユーザじゃなければ 広告
                if (!MainApplication.isPremiumUser) {
                    // A user with an expire date is treated like a premium user, and no banner is
                    // loaded.
                    if (!hasExpireDate()) {
                        adContainer.visibility = View.VISIBLE
                        // The display width in pixels is converted to dp and passed to the banner
                        // load.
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
        // With a null parent the tag is still set, but the layout is not attached.
        parentLayout?.addView(targetLayout)
    }

    /**
     * 配置する場所を指定してレイアウトを削除する
     * @param targetLayout 対象のレイアウト
     * @param searchTag 対象の tag
     */
    private fun deleteTargetLayout(targetLayout: ViewGroup?, searchTag: String) {
        // This finds a view by the tag given in addTargetLayout. When no view carries the tag,
        // nothing is removed.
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
        val intent = Intent(mActivity, WebViewActivity::class.java)
        isStartIntent = true

        // Page code 16 shows the review section and 15 hides it. Both launch with request code 20.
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

        AppsflyerManager.showLP(MainApplication.appContext, "initial_premium_popup_purchase")
        trackScreenView("initial_premium_popup_view")
    }

    /**
     *  Fitbit の紹介LPを表示する
     */
    private fun showFitbitLP() {
        val intent = Intent(mActivity, WebViewActivity::class.java)
        this.isSetStartIntent(true)
        intent.putExtra("args_page_code", 25)
        intent.putExtra("from", "fitbit_popup_purchase")
        startActivityForResult(intent, 20)

        AppsflyerManager.showLP(MainApplication.appContext, "fitbit_popup_purchase")
        trackScreenView("fitbit_popup_view")
        // Setting this flag records that the Fitbit page has been shown.
        PreferenceUtility().putBoolean("is_show_fitbit_info_v251", true)
    }

    /**
     * cp終了告知時のcp終了後アンケート
     *
     */
    internal fun showCPSurveyWhenCPEnd() {
        val intent = Intent(mActivity, WebViewActivity::class.java)
        this.isSetStartIntent(true)
        intent.putExtra("args_page_code", 27)
        intent.putExtra("from", "cp_survey_popup")
        // This is started without a request code, so no result comes back for this page.
        startActivity(intent)

        AppsflyerManager.showLP(MainApplication.appContext, "cp_survey_popup")
        trackScreenView("cp_survey_popup_view")
    }

    /**
     * WebViewActivityを起動する
     */
    fun openPremiumPage(pageSource: String) {
        trackEvent("premium_dialog_pay", "tap", "", 1)

        isStartIntent = true
        val intent = Intent(mActivity, WebViewActivity::class.java)
        intent.putExtra("args_page_code", 9)
        intent.putExtra("args_page_source", pageSource)
        val className = currentFragment?.javaClass?.name

        intent.putExtra("classname", className)
        // When lpContentsType is null, the "from" extra is null and no AppsFlyer LP event is sent.
        intent.putExtra("from", lpContentsType)
        // Request code 2000 distinguishes this launch from the request code 20 used by the other
        // pages.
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
        logOutView.findViewById<View>(R.id.notice_ok).setOnClickListener {
            val currentNoticeList = SystemConfig.getNoticeList()
            // Each pass marks the current head notice as read and removes it, so after size passes
            // every notice is marked and the list is empty. The emptied list is then saved.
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
        // Each notice adds a title view and then a body view, in list order. An empty list leaves
        // only the OK button.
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
        // This does nothing until canCallLocationSetUp is true.
        if (!canCallLocationSetUp) return
        // Without foreground location permission, control passes to setGpsClient and the status is
        // left as it was.
        if (!GpsUtility.isForegroundLocationPermissionGranted(this)) {
            setGpsClient()
            return
        }

        // The toast is shown only when the status actually changes to 1. Status 1 is still written
        // every time.
        if (GpsUtility.getGpsStatus() != 1) {
            Toast.makeText(this.applicationContext, "GPS設定を更新しました", Toast.LENGTH_LONG).show()
        }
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
        val deviceCanUseGps = Utility.isLocationEnabled()   //端末レベルでgpsの使用が可能か確認する
        // Status 2 means the app has GPS off while the device allows location. Status 3 means
        // device location is off as well.
        val formerGpsStatus = GpsUtility.getGpsStatus()
        if (GpsUtility.getGpsStatus() == 1) {
            Toast.makeText(this.applicationContext, "GPS設定を更新しました", Toast.LENGTH_LONG).show()
        }
        if (!deviceCanUseGps)
        //アプリ、端末さらにgpsの使用が不可の場合
        {
            // If the status is already the target value, the method returns before the menu
            // refresh and before ppsdk, beacon monitoring and location updates are stopped. In
            // that case only the toast can run.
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

        // A new LocationReassign instance is created only to stop updates.
        val reassign = LocationReassign(this, this)
        reassign.stopLocationUpdates()

    }

    private fun getFragmentByTag(tag: Int): Fragment? {
        // Fragments here are looked up by the decimal string of an Int tag.
        return supportFragmentManager.findFragmentByTag(tag.toString())
    }

    // 初回/推奨ダイアログ
    private fun checkRecommend() {
        // Premium users and users who chose "never show again" never reach the date check.
        if (MainApplication.isPremiumUser || PreferenceUtility().getBoolean("premium_recommend_never", false)) {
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
                // Both values go through yyyyMMdd parsing, so only the calendar day counts. A
                // stored day equal to or earlier than today gives a result of 0 or less and shows
                // the dialog. A later day suppresses it.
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
        if (MainApplication.isPremiumUser) {
            footprint("[プレミアム]", LogPriority.WARN)
            return
        }

        footprint("[フリー]", LogPriority.WARN)
        footprint("[広告ダイアログ表示判定]", LogPriority.DEBUG)
        hasExpireDate()
    }

    private fun movieRewardController(action: String) {
        // Any other action string is ignored.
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
}
