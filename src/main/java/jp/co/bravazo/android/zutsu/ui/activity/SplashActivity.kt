/*
 * Runs the app's launch screen: it places the icon, asks the store authorizer for agreement, then
 * routes the launch by the intent's URI or extras. Most paths lead to store authentication, and
 * its listener feeds back into startContents and activateApp. activateApp writes launch dates and
 * counters into asynchronously obtained preferences, then posts a SplashHandler to the main
 * thread. That handler either shows a notice dialog or starts AsyncCl behind a loading dialog,
 * which showMaintenance and finishTask close. finishTask ends in openPage, which picks the
 * tutorial, PasscodeActivity or MainActivity. Failure dialogs use mode -98, whose positive button
 * ends the app.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.util.Calendar
import java.util.HashMap

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.store.DefaultStoreAuthorizer
import jp.co.bravazo.android.zutsu.store.StoreAuthorizer
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.AsyncCl
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.SharedPreferenceCoroutine
import jp.co.bravazo.android.zutsu.util.SystemConfig
import jp.co.bravazo.android.zutsu.util.UmapHelper
import jp.co.bravazo.android.zutsu.util.UmapHelperInterface
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.fcm.NotificationHelper

class SplashActivity : ExtensionActivity() {
    /**
     * Set on the first onResume. On Play Store builds later resumes restart store authentication,
     * so the resume that follows onCreate does not start a second one.
     */
    private var isActivityStart = false
    /**
     * Stops showNougatNotice from stacking a second dialog. Either button clears it, and so does a
     * failed show.
     */
    private var isNougatNoticeShown = false
    private val umapHelper: UmapHelperInterface = UmapHelper()
    /**
     * Set only when umapHelper.onCreate returns true, so a false result lets a later activateApp
     * call try again.
     */
    private var isSentUmapTracker = false
    /**
     * SplashHandler work is posted to the main looper through this handler.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val storeAuthorizer: StoreAuthorizer = DefaultStoreAuthorizer()
    /**
     * Agreement leads to startContents, authentication success leads to custom contents, and their
     * completion leads to activateApp.
     */
    private val storeAuthorizerListener: StoreAuthorizer.Listener =
        object : StoreAuthorizer.Listener {
            override fun onStoreAuthenticationSuccess() {
                // The leaving_app_for_auth flag is cleared only on the isSugotoku store, in both
                // the success and the failure callbacks.
                if (isSugotoku()) {
                    val pref = PreferenceUtility()
                    pref.putBoolean("leaving_app_for_auth", false)
                }
                // Success does not continue straight away; activateApp runs only when
                // onCustomContentsFinished is called back.
                storeAuthorizer.showCustomContentsIfNeeds(this@SplashActivity)
            }

            override fun onStoreAuthenticationFailure(message: String) {
                if (isSugotoku()) {
                    val pref = PreferenceUtility()
                    pref.putBoolean("leaving_app_for_auth", false)
                }
                // -98 is the same value onDialogButtonClick tests before calling appFinish. The
                // authorizer's message travels in extras, and state loss is not allowed here,
                // unlike activateApp's error dialog.
                val dialogItem = DialogItem().apply {
                    mode = -98
                    positiveText = "はい"
                    negativeText = DialogItem.NO_TEXT
                    neutralText = DialogItem.NO_TEXT
                    customLayoutId = -1
                    extras = message
                    isAllowStateLoss = false
                }
                val dialogFrag =
                    DialogFragment.newInstance(dialogItem, null)
                dialogFrag.show(supportFragmentManager, null)
            }

            override fun onCustomContentsFinished() {
                activateApp()
            }

            override fun onAgreementFinished(isAgreed: Boolean) {
                // A declined agreement starts nothing further.
                if (isAgreed) {
                    startContents()
                }
            }
        }

    /**
     * ストア認証及び利用規約同意後に行う処理.
     */
    fun startContents() {
        val notificationHelper = NotificationHelper(applicationContext)
        notificationHelper.createChannels()
        // Stays null if getPackageInfo throws, and null is then handed to SystemConfig.
        var info: PackageInfo? = null
        try {
            // API 33 and later use the PackageInfoFlags overload; older levels use the int-flag
            // form.
            info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong()).let { flags ->
                    packageManager.getPackageInfo(packageName, flags)
                }
            } else {
                packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            }
        } catch (e: Exception) {
        }
        SystemConfig.setPackageInfo(info)
        val pref = PreferenceUtility()
        pref.putBoolean("adg_is_show", true)
        // A missing key counts from 0, so the first call stores 1 and a stored 4 becomes 5.
        val launchCount = pref.getInt("app_launch_count", 0) + 1
        pref.putInt("app_launch_count", launchCount)

        // PUSHから起動したか否か
        val data = intent.data
        // A URI in the launch intent picks the route. Without one, the extras decide between push
        // handling and store authentication.
        if (data != null) {
            // The authorizer gets the URI first; if it reports the URI as handled, nothing else
            // runs here.
            if (storeAuthorizer.onApplicationLaunchedByUrlScheme(data, this@SplashActivity)) {
                return
            }
            if ("zutool-scheme" == data.scheme) {
                // The record call runs off the main thread. openUrl sits in finally, so it runs
                // after success, after a 503 (which also starts the maintenance screen) or after
                // any other failure.
                Thread {
                    try {
                        val projectCode = data.getQueryParameter("project_code")
                        val param: HashMap<String, String?> =
                            HashMap()
                        val ecPref = EncryptedPreferenceUtility()
                        val userId = ecPref.getUserId()
                        val userToken = ecPref.getUserToken()
                        param["project_code"] =
                            projectCode
                        param["user_id"] = userId!!
                        param["user_token"] = userToken!!
                        Other.accessRecord(35, param)
                    } catch (e: ZutsuServerException) {
                        if (e.responseCode == 503) {
                            ActivityStarter.startMaintenanceActivity()
                        }
                    } catch (e: Exception) {

                    } finally {
                        openUrl(data)
                    }
                }.start()
            } else if ("deep.unimedia.co.jp" == data.scheme) {
                storeAuthorizer.startStoreAuthentication(this@SplashActivity)
            } else if ("zutool" == data.scheme && "launch" == data.host) {
                storeAuthorizer.startStoreAuthentication(this@SplashActivity)
            }
        } else {
            val launchIntent: Intent? = intent
            // No extras means an ordinary launch.
            if (launchIntent?.extras == null) {
                storeAuthorizer.startStoreAuthentication(this@SplashActivity)
            } else {
                var bb_id = launchIntent.extras!!.get("BB_BeaconID")
                var bb_content =
                    launchIntent.extras!!.get("BB_Content")
                // BB_BeaconID and BB_Content must both be present for openPush. If either is
                // missing, store authentication runs instead, and a null valneRioProvider makes
                // the call do nothing.
                if (bb_id == null || bb_content == null) {
                    storeAuthorizer.startStoreAuthentication(this@SplashActivity)
                } else {
                    MainApplication.valneRioProvider
                        ?.openPush(launchIntent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setIconImagePosition()
        storeAuthorizer.listener = storeAuthorizerListener
        // The launch sequence begins here; startContents is reached only through
        // onAgreementFinished.
        storeAuthorizer.showAgreementIfNeeds(this)
    }

    override fun onResume() {
        super.onResume()
        umapHelper.onResume(this)
        // Other stores never authenticate again on resume.
        if (isPlayStore()) {
            // 2回目以降の表示時のみストア認証を行う
            if (isActivityStart) {
                storeAuthorizer.startStoreAuthentication(this)
            } else {
                isActivityStart = true
            }
        }
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        // Only the positive button of a -98 dialog ends the app; other ids and buttons are
        // ignored.
        if (dialogId == -98 && which == DialogInterface.BUTTON_POSITIVE) {
            // 利用終了
            MainApplication.appFinish()
        }
    }

    private fun setIconImagePosition() {
        val center: Int
        val statusBarHeight: Int
        // Above Android 10, the window height and top system-bar inset come from window metrics.
        // Older levels use the real screen size and subtract no inset.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // ステータスバーの高さを除外する
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            center = metrics.bounds.height() / 2
            statusBarHeight = insets.top
        } else {
            val display = AndroidUtility.getRealSize()
            center = display.y / 2
            statusBarHeight = 0
        }

        val image = findViewById<ImageView>(R.id.iv_icon)
        // Centres the icon vertically. For example, height 2000, inset 80 and drawable height 200
        // give y = 1000 - 80 - 100 = 820.
        image.y = center - statusBarHeight.toFloat() - (image.drawable.intrinsicHeight / 2.0f)
    }

    fun activateApp() {
        sendUmapOnCreateIfNeeds()
        val preferenceUtility = PreferenceUtility()
        // The launch event is tagged push or normal by the ni_notification_for_launch flag.
        if (preferenceUtility.getBoolean("ni_notification_for_launch", false)) {
            trackEvent("launch", "push", "", 1)
        } else {
            trackEvent("launch", "normal", "", 1)
        }
        val pref = SharedPreferenceCoroutine.getSharedPreferenceAsync(this.getActivity())
        // Everything in this block runs once the preferences future completes.
        pref.thenAccept { p: SharedPreferences ->
            p.edit()
                .putString(
                    "launch_date",
                    Utility.createDateFormat("yyyyMMddHH")
                        .format(Calendar.getInstance().time)
                )
                .apply()
            // launch_date is overwritten on every launch, while first_launch_date and
            // launch_date_for_talk are written only when absent. All three use the ten-digit
            // yyyyMMddHH hour format.
            if (!p.contains("first_launch_date")) {
                p.edit().putString(
                    "first_launch_date",
                    Utility.createDateFormat("yyyyMMddHH")
                        .format(Calendar.getInstance().time)
                ).apply()
            }
            if (!p.contains("launch_date_for_talk")) {
                p.edit().putString(
                    "launch_date_for_talk",
                    Utility.createDateFormat("yyyyMMddHH")
                        .format(Calendar.getInstance().time)
                ).apply()
            }
            // Ver.2起動回数
            val ver2ActivateCnt = p.getInt(KEY_VER2_ACTIVATE_CNT, 0)
            // Read, add one and write back, so the first activation stores 1.
            p.edit().putInt(KEY_VER2_ACTIVATE_CNT, ver2ActivateCnt + 1).apply()
            try {
                // A missing is_renewal_ver21 key selects the path that may show the notice.
                // openPage writes this key for new users.
                if (!p.contains("is_renewal_ver21")) {
                    // 是正更新
                    mHandler.post(SplashHandler(true, p))
                } else {
                    // 通常起動
                    mHandler.post(SplashHandler(false, p))
                }
            } catch (e: Exception) {
                footprint("error")
                e.stacktraceFootprint()
                // Shown if posting the handler throws. It reuses mode -98, so its positive button
                // ends the app, and it allows state loss.
                val item = DialogItem().apply {
                    mode = -98
                    positiveText = "はい"
                    negativeText = DialogItem.NO_TEXT
                    neutralText = DialogItem.NO_TEXT
                    customLayoutId = -1
                    extras = "データが取得できませんでした\n電波の良いところで再度お試しください。"
                    isAllowStateLoss = true
                }
                val dialogFrag =
                    DialogFragment.newInstance(item, null)
                dialogFrag.show(supportFragmentManager, null)
            }
        }
    }

    private fun checkUserData() {
        // This loading dialog is closed by showMaintenance or finishTask.
        showLoadingDialog("データ取得中")
        val asyncCl =
            AsyncCl(this)
        asyncCl.execute()
    }

    fun showMaintenance() {
        // The loading dialog is closed before the maintenance screen opens.
        closeLoadingDialog()
        ActivityStarter.startMaintenanceActivity()
    }

    fun finishTask() {
        closeLoadingDialog()
        val pref = SharedPreferenceCoroutine.getSharedPreferenceAsync(this.getActivity())
        pref.thenAccept { p: SharedPreferences ->
            if (!p.contains("key_android_nougat_notification")) {
                p.edit().putBoolean("key_android_nougat_notification", true)
                    .apply()
            }
            openPage()
        }
    }

    /**
     * Android7,7.1 バージョン通知
     */
    private fun showNougatVersionNotice() {
        val inflater = LayoutInflater.from(applicationContext)
        val contentView =
            inflater.inflate(R.layout.layout_nougat_version_notice, null)
        val titleView = contentView.findViewById<TextView>(R.id.tv_nougat_version_notice_title)
        val titleMessage = createKitkatMessage("*注意*", R.style.NougatVersionNoticeStyle)
        titleView.text = titleMessage
        // Only the body text depends on the store; the title is the same for every store.
        if (isSugotoku()) {
            val bodyView = contentView.findViewById<TextView>(
                R.id.tv_nougat_version_notice_body
            )
            val messageStr = getString(R.string.nougat_version_notice_for_sugotoku)
            val bodyMessage = createKitkatMessage(messageStr, R.style.NougatNormalStyle)
            bodyView.text = bodyMessage
        } else {
            val bodyView = contentView.findViewById<TextView>(
                R.id.tv_nougat_version_notice_body
            )
            val messageStr = getString(R.string.nougat_version_notice)
            val bodyMessage = createKitkatMessage(messageStr, R.style.NougatNormalStyle)
            bodyView.text = bodyMessage
        }
        val builder = AlertDialog.Builder(getActivity())
        builder.setView(contentView)
        // Closing this dialog continues with startContents.
        builder.setPositiveButton("閉じる"
        ) { dialog, which: Int ->
            startContents()
        }
        val customDialog = builder.create()
        try {
            customDialog.show()
        } catch (e: Exception) {
            e.stacktraceFootprint()
        }
    }

    /**
     * Returns a new builder holding the message under a single style span.
     */
    private fun createKitkatMessage(message: String, style: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        createStringBuilder(spannableStringBuilder, message, style)
        return spannableStringBuilder
    }

    /**
     * Android7,7.1 向け注意通知
     */
    private fun showNougatNotice() {
        if (isNougatNoticeShown) {
            return
        }

        // カスタムダイアログを表示
        val inflater = LayoutInflater.from(applicationContext)
        val contentView =
            inflater.inflate(R.layout.layout_nougat_notice, null)
        val view = contentView.findViewById<TextView>(R.id.tv_nougat_notice_body)
        view.text = createNougatNoticeMessage()
        val builder = AlertDialog.Builder(getActivity())
        builder.setView(contentView)
        // Continue dismisses the dialog and runs checkUserData; cancel ends the app.
        builder.setPositiveButton("続行"
        ) { dialog, which: Int ->
            dialog.dismiss()
            checkUserData()
            isNougatNoticeShown = false
        }
        builder.setNegativeButton("キャンセル"
        ) { dialog, which: Int ->
            isNougatNoticeShown = false
            MainApplication.appFinish()
        }
        val customDialog = builder.create()
        try {
            customDialog.show()
            // The flag is set only after show succeeds.
            isNougatNoticeShown = true
        } catch (e: Exception) {
            e.stacktraceFootprint()
            isNougatNoticeShown = false
        }
    }

    /**
     * Builds two styled segments: a fixed heading in NougatNoticeStyle, then the nougat_notice
     * resource text in NougatNormalStyle.
     */
    private fun createNougatNoticeMessage(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        createStringBuilder(
            spannableStringBuilder,
            "*注意*\n【「頭痛ーる」は表示サイズの変更に対応していません】\n",
            R.style.NougatNoticeStyle
        )
        val message = getString(R.string.nougat_notice)
        createStringBuilder(spannableStringBuilder, message, R.style.NougatNormalStyle)
        return spannableStringBuilder
    }

    private fun createStringBuilder(
        spannableStringBuilder: SpannableStringBuilder,
        message: String,
        style: Int
    ) {
        // The span covers only the newly appended text, from the old length to the new length, so
        // earlier segments keep their styles. EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // either edge unstyled.
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(message)
        spannableStringBuilder.setSpan(
            TextAppearanceSpan(this, style),
            start,
            spannableStringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 外部ブラウザでURLを開く.
     */
    private fun openUrl(uri: Uri) {
        val url = uri.getQueryParameter("open_url")
        val projectCode = uri.getQueryParameter("project_code")
        // A missing or empty open_url does nothing.
        if (StringUtility.isNullOrEmpty(url)) {
            return
        }
        // アプリ自身のWebページ以外はユーザーIDを付けて開かない
        val target = Uri.parse(url)
        // Only https targets whose authority matches server_host or the authority of
        // zutool_web_host go on; anything else returns without opening.
        if (target.scheme != "https" || target.authority !in
            listOf(getString(R.string.server_host), Uri.parse(getString(R.string.zutool_web_host)).authority)) {
            return
        }
        try {
            val eucPreference = EncryptedPreferenceUtility()
            val uid = eucPreference.getUserId()
            // The query is built by string concatenation. For example, uid 7 and project code A
            // append ?uid=7&project_code=A to the url.
            val openedUrl = Uri.parse(
                url + "?uid=" + uid + "&project_code=" + projectCode
            )
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    openedUrl
                )
            )
            // The splash finishes after the viewer starts.
            finish()
        } catch (e: Exception) {
            e.stacktraceFootprint()
            footprint("passcode can not get.", LogPriority.ERROR)
        }
    }

    private fun sendUmapOnCreateIfNeeds() {
        // Once sent, the helper is not called again.
        if (!isSentUmapTracker && umapHelper.onCreate(this)) {
            isSentUmapTracker = true
        }
    }

    /**
     * hasUpdate is true when is_renewal_ver21 was missing at activateApp time.
     */
    private inner class SplashHandler(var hasUpdate: Boolean, var mSharedPreferences: SharedPreferences) : Runnable {
        override fun run() {
            if (!hasUpdate) {
                try {
                    // 通常起動
                    checkUserData()
                } catch (e: Exception) {
                    // With OTHER the message reads "[SP_A]エラーが発生しました。" followed by
                    // "ErrorCode:[99]".
                    showErrorDialog(ExceptionCode.OTHER, getActivity())
                }
            } else {
                if (!mSharedPreferences.contains("key_android_nougat_notification")) {
                    // Android7,7.1 向け注意通知
                    showNougatNotice()
                } else {
                    // 是正更新
                    checkUserData()
                }
            }
        }

    }

    private fun openMainActivity() {
        footprint()
        val pref = PreferenceUtility()
        // The version name and code are rewritten on every open of the next screen.
        pref.putString("app_version_name", "2.6.2")
        pref.putInt("app_version_code", 390)
        var intent =
            Intent(application, MainActivity::class.java)
        var passcode = ""
        try {
            // A null or failing read leaves the passcode empty, which leads to MainActivity.
            passcode = EncryptedPreferenceUtility().getPasscode() ?: ""
        } catch (e: Exception) {
            e.stacktraceFootprint()
            footprint("passcode can not get.", LogPriority.ERROR)
        }
        // A non-empty passcode routes to PasscodeActivity in release mode instead.
        if (!StringUtility.isNullOrEmpty(passcode)) {
            intent =
                Intent(application, PasscodeActivity::class.java)
            intent.putExtra(
                PasscodeActivity.openMode,
                PasscodeActivity.release
            )
        }
        startActivity(intent)
        finish()
    }

    private fun openPage() {
        // チュートリアル or アプリ画面
        val preferenceUtility = PreferenceUtility()
        // is_first_loading is set on every path.
        preferenceUtility.putBoolean("is_first_loading", true)
        // A missing point_registration key marks a new user. The renewal and info flags are set so
        // that later launches skip update tutorials, then tutorial pattern 1 opens.
        if (!preferenceUtility.hasKey("point_registration")) {
            // ★★★チュートリアルを行う★★★
            preferenceUtility.putBoolean("is_new_user", true)
            preferenceUtility.putBoolean("is_renewal_ver21", true)
            preferenceUtility.putBoolean("is_renewal_ver2129", true)
            preferenceUtility.putBoolean("is_renewal_ver220", true)
            preferenceUtility.putBoolean("is_renewal_ver2218", true)
            preferenceUtility.putBoolean("is_renewal_ver2220", true)
            preferenceUtility.putBoolean("is_renewal_ver240", true)
            preferenceUtility.putBoolean("is_renewal_ver241", true)
            preferenceUtility.putBoolean("is_show_gps_info_v260", true)
            preferenceUtility.putBoolean("is_show_fitbit_info_v250", true)
            preferenceUtility.putBoolean(
                "is_adjustment_notification_settings_needed",
                false
            )
            preferenceUtility.putString(
                "app_version_name",
                "2.6.2"
            )
            preferenceUtility.putInt("app_version_code", 390)
            preferenceUtility.putBoolean("ni_notification_for_launch", false)
            preferenceUtility.putInt("ni_launch_category", 0)
            preferenceUtility.putString("ni_page_info", "")
            val intent =
                Intent(application, TutorialActivity::class.java).apply {
                    putExtra(
                        "args_key_pattern",
                        1
                    )
                }
            startActivity(intent)
            finish()
        } else {
            // 通知設定を実施済みか判定する設定値
            var preferenceData =
                preferenceUtility.getBoolean(
                    "is_adjustment_notification_settings_needed",
                    true
                )
            if (preferenceData) {
                preferenceUtility.putBoolean(
                    "is_adjustment_notification_settings_needed",
                    false
                )
                // With notification permission off, push and both midnight notification settings
                // are stored as false.
                if (!Utility.enabledNotificationPermission()) {
                    // システムとしてPush通知を受け取らない設定の場合
                    preferenceUtility.putBoolean("c2dm_enable", false)
                    preferenceUtility.putBoolean(
                        "key_bracelet_notification_midnight_invalid",
                        false
                    )
                    preferenceUtility.putBoolean(
                        "key_earplug_notification_midnight_invalid",
                        false
                    )
                } else if (!preferenceUtility.hasKey("c2dm_enable")) {
                    // プッシュ通知設定が未登録の場合
                    preferenceUtility.putBoolean("c2dm_enable", true)
                }
            }

            preferenceData = preferenceUtility.getBoolean("is_renewal_ver241", false)
            // A false or missing is_renewal_ver241 shows update tutorial pattern 2 when
            // Define.mTutorialUpdate is non-empty; otherwise MainActivity or PasscodeActivity
            // opens.
            if (!preferenceData) {
                if (Define.mTutorialUpdate.size != 0) {
                    val intent =
                        Intent(application, TutorialActivity::class.java).apply {
                            putExtra(
                                "args_key_pattern",
                                2
                            )
                        }
                    startActivity(intent)
                    preferenceUtility.putString(
                        "app_version_name",
                        "2.6.2"
                    )
                    preferenceUtility.putInt("app_version_code", 390)
                } else {
                    openMainActivity()
                }
            } else {
                openMainActivity()
            }
        }
    }

    private fun showErrorDialog(code: Int, activity: FragmentActivity?) {
        val message = "[" + ExceptionCode.PAGE + "]エラーが発生しました。\nErrorCode:[" + code + "]"
        // No dialog is shown when the activity is null or finishing.
        if (activity != null && !activity.isFinishing) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setPositiveButton("閉じる"
            ) { dialog, which: Int -> MainApplication.appFinish() }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * PAGE tags the screen in error messages, and OTHER is the code used for SplashHandler
     * failures.
     */
    private object ExceptionCode {
        const val PAGE = "SP_A"
        const val OTHER = 99
    }

    companion object {
        /**
         * Key of the per-activation counter that activateApp increments.
         */
        private const val KEY_VER2_ACTIVATE_CNT = "ver2_activate_cnt"
    }
}
