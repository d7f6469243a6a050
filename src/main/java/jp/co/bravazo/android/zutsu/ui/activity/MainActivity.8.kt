package jp.co.bravazo.android.zutsu.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.HashMap
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.MainMovieAdProvider
import jp.co.bravazo.android.zutsu.adprovider.gam.LoadingRectangle
import jp.co.bravazo.android.zutsu.gps.LocationChangeInterface
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.ColumnFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.ui.fragment.NoteParentFragment
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherForecastFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.User
import jp.co.bravazo.android.zutsu.views.ConfirmFinishAppDialogFragment

class MainActivity : ExtensionActivity(), MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener,
    MainMovieAdProvider.Listener, ConfirmFinishAppDialogFragment.Listener, LoadingRectangle.Listener,
    LocationChangeInterface {
    private var isColumnArticle = false
    private lateinit var mainMovieAdProvider: MainMovieAdProvider
    private val bottomNaviIconList: IntArray
    private val bottomNaviIconDefaultImgList: IntArray
    private val bottomNaviIconOnImgList: IntArray

    internal fun showMovieRewardDialog(trigger: Int) {
        // Trigger 1 stores show_reward_date as now plus the first setting value in days, default
        // "2". For example, "2" gives two days from now. A non-numeric value throws here.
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

        // Trigger 3 opens the turn-off-ad page; every other trigger opens the hamburger-menu
        // variant.
        val lpUrl = if (trigger == 3) {
            Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD)!!
        } else {
            Utility.getLpUrl(Define.LpEnum.TURN_OFF_AD_ON_HAMBURGER)!!
        }
        showWebNoticeView(lpUrl, "movie_popup")
    }

    private var isFutureMovieReward = false
    private var mHandler: Handler? = null

    private fun startMovieReward() {
        // フラグ
        val preference = PreferenceUtility()
        preference.putBoolean("is_show_reward", true)

        // ローディングダイアログ
        showLoadingDialog(null)

        // Cleared so onFinishPlaying takes the non-future branch, and trigger 7 extends
        // show_next_reward_date instead of future_reward_date.
        isFutureMovieReward = false
        mainMovieAdProvider.enableDefaultMovieAd()
        mainMovieAdProvider!!.init(this, this)
        // A preloaded ad plays at once. Otherwise hasMovieReward is set before load() so it is
        // already in place when loading finishes.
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
        try {
            // A null id or token throws here and is caught by the generic handler, so nothing is
            // recorded or stored.
            val userId = EncryptedPreferenceUtility().userId
            val userToken = EncryptedPreferenceUtility().userToken

            val reqData = HashMap<String, String>()
            reqData["action_code"] = trigger.toString()
            reqData["user_id"] = userId!!
            reqData["user_token"] = userToken!!
            val responseBody = Other.accessRecord(34, reqData)
            // Only trigger 7, a fully watched ad, reads the response to extend the reward period.
            // A non-numeric "hour" throws before anything is saved.
            if (trigger == 7) {
                val responseHashMap = Utility.jsonString2HashMap(responseBody)
                if (responseHashMap.containsKey("hour")) {
                    val expireDate: Long
                    val rewardDate: Long
                    val rewardCalendar: Calendar
                    Utility.calendarLog(Calendar.getInstance())
                    // The server's "hour" value extends one of two deadlines, chosen by
                    // isFutureMovieReward. The base is the stored deadline, or now if that is
                    // missing or already past. Example: a stored deadline 3 hours ahead and hour
                    // "24" give a new deadline 27 hours from now.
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

    /**
     * True only while show_next_reward_date is strictly later than now; a missing key returns
     * false.
     */
    private fun hasExpireDate(): Boolean {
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
            findViewById<View>(R.id.ll_bottom_navi_column2).setVisibility(View.GONE)

            // 事務ツの場合は吹き出し表示非対応
            findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.GONE)
        } else {
            // 表示
            findViewById<View>(R.id.ll_bottom_navi_column1).setVisibility(View.GONE)
            findViewById<View>(R.id.ll_bottom_navi_column2).setVisibility(View.VISIBLE)

            // newバッジの表示切り替え
            findViewById<View>(R.id.iv_bottom_navi_badge).setVisibility(View.VISIBLE)
            // The badge stays visible unless both flags are false; either flag alone keeps it
            // shown. Both default to true, so a fresh install shows it.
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
            val icon = findViewById<ImageView>(bottomNaviIconList[i])
            // On Sugotoku, index 3 is drawn through the column1 views instead of the list entry
            // and dimmed to 0.2 alpha. selectBottomNavi restores full alpha for the same index.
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

        // Indices past the icon list are ignored; negative values are not checked.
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
        // Each show* handler ignores taps on the page already shown, so the fragment is not
        // rebuilt.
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
        if (isPlayStore()) {
            // Tapping Column clears the badge and persists both flags even when Column is already
            // showing, because this runs before the currentFragment check. It is limited to Play
            // Store builds.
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
        // Reset so the toolbar starts in list mode; the fragment switches to article mode through
        // updateColumnToolbar.
        isColumnArticle = false
        showPage(8)
    }

    /**
     * ツールバーのボタンを更新する
     */
    fun updateColumnToolbar(isArticle: Boolean) {
        isColumnArticle = isArticle
        invalidateOptionsMenu()
    }

    /**
     * ActionBar構築
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()

        when (currentFragment) {
            is ColumnFragment -> if (this.isColumnArticle) {
                // 事務カスではシェアボタンを非表示にする
                if (!isSugotoku()) {
                    menuInflater.inflate(R.menu.menu_column_article, menu)
                }
            } else {
                // Returning false hides the options menu for the column list. In article mode on
                // Sugotoku the menu stays empty but is still shown.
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
                            // The flag is cleared before the dialog is shown, so the privacy-mode
                            // notice appears only the first time the menu is built with privacy
                            // off.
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
        footprint("動画広告失敗", LogPriority.DEBUG)
        closeLoadingDialog()

        // Skipped while finishing, since a dialog cannot be shown on a finishing activity's
        // window.
        if (!isFinishing) {
            // ダイアログを生成
            val alertDialog = AlertDialog.Builder(activity)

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
        footprint("動画広告終了", LogPriority.DEBUG)
        closeLoadingDialog()

        // The reward is recorded only when isEnd is true.
        if (isEnd) {
            // サーバーサイドに送信
            registrationMovieRewardAction(7)
        }

        if (isFutureMovieReward) {
            val activity = this
            // The fragment type is checked inside the posted block because the current fragment
            // may change before the block runs.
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
        fragment.show(supportFragmentManager, "ConfirmFinishAppDialogFragment")
    }

    override fun onConfirmFinishAppPositiveClicked() {
        this.finish()
    }

    private fun registrationRiseWarningFlg(value: String) {
        // ダイアログ
        showLoadingDialog("登録中・・・")

        // The server call runs off the main thread. UI work comes back through mHandler.
        Thread {
            try {
                val userId = EncryptedPreferenceUtility().userId
                val userToken = EncryptedPreferenceUtility().userToken
                val data = HashMap<String, String>()
                data["rise_warning_flg"] = value
                data["user_id"] = userId!!
                data["user_token"] = userToken!!

                User.accessUser(42, data)

                // Only "1" stores true; any other value stores false. The flag is saved only after
                // accessUser returns without throwing.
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
                // This is in finally so success and failure both post the dialog close and graph
                // refresh.
                mHandler?.post {
                    // ダイアログ
                    closeLoadingDialog()
                    updateGraph()
                }
            }
        }.start()
    }
}
