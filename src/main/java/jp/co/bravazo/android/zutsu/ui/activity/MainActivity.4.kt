package jp.co.bravazo.android.zutsu.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.Calendar
import java.util.HashMap
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppLinksViewModel
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.ViewUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherForecastFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

class MainActivity : ExtensionActivity(),
    ConfirmFinishAppDialogFragment.Listener,
    MainMovieAdProvider.Listener,
    LoadingRectangle.Listener,
    MessageDialogFragment.OnMessageDialogFragmentListener,
    LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    GpsClient.OnGpsEventListener,
    LocationChangeInterface {

    private var appLinksViewModel: AppLinksViewModel? = null

    private var mHandler: Handler? = null

    private var mMainParentDrawerLayout: DrawerLayout? = null

    private var isCommentUpdate = false

    private var isFinishLoadAd = false

    private var isFinishLoadData = false

    private var isStartIntent = false

    /**
     * Assigned only inside shareDisplay and recycled after each share, so it must not be read
     * outside a capture.
     */
    private lateinit var newBitmap: Bitmap

    private var canCallLocationSetUp: Boolean = true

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
        footprint("start", LogPriority.DEBUG)
        footprint("keyCode = ", keyCode, " keyEvent = ", event, LogPriority.DEBUG)

        // 戻るボタン以外は親クラスの処理を行う
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            footprint("end", LogPriority.DEBUG)
            return super.onKeyDown(keyCode, event)
        }

        // In this store build, back always asks to finish the app, before overlays or any child
        // back stack are handled.
        if (isSugotoku()) {
            // アプリ終了の処理
            showConfirmFinishAppDialog()
            return false
        }

        val mainLayout = mMainParentDrawerLayout

        // An open premium popup takes the back press first and is removed without leaving the
        // screen.
        if (mainLayout != null && mainLayout.findViewWithTag<View>("update_premium_pop") != null) {
            deleteTargetLayout(mainLayout, "update_premium_pop")
            return false
        }

        // Repeated events from a held back key are swallowed, so one long press cannot pop several
        // levels or open several finish dialogs.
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

                // On the weather map, back first unwinds the child fragment back stack; only when
                // it is empty does the top-level handling below apply.
                if (childFragmentManager.backStackEntryCount != 0) {
                    footprint("start pop backStack()", LogPriority.DEBUG)
                    childFragmentManager.popBackStack()
                    footprint("end", LogPriority.DEBUG)
                    return false
                }
            }
        }

        if (visibleFragment is ColumnFragment) {
            // When the screen was opened through an app link, the flag is cleared and back goes
            // straight to the finish dialog instead of the column's own back handling.
            if (appLinksViewModel?.isAppLinksState()?.value == true) {
                appLinksViewModel?.isAppLinksState()?.value = false
                showConfirmFinishAppDialog()
                return false
            }
            // The column screen handles back itself; when it reports nothing to go back to, the
            // finish dialog is shown.
            if (!visibleFragment.onKeyDownBack()) {
                showConfirmFinishAppDialog()
            }
            return false
        }

        // These top-level screens always ask to finish, whatever the activity back stack holds.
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

        // Back never falls through to super here, so the default back handling is not started for
        // any branch.
        return false
    }

    /**
     * メッセージダイアログのボタンクリックのコールバック
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        val preference =
            getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        when (dialogId) {
            // Positive and neutral both push the next ask date forward by the configured number of
            // days. With the default "10", the stored value is today plus ten days in yyyyMMdd
            // form. A non-numeric setting makes parseInt throw.
            21 -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val preferenceUtility = PreferenceUtility()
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
                        // Request code 2000 identifies the result of the recommendation page when
                        // it returns.
                        startActivityForResult(intent, 2000)
                    }

                    DialogInterface.BUTTON_NEUTRAL -> {
                        val preferenceUtility = PreferenceUtility()
                        val setAskDays = preferenceUtility
                            .getString(Define.mSettingValues[1], "10")

                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(setAskDays))

                        val sdf = Utility.createDateFormat("yyyyMMdd")
                        val setAskNextDate = sdf.format(calendar.time)
                        PreferenceUtility().putString("recommend_date", setAskNextDate)
                    }

                    // Negative stores only the never flag; no next ask date is written.
                    DialogInterface.BUTTON_NEGATIVE -> {
                        PreferenceUtility().putBoolean("premium_recommend_never", true)
                    }
                }
            }

            // C2DM連携
            2 -> {
                // Any other button leaves the stored setting unchanged, but premium registration
                // below still runs.
                val changeValue = when (which) {
                    DialogInterface.BUTTON_POSITIVE -> true
                    DialogInterface.BUTTON_NEGATIVE -> false
                    else -> null
                }
                // C2DM利用判定
                if (changeValue != null) {
                    preference.edit().putBoolean("c2dm_enable", changeValue).apply()
                }

                // Registration is redone only for premium users who have already chosen a
                // notification time zone; an empty string means none was chosen.
                if (MainApplication.isPremiumUser() &&
                    preference.getString("key_my_notification_time_zone", "") != ""
                ) {
                    registerMyNotification(HashMap())
                }
            }

            // マイ通知旨アラートダイアログ用
            15 -> if (MainApplication.isPremiumUser()) {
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
                // The time setting status is refreshed even when no time zone was chosen.
                mHamburgerMenuViewModel.resumeTimeSettingStatus()

                // マイ通知を登録
                val post = HashMap<String, String>()

                registerMyNotification(post)

                invalidateOptionsMenu()
            }

            // GooglePlay
            6 -> if (which == DialogInterface.BUTTON_POSITIVE) {
                // The stored package name is cleared before the store page opens, so the same
                // prompt does not reuse it.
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
        when (dialogId) {
            // Any button on the GPS error dialog disables GPS and allows location setup to be
            // called again.
            2002 -> {
                // GPS非対応として
                disableGps()
                canCallLocationSetUp = true
            }

            2003 -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        GpsUtility.requestPermissions(this, 10000)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        // Declining the permission explanation shows the 2002 error dialog, whose
                        // click returns here under 2002.
                        GpsUtility.showGpsErrorDialog(
                            this, 2002,
                            "DIALOG_TAG_GPS_ERROR", this
                        )
                    }
                }
            }

            2007 -> {
                // This dialog requests permissions whichever button is pressed.
                GpsUtility.requestPermissions(this, 10000)
            }
        }
    }

    /**
     * 選択した日で、グラフ描画を変更
     */
    override fun updateGraphFromDate(date: Long) {
        // 0 means no date was selected, so the graph is left as it is.
        if (date == 0L) {
            footprint("[日付なし]", LogPriority.WARN)
            return
        }

        // グラフ画面をリフレッシュ
        val mainGraphFragment: MainGraphFragment =
            getFragmentByTag(2) as MainGraphFragment?
                ?: return
        // If no fragment is registered under tag 2, the date change is ignored.
        mainGraphFragment.updateGraph(date, false)
    }

    /**
     * コメント更新時のコールバック
     */
    override fun updateComment() {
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
        footprint("page = ", page, LogPriority.DEBUG)

        // 画像取得途中のダイアログを表示する
        showLoadingDialog("画像取得中・・・")

        // 天気マップ画面ならスクリーンショット前の準備を行う
        val manager = supportFragmentManager
        // Tag "4" is the weather map; it is given a chance to prepare its view before the capture.
        val fragmentWeatherMap = manager.findFragmentByTag("4")
        footprint(fragmentWeatherMap, LogPriority.DEBUG)

        if (fragmentWeatherMap != null &&
            fragmentWeatherMap is WeatherMapFragment
        ) {
            fragmentWeatherMap.beforeScreenShot()
        }

        // The capture runs 1000 ms later, after the preparation above has had time to draw.
        mHandler?.postDelayed({
            // スクリーンショットを撮る
            val rootView: View = findViewById(R.id.drawer_layout)
            val adContainerView = rootView.findViewById<View>(R.id.ad_container_parent)

            val footerHeight = adContainerView?.measuredHeight ?: 0
            val headerHeight = Utility.getPxFromDp(50)
            // The capture excludes the ad footer and a 50 dp header. For example, a 1920 px root
            // with a 150 px ad and 50 dp at density 3 (150 px) gives 1620 px. createBitmap throws
            // if this is not positive.
            val destHeight = rootView.height - footerHeight - headerHeight

            // From API 26, PixelCopy reads the window surface, so hardware-rendered content is
            // included. Older versions draw the view tree into a canvas instead.
            if (Build.VERSION.SDK_INT >= 26) {
                // Android OSがSDKバージョン26以上の場合の処理
                val position = IntArray(2)
                newBitmap =
                    Bitmap.createBitmap(rootView.width, destHeight, Bitmap.Config.ARGB_8888)
                var locationOfViewInWindow: Rect? = null

                rootView.getLocationInWindow(position)
                // The rectangle starts at the root view's top-left in window coordinates and spans
                // destHeight, so the removed height comes off the bottom.
                locationOfViewInWindow = Rect(
                    position[0], position[1],
                    position[0] + rootView.measuredWidth,
                    position[1] + destHeight
                )

                // The copy result is delivered on the main looper, so saving, sharing and closing
                // the dialog all run on the UI thread.
                PixelCopy.request(
                    window,
                    locationOfViewInWindow,
                    newBitmap,
                    PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                        if (PixelCopy.SUCCESS == copyResult) {
                            try {
                                // 画像を保存
                                Utility.saveShareScreen(page, newBitmap, activity)

                                Utility.shareImgEasy(activity, page)

                            } catch (e: Exception) {
                                // シェア時のエラー
                                footprint("シェア時にエラー")
                                e.stacktraceFootprint()
                            } finally {
                                // The bitmap is recycled and the loading dialog is closed even
                                // when saving or sharing throws.
                                newBitmap.recycle()
                                closeLoadingDialog()
                            }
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
                    // The view draws at its own origin; because the bitmap is shorter than the
                    // view, everything below destHeight is clipped.
                    it.draw(canvas)

                    try {
                        // 画像を保存
                        Utility.saveShareScreen(page, newBitmap, activity)

                        Utility.shareImgEasy(activity, page)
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
        // Only the graph screen waits for the data-loaded flag; any other screen drops the loading
        // overlay immediately.
        if (mainGraphFragment is MainGraphFragment) {
            if (isFinishLoadData) {
                deleteTargetLayout(mMainParentDrawerLayout, "loading")

                mainGraphFragment.startShowTalk()

                if (isPlayStore()) {
                    val preferenceUtility = PreferenceUtility()
                    val isJudgeEnquete = preferenceUtility
                        .getBoolean("is_judge_enquete_for_existing_premium_user", false)

                    // The survey check runs once per install. The flag is set before the premium
                    // test, so a user who is not premium at that moment is never checked again.
                    if (!isJudgeEnquete) {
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
        // This is also reached when the graph screen's data is not loaded yet: the flags are reset
        // and ad finish is still signalled.
        isFinishLoadData = false
        isFinishLoadAd = false
        mMainActivityViewModel.isAdFinish().value = true
    }
}
