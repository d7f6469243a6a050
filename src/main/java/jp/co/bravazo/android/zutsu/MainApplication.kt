/*
 * Acts as the process-wide hub of the app: onCreate runs once per process and fills the companion
 * object's shared state (fonts, billing repository, beacon provider, tips list, performance trace,
 * remote config), which activities and other classes then read through static getters. The class
 * also listens to activity and process lifecycle events: each activity start, and the stop or
 * destruction of MainActivity, records a foreground, background or killed state, reposts the
 * notifications currently showing, and starts or stops the performance trace. Instance-level lazy
 * properties build the data sources and repositories on first use from a user ID and token that
 * are read once. The companion caches layout values derived from the screen width, holds drug
 * lists, weather data and the selected main or family account, and can end the whole process. Most
 * companion accessors call getInstance(), so they work only after onCreate has assigned
 * `instance`.
 */
package jp.co.bravazo.android.zutsu

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Display
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.adprovider.AudienceNetworkInitializeHelper
import jp.co.bravazo.android.zutsu.adprovider.ValneRioProvider
import jp.co.bravazo.android.zutsu.adprovider.PPSDKAdProvider
import jp.co.bravazo.android.zutsu.billing.BillingDataRepository
import jp.co.bravazo.android.zutsu.billing.BillingDataSource
import jp.co.bravazo.android.zutsu.datalayer.database.AppDatabase
import jp.co.bravazo.android.zutsu.datalayer.datasource.AppNoticeDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.BannerDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.ConnectDataInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetAuthUrlDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetInitialDataDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetPromoInfoSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetUserDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetUserInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceInfoDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceLinkDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceUnLinkDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.PremiumOpenSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.RegisterExtraCityCodeDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.UnlinkedDataSource
import jp.co.bravazo.android.zutsu.datalayer.datasource.UpdateRiseWarningFlgDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.datalayer.repository.AppNoticeRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.BannerRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.ConnectDataInfoRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.GetAuthUrlRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.GetPromoInfoRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.GetUserInfoDataRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceInfoRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.UpdateRiseWarningFlgRepository
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainApplicationViewModel
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DefineKotlin
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem
import jp.co.bravazo.android.zutsu.util.MyLifecycleHandler
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.fcm.ActivityLifecycleLiveData
import jp.co.bravazo.android.zutsu.util.fcm.ActivityLifecycleModel
import jp.co.bravazo.android.zutsu.util.fcm.NotificationHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.GeneralSecurityException
import java.util.Random

/**
 * データの使い回しやフォントのファイルパスを管理
 * 画面サイズの取得
 */
class MainApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks,
    Configuration.Provider, DefaultLifecycleObserver {

    /**
     * Campaign participation state returned by isCPJoinIn and getCPState; NOT_JOIN_IN is the
     * starting value in both, and EXPIRED is grouped with it when isCPJoinIn writes
     * key_user_status.
     */
    enum class CPState {
        NOT_JOIN_IN, JOIN_IN, EXPIRED
    }

    /**
     * Handle of the IO coroutine launched at the end of onCreate, kept so that onActivityStopped
     * can cancel it when MainActivity goes to the background.
     */
    private var job: Job? = null

    /**
     * Performance trace created once in onCreate; it is started and stopped from the remote-config
     * callback and from the activity callbacks, with the "isTraceStarted" preference recording
     * whether it is running.
     */
    var trace: Trace? = null
        private set

    //画面OFFを受け取ったらアプリを終了する
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered only for ACTION_SCREEN_OFF in onCreate, so in practice only that action
        // arrives; the receiver unregisters itself before appFinish so it cannot fire a second
        // time while the process is being killed.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action != Intent.ACTION_SCREEN_ON) {
                if (action == Intent.ACTION_SCREEN_OFF) {
                    this@MainApplication.unregisterReceiver(this)
                    appFinish()
                } else {
                    this@MainApplication.unregisterReceiver(this)
                    appFinish()
                }
            }
        }
    }

    //ライフサイクルリスナー
    private val activityLifecycleLiveData = ActivityLifecycleLiveData.get()

    /**
     * The order matters: `instance` must be set before anything calls getInstance() or
     * getAppContext() (the AppsFlyer ID lookup and initTipsList below), and the fonts must be
     * loaded before any getFont call, because those companion fields are lateinit.
     */
    public override fun onCreate() {
        super<MultiDexApplication>.onCreate()

        AudienceNetworkInitializeHelper.initialize(this)

        instance = this

        // A failed move of old plain preferences into the encrypted store is only logged, so
        // startup continues.
        try {
            encryptPreferences()
        } catch (e: Exception) {
            e.stacktraceFootprint()
        }

        //フォントの読み込み
        regularFont = Typeface.createFromAsset(
            applicationContext.assets,
            MainApplication.FONT_REGULAR
        )
        // Each of the three typefaces is loaded once here and then served by getFont for the life
        // of the process.
        mediumFont = Typeface.createFromAsset(
            applicationContext.assets,
            MainApplication.FONT_MEDIUM
        )
        lightFont = Typeface.createFromAsset(
            applicationContext.assets,
            MainApplication.FONT_LIGHT
        )

        // AppsFlyerカスタマーユーザーIDが保存されていない場合 AppsFlyer IDから取得して保存する
        val preferenceUtility = PreferenceUtility()
        // The AppsFlyer ID is read and stored only on the first launch where the key is missing;
        // later launches keep the stored value.
        if (!preferenceUtility.hasKey("appsflyer_id")) {
            val appsFlyerId =
                AppsflyerManager.getAppsFlyerId(getInstance())
            preferenceUtility.putString("appsflyer_id", appsFlyerId)
        }

        // The screen-off receiver exists only in this store build, so only there does turning the
        // screen off end the app through appFinish.
        if (isSugotoku()) {
            try {
                //スクリーンの画面OFFのインテントを受け取る
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_SCREEN_OFF)
                this.registerReceiver(mReceiver, filter)
            } catch (e: Exception) {
                e.stacktraceFootprint()
            }
        }

        //アクティビティ状態の動的な変更検知
        registerActivityLifecycleCallbacks(mLifecycleHandler)

        // Calling getInstance() here only makes sure the FirebaseManager singleton exists before
        // the AppsFlyer and billing setup that follows.
        FirebaseManager.getInstance()

        //AppsFlyer初期化
        AppsflyerManager.initAppsflyer(this)

        //DeepLink設定
        AppsflyerManager.appsflyerSubscribeForDeepLink(this)

        //BillingClient起動処理
        mBillingDataSource = BillingDataSource.getInstance(
            this,
            GlobalScope,
            BillingDataRepository.SUBSCRIPTION_SKUS
        )

        // The repository wraps the single BillingDataSource; destroyBillingDataRepository disposes
        // it and sets the field back to null.
        billingDataRepository = BillingDataRepository(mBillingDataSource)

        //BeaconBank初期化
        val provider = ValneRioProvider()
        // The field is set to the new provider first and then to whatever init returns, so the
        // final value is init's result, which may differ from `provider`.
        valneRioProvider = provider
        valneRioProvider = provider.init(this)

        // Beacon monitoring resumes at startup only if startValneRioMonitoring stored the flag as
        // true on an earlier run.
        if (PreferenceUtility().getBoolean("is_enabled_bbmanager_monitoring", false)) {
            valneRioProvider?.startBeaconMonitoring()
        }

        // Needs `instance` set above, because it reads resources through getAppContext().
        initTipsList()

        // Registers this class as a second activity-lifecycle listener next to mLifecycleHandler;
        // the onActivity* overrides below come from it.
        registerActivityLifecycleCallbacks(this)

        //リモートコンフィグの処理
        val mFirebaseRemoteConfig: FirebaseRemoteConfig?
        FirebaseApp.initializeApp(this)

        // The trace is created only once, so it survives later configuration of remote config and
        // is reused by every start and stop below.
        if (trace == null) {
            trace = FirebasePerformance.getInstance().newTrace("user_id")
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // With a minimum fetch interval of 3600 seconds, fetchAndActivate uses the cached values
        // instead of the server if they were fetched less than an hour ago.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Runs asynchronously after onCreate returns; the remote flag "perf_disable" decides
        // whether performance collection is switched off or on.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    footprint("Config params updated: $updated", LogPriority.DEBUG)
                    footprint("Fetch and activate succeeded", LogPriority.DEBUG)
                    // When disabled, collection is turned off and, if the stored flag says a trace
                    // is running, the user attribute is removed, the trace stopped and the flag
                    // cleared, so onActivityStarted will not restart it while collection stays
                    // off.
                    if (mFirebaseRemoteConfig.getBoolean("perf_disable")) {
                        //パフォーマンス測定stop
                        FirebasePerformance.getInstance().isPerformanceCollectionEnabled = false
                        //トレース開始されてればstopさせる
                        if (PreferenceUtility().getBoolean(
                                "isTraceStarted",
                                false
                            )
                        ) {
                            trace?.removeAttribute("user_id")
                            trace?.stop()
                            PreferenceUtility().putBoolean(
                                "isTraceStarted",
                                false
                            )
                        }
                        footprint("perf_disable", LogPriority.DEBUG)

                    } else {
                        // リモートコンフィグ設定の可否によってパフォーマンス測定開始/停止
                        FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
                        footprint("perf_able", LogPriority.DEBUG)
                        //トレース開始がまだの場合
                        try {
                            // getUserId can throw when the encrypted store is unavailable; the
                            // catch below logs it and leaves the trace as it is.
                            val fileContentsForUserId =
                                EncryptedPreferenceUtility().getUserId()
                            if (!PreferenceUtility().getBoolean(
                                    "isTraceStarted",
                                    false
                                )
                            ) {
                                //trace開始
                                if (!StringUtility.isNullOrEmpty(fileContentsForUserId)) {
                                    trace?.start()
                                    trace?.putAttribute(
                                        "user_id",
                                        fileContentsForUserId!!
                                    )
                                    PreferenceUtility().putBoolean(
                                        "isTraceStarted",
                                        true
                                    )
                                    footprint("trace success!", LogPriority.DEBUG)
                                } else {
                                    footprint("trace fail", LogPriority.WARN)
                                }
                            }
                        } catch (e: Exception) {
                            footprint(
                                "userId or userToken can not get.",
                                LogPriority.ERROR
                            )
                        }
                    }

                } else {
                    footprint("Fetch and activate failed", LogPriority.DEBUG)
                }
            }


        // Writes analyticsEnable = true on every launch; onActivityStopped writes the same value
        // again.
        getSharedPreferences("zutsu_pref", MODE_PRIVATE)
            .edit()
            .putBoolean("analyticsEnable", true)
            .apply()


        //lifecycleのprocessレベルでのリスナーセット
        val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Process-level observer: its onStart and onStop below flip isBackground when the whole
        // app enters or leaves the foreground, not for each activity.
        lifecycle.addObserver(this)
        // The call to onCreate(owner) reaches DefaultLifecycleObserver.onCreate, which this class
        // does not override here, and the job runs on the IO dispatcher; it is cancelled in
        // onActivityStopped.
        job = GlobalScope.launch(Dispatchers.IO) {
            onCreate(owner = ProcessLifecycleOwner.get())
            CityCodeLoadBlock()(this)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Every activity start marks the app as FOREGROUND, reposts the showing notifications with the
     * foreground tap target, and then makes sure the trace is running if collection is enabled, or
     * stopped if it is disabled.
     */
    override fun onActivityStarted(activity: Activity) {
        val activityName = activity.javaClass.toString()
        activityLifecycleLiveData.activityLifecycleModel = ActivityLifecycleModel(
            FOREGROUND, activityName
        )
        recreateNotification(FOREGROUND)
        footprint(
            activity.javaClass.toString() + ": foreground状態→",
            LogPriority.DEBUG
        )

        // The persisted flag, not the Trace object, decides whether a start or stop is needed, so
        // the two calls are made at most once per change of state.
        val isTraceStarted =
            PreferenceUtility().getBoolean("isTraceStarted", false)
        //パフォーマンス測定始める
        if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled) {
            if (!isTraceStarted) {
                // A trace without the user attribute needs a non-empty user ID before it starts;
                // if one is already attached, the trace is started without reading the ID again.
                if (null == trace?.getAttribute("user_id")) {
                    try {
                        val fileNameContentsForUserId =
                            EncryptedPreferenceUtility().getUserId()
                        if (!StringUtility.isNullOrEmpty(fileNameContentsForUserId)) {
                            trace?.start()
                            // The attribute name here is EnumKey.USER_ID.toString(), while the
                            // remote-config path and the stop paths use the literal "user_id"; the
                            // check above looks for "user_id".
                            trace?.putAttribute(
                                EncryptedPreferenceUtility.EnumKey.USER_ID.toString(),
                                fileNameContentsForUserId!!
                            )
                            footprint("trace success!", LogPriority.DEBUG)
                            PreferenceUtility().putBoolean(
                                "isTraceStarted",
                                true
                            )
                        }
                    } catch (e: Exception) {
                        footprint(
                            "fileName can not be used. mes[" + e.message + "]",
                            LogPriority.ERROR
                        )
                    }
                } else {
                    trace?.start()
                    footprint("trace success!", LogPriority.DEBUG)
                    PreferenceUtility().putBoolean(
                        "isTraceStarted",
                        true
                    )
                }
            }
        } else {
            // With collection disabled, a trace marked as started is stopped and the flag cleared,
            // mirroring the remote-config disable path.
            if (isTraceStarted) {
                trace?.removeAttribute("user_id")
                trace?.stop()
                footprint("trace stop!", LogPriority.DEBUG)
                PreferenceUtility().putBoolean(
                    "isTraceStarted",
                    false
                )
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * Only MainActivity counts: the app is treated as backgrounded when MainActivity stops and the
     * activity name last recorded in the live data still contains "MainActivity", which means no
     * other activity has started since.
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity.javaClass == MainActivity::class.java) {
            // If another activity started after MainActivity, onActivityStarted has already
            // replaced this name, so the stop is ignored and nothing below runs.
            val activityNameForBackground = activityLifecycleLiveData.value?.mActivityName
            if (activityNameForBackground != null && activityNameForBackground.contains("MainActivity")) {
                //値が変更される
                val activityNameBackground = activity.javaClass.toString()
                activityLifecycleLiveData.activityLifecycleModel = ActivityLifecycleModel(
                    BACKGROUND, activityNameBackground
                )
                // Reposts the showing notifications so that tapping them opens MainActivity.
                recreateNotification(BACKGROUND)
                //パフォーマンス測定stop
                if (PreferenceUtility().getBoolean(
                        "isTraceStarted",
                        false
                    )
                ) {
                    // Stops the trace and clears the flag so the next onActivityStarted starts it
                    // again.
                    trace?.removeAttribute("user_id")
                    trace?.stop()
                    footprint("trace stop!", LogPriority.DEBUG)
                    PreferenceUtility().putBoolean(
                        "isTraceStarted",
                        false
                    )
                }

                //再設定
                getSharedPreferences("zutsu_pref", MODE_PRIVATE)
                    .edit()
                    .putBoolean("analyticsEnable", true)
                    .apply()

                // Copies the property into a local so the null check and the cancel act on the
                // same Job value.
                val job = job
                if (job != null && !job.isCancelled) {
                    job.cancel()
                }
                footprint(
                    activity.javaClass.toString() + ": background状態→",
                    LogPriority.DEBUG
                )
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Destroying MainActivity records APPKILLED and reposts notifications whose tap target is
     * SplashScreenActivity; other activities being destroyed change nothing.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity.javaClass == MainActivity::class.java) {
            //値が変更される
            val activityName = activity.javaClass.toString()
            activityLifecycleLiveData.activityLifecycleModel = ActivityLifecycleModel(
                APPKILLED, activityName
            )
            recreateNotification(APPKILLED)
            footprint(
                activity.javaClass.toString() + ": appkill状態→",
                LogPriority.DEBUG
            )
        }
    }

    /**
     * Called when the process lifecycle becomes started, that is when the first activity of the
     * app becomes visible.
     */
    override fun onStart(owner: LifecycleOwner) {
        isBackground = false
    }

    /**
     * Called when the process lifecycle stops, after the last visible activity stops, so
     * isBackground reflects the whole app.
     */
    override fun onStop(owner: LifecycleOwner) {
        isBackground = true
    }

    /**
     * 通知再発行処理
     *
     * @param lifecycle アクティビティの状態
     */
    private fun recreateNotification(lifecycle: Int) {
        // Called with APPKILLED (0), BACKGROUND (1) or FOREGROUND (2); the value only chooses
        // which activity a tap on the reposted notification opens.
        val helper = NotificationHelper(this)
        val notificationManager = helper.manager

        //表示中の通知を取得
        val activeNotifications = notificationManager.activeNotifications

        // The active notifications are captured before cancelAll, so the array still holds all of
        // them while they are reposted one by one.
        if (activeNotifications != null && activeNotifications.isNotEmpty()) {
            // 再度通知を出す
            for (i in activeNotifications.indices) {
                // Clears every notification once, on the first pass, so that each of them is
                // reposted with the new tap target.
                if (i == 0) notificationManager.cancelAll()

                val notification = activeNotifications[i].notification

                val extras = notification.extras

                // From API 31 on a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
                // added there; FLAG_UPDATE_CURRENT keeps request code 0 pointing at the latest
                // intent.
                val spFlag = if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }

                // Case selection: 1 (background) opens MainActivity, 2 (foreground) uses an empty
                // Intent that names no activity, and anything else, here APPKILLED, opens
                // SplashScreenActivity.
                val pendingIntent = if (
                    lifecycle == 1//background
                ) {
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, MainActivity::class.java),
                        spFlag
                    )
                } else if (
                    lifecycle == 2 // foreground
                ) {
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(),
                        spFlag
                    )
                } else {
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, SplashScreenActivity::class.java),
                        spFlag
                    )
                }


                val tickerText = notification.tickerText?.toString()
                // The title is always the app name, whatever the original notification's title
                // was.
                val contentTitle = resources.getString(R.string.app_name)

                val contentText = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

                // A notification is reposted only when it has text and that text is not the
                // location-in-progress message; those cancelled above without a repost stay gone.
                if (null != contentText &&
                    !contentText.equals(
                        "位置情報を取得中です。"
                    )
                ) {
                    doNotification(pendingIntent, tickerText, contentTitle, contentText)
                }
            }
        }
    }

    /**
     * 通知
     *
     * @param contentIntent 通知時に飛ぶアクティビティ
     * @param tickerText    ステータスバーに表示されるテキスト
     * @param contentTitle  タイトル
     * @param contentText   メッセージ本文
     */
    private fun doNotification(
        contentIntent: PendingIntent,
        tickerText: String?,
        contentTitle: String,
        contentText: String
    ) {
        // Builds a silent, auto-cancelling notification with the given texts; before API 26 the
        // platform builder is used, from API 26 on NotificationCompat with the basic channel,
        // because channels exist only from that level.
        val helper = NotificationHelper(this)
        val notificationManager = helper.manager ?: return
        val notification: Notification
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val builder = Notification.Builder(this)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon_push)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        applicationContext.resources,
                        R.drawable.ic_launcher
                    )
                )
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)

            // PRIORITY_MIN is what sets the importance on versions without channels; from API 26
            // the channel's own importance applies.
            notification = builder.setPriority(Notification.PRIORITY_MIN).build()
        } else {
            notification =
                NotificationCompat.Builder(
                    this,
                    getString(R.string.notification_channel_id_basic)
                )
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon_push)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            applicationContext.resources,
                            R.drawable.ic_launcher
                        )
                    )
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .build()
        }

        // The notification ID is random in 0 to 999, so each repost gets its own ID in most cases,
        // and posting with an ID that is already showing replaces that notification.
        notificationManager.notify(Random().nextInt(1000), notification)
    }

    /**
     * WorkManager builds its configuration from this provider, using all defaults.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().build()
    }

    /**
     * A value is copied only when the encrypted store does not yet hold that key, so running this
     * on every launch does not overwrite it. The plaintext user token and passcode are then removed.
     */
    private fun encryptPreferences() {
        // Each of the four keys is handled the same way: copy the plain value into the encrypted
        // store if it is non-empty and not yet encrypted, then, for some keys, remove the plain
        // copy.
        val preferences = PreferenceUtility().appPreference
        if (preferences.contains("user_id")) {
            val savedUserId = preferences.getString("user_id", "")
            val encryptedUserId =
                EncryptedPreferenceUtility().hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.USER_ID)
            // The plain "user_id" entry is copied but not removed, so it stays in the plain
            // preferences after migration.
            if (!StringUtility.isNullOrEmpty(savedUserId) && !encryptedUserId) {
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.USER_ID,
                    savedUserId
                )
            }
        }
        if (preferences.contains("user_token")) {
            val savedUserToken =
                preferences.getString("user_token", "")
            val encryptedUserToken =
                EncryptedPreferenceUtility().hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.USER_TOKEN)
            if (!StringUtility.isNullOrEmpty(savedUserToken) && !encryptedUserToken) {
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.USER_TOKEN,
                    savedUserToken
                )
            }
            // Runs whether or not the token was copied just now, so a plain token is dropped even
            // when the encrypted store already held one.
            preferences.edit().remove("user_token").apply()
        }
        if (preferences.contains("input_passcode_value")) {
            val savedPasscode = preferences.getString("input_passcode_value", "")
            val encryptedPasscode =
                EncryptedPreferenceUtility().hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.PASSCODE)
            // Unlike the other keys, the passcode is copied without an emptiness check, so an
            // empty stored value is also moved into the encrypted store.
            if (!encryptedPasscode) {
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.PASSCODE,
                    savedPasscode
                )
            }
            preferences.edit().remove("input_passcode_value").apply()
        }
        if (preferences.contains("profile_birthday")) {
            val savedBirthday =
                preferences.getString("profile_birthday", "")
            val encryptedBirthday =
                EncryptedPreferenceUtility().hasEncryptedKey(EncryptedPreferenceUtility.EnumKey.BIRTHDAY)
            // The birthday is copied but its plain entry is kept, like "user_id".
            if (!StringUtility.isNullOrEmpty(savedBirthday) && !encryptedBirthday) {
                EncryptedPreferenceUtility().putString(
                    EncryptedPreferenceUtility.EnumKey.BIRTHDAY,
                    savedBirthday
                )
            }
        }
    }

    /**
     * Shows a modal that can be closed only with its OK button, because setCancelable(false)
     * blocks back-press and outside taps; the activity passed in must still be alive.
     */
    fun failedToGetUserInformationDialog(activity: Activity) {
        AlertDialog
            .Builder(activity)
            .setTitle("確認")
            .setMessage("ユーザー情報の取得に失敗しました\n時間をおいて再度お試しください。")
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Process-wide state and helpers; everything here lives as long as the process and most of it
     * needs onCreate to have run first.
     */
    companion object {
        /**
         * 定数管理
         */
        const val FONT_REGULAR = "font/mplus-1c-regular.ttf"
        /**
         * These paths are both the asset names loaded in onCreate and the keys that getFont
         * accepts.
         */
        const val FONT_MEDIUM = "font/mplus-1c-medium.ttf"
        const val FONT_LIGHT = "font/mplus-1c-light.ttf"

        //アクティビティ状態の保管
        private const val APPKILLED = 0
        /**
         * Passed to recreateNotification, which compares the value against 1 and 2 directly, so
         * these numbers must not be changed on their own.
         */
        private const val BACKGROUND = 1
        private const val FOREGROUND = 2


        /**
         * 変数宣言部
         */
        private lateinit var instance: MainApplication

        /**
         * Set in onCreate and set back to null by destroyBillingDataRepository; the JVM getter is
         * renamed so it does not clash with the getBillingDataRepository() method below.
         */
        @get:JvmName("billingDataRepositoryValue")
        var billingDataRepository: BillingDataRepository? = null
            private set

        /**
         * Lazily filled by getEncryptedSharedPreferences and then reused.
         */
        private var encryptedPreferences: SharedPreferences? = null


        private lateinit var regularFont: Typeface
        private lateinit var mediumFont: Typeface
        private lateinit var lightFont: Typeface

        private lateinit var mBillingDataSource: BillingDataSource

        /**
         * Set at most once through setExtensionActivity.
         */
        private var mExtensionActivity: ExtensionActivity? = null

        private var ppsdkAdProvider: PPSDKAdProvider? = null

        // 画面サイズから算出した値のキャッシュ
        private var mDisplayType = -1
        /**
         * Each cache uses -1 as "not yet computed"; once set, the values are never recomputed, so
         * a later change of screen width is not reflected.
         */
        private var mDayLength = -1
        private var mTimeLength = -1
        private var mDeltaLength = -1


        //アクティビティのライフサイクル管理
        private val mLifecycleHandler = MyLifecycleHandler()

        //天気リスト
        private var mAppWeatherData: LinkedHashMap<Long, HashMap<String, String>> = LinkedHashMap()

        /**
         * Replaced as a whole by initDrugList; drugListOtc and drugListPre filter it again on each
         * access.
         */
        var drugList: List<DrugItem> = ArrayList()
            private set

        // 薬リストの検索結果用
        var drugListSearchResultOtc: List<DrugItem> = ArrayList()
        /**
         * Search results for each drug kind; existsSearchResult reads them and
         * clearDrugListSearchResult resets both to new empty lists.
         */
        var drugListSearchResultPre: List<DrugItem> = ArrayList()

        //推奨タイミング機能のリスト
        private var menstrualRecordItems: List<MenstrualRecordItem> = ArrayList()

        @JvmStatic
        fun getMenstrualRecordItems(): List<MenstrualRecordItem> = menstrualRecordItems

        /**
         * Stores the caller's list itself, not a copy.
         */
        fun setMenstrualRecordItems(items: List<MenstrualRecordItem>) {
            menstrualRecordItems = items
        }

        // Set once the user has closed the premium page shown over the future forecast.
        private var isCheckPremiumLpView = false

        /**
         * Only stores the flag; no code shown here reads it.
         */
        fun setIsCheckPremiumLpView(isCheck: Boolean) {
            isCheckPremiumLpView = isCheck
        }

        //tipsの一覧
        private var mTipsList: List<String> = ArrayList()

        //乱数生成
        private val randomGenerator = Random()

        /**
         * Set in onCreate to the result of the provider's init; the beacon helper methods below do
         * nothing while it is null.
         */
        @JvmStatic
        var valneRioProvider: ValneRioProvider? = null
            private set

        /**
         * The account now in use; it starts as an empty FamilyAccount until one of the setters
         * below runs, and the getters that follow read its userId and userToken.
         */
        private var currentMainAndFamilyAccount: FamilyAccount = FamilyAccount()


        /**
         * Created on first access with the instance's lazily read user ID, token and user-info
         * repository, so it must not be touched before onCreate has assigned `instance`.
         */
        @get:JvmName("mainApplicationViewModelValue")
        val mainApplicationViewModel: MainApplicationViewModel by lazy {
            MainApplicationViewModel(
                getInstance().buildUserId(),
                getInstance().buildUserToken(),
                getInstance().getUserInfoRepository
            )
        }


        /**
         * Volatile so that a write from one thread is seen by reads on other threads without
         * locking.
         */
        @Volatile
        var isMaintenanceActivityActive = false

        /**
         * Written only by the process lifecycle callbacks onStart and onStop above.
         */
        var isBackground = false
            private set

        private var telephonyManager: TelephonyManager? = null

        @JvmStatic
        fun getTelephonyManager(): TelephonyManager? = telephonyManager

        /**
         * Only keeps the reference passed in; the app does not obtain the manager here.
         */
        @JvmStatic
        fun setTelephonyManager(manager: TelephonyManager?) {
            telephonyManager = manager
        }

        /**
         * Java-friendly accessor for the lazy view model.
         */
        fun getMainApplicationViewModel(): MainApplicationViewModel = mainApplicationViewModel

        /**
         * メソッド群
         */
        /**
         * MainApplicationのインスタンス取得
         *
         * @return MainApplication インスタンス
         */
        @Synchronized
        fun getInstance(): MainApplication {
            // Throws UninitializedPropertyAccessException if called before onCreate has assigned
            // `instance`.
            return instance
        }

        /**
         * BillingDataRepositoryのインスタンスを取得
         */
        @Synchronized
        fun getBillingDataRepository(): BillingDataRepository? {
            return billingDataRepository
        }

        /**
         * デバイスのサイズの種類を取得
         * @return Int 1 一般スマホ 2 タブレット端末
         */
        @JvmStatic
        @Synchronized
        fun displayType(): Int {
            // Computed on the first call and cached: a smallest screen width below 600 dp gives 1,
            // for example 411 dp, and 600 dp or more gives 2.
            if (mDisplayType != -1) return mDisplayType

            mDisplayType =
                if (instance.resources.configuration.smallestScreenWidthDp < 600) {
                    1
                } else {
                    2
                }

            return mDisplayType
        }

        /**
         * 画面幅から1日分の長さを計算する
         *
         * @return Int 計算後の長さを返す
         */
        @JvmStatic
        @Synchronized
        fun getDayLength(): Int {
            // The width in pixels is split into 30 columns and the integer quotient is multiplied
            // by 24; for 1000 px, 1000 / 30 gives 33 (remainder 10), so the result is 33 × 24 =
            // 792, and for 1080 px it is 36 × 24 = 864.
            if (mDayLength != -1) return mDayLength

            mDayLength = if (displayData().x % 30 != 0) {
                Math.floor((displayData().x / 30f).toDouble()).toInt()
            } else {
                displayData().x / 30
            }
            // The multiplication by 24 happens only on the first call, because later calls return
            // before reaching it.
            mDayLength *= 24

            return mDayLength
        }

        @JvmStatic
        @Synchronized
        fun getTimeLength(): Int {
            // Divides the day length by 24, which gives back the width per column; for 1000 px
            // this is 792 / 24 = 33.
            if (mTimeLength != -1) return mTimeLength

            val dayLength = getDayLength()
            mTimeLength = dayLength / 24

            return mTimeLength
        }

        /**
         * 画面幅を30で割り切れない場合の端数を計算する
         *
         * @return デルタ値を返す
         */
        @JvmStatic
        @Synchronized
        fun getDeltaLength(): Int {
            // The pixels left over after 30 whole columns; for 1000 px this is 1000 − 33 × 30 =
            // 10, and for 1080 px it is 0.
            if (mDeltaLength != -1) return mDeltaLength

            mDeltaLength = if (displayData().x % 30 != 0) {
                val fraction: Double = Math.floor((displayData().x / 30f).toDouble())

                val floorNum: Int = fraction.toInt()
                val plural = floorNum * 30
                displayData().x - plural
            } else {
                0
            }

            return mDeltaLength
        }

        /**
         * 画面幅を取得する
         *
         * @return 画面サイズを返す
         */
        @JvmStatic
        @Synchronized
        fun displayData(): Point {
            // Recomputed on every call, and the width returned by getSize is the current width in
            // the current orientation, unlike the cached values above.
            val wm: WindowManager = instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val disp: Display = wm.defaultDisplay
            val outSize = Point()
            disp.getSize(outSize)
            return outSize
        }

        /**
         * 中心点を取得する
         *
         * @return 画面中心に来る時間軸を返す
         */
        @JvmStatic
        @Synchronized
        fun getCenterTime(): Int {
            // Integer division twice: for 1000 px, the center 500 px divided by a time length of
            // 33 gives 15; a time length of 0 would throw ArithmeticException.
            val center: Int = displayData().x / 2
            val returnCenter = center / getTimeLength()

            return returnCenter
        }

        @JvmStatic
        @Synchronized
        fun getResource(): Resources {
            return instance.resources
        }

        val resource: Resources
            @JvmName("resourceValue") get() = getResource()

        /**
         * Finishes the tracked activities, disposes billing, and kills the process 200 ms later on
         * the main looper, leaving a short delay for the finish calls queued on that looper to run
         * first.
         */
        @JvmStatic
        @Synchronized
        fun appFinish() {
            mLifecycleHandler.finishActivityList()

            MainApplication.destroyBillingDataRepository()

            Handler(Looper.getMainLooper()).postDelayed({
                val pid = android.os.Process.myPid()
                android.os.Process.killProcess(pid)
            }, 200)
        }

        @Synchronized
        fun setExtensionActivity(activity: ExtensionActivity?) {
            // Only the first non-null activity passed in is kept; later calls do not replace it.
            if (mExtensionActivity == null) {
                mExtensionActivity = activity
            }
        }

        @Synchronized
        fun clearReferenceObject(activity: Activity?) {
            if (activity != null) WeakReference(activity).clear()
        }

        /**
         * インスタンスを破棄する
         */
        @Synchronized
        fun destroyBillingDataRepository() {
            // Disposes the repository if there is one and sets the field back to null, so
            // getBillingDataRepository returns null from then on.
            getBillingDataRepository()?.dispose()
            billingDataRepository = null
        }

        @JvmStatic
        @Synchronized
        fun getAppContext(): Context {
            return instance.applicationContext
        }

        val appContext: Context
            @JvmName("appContextValue") get() = getAppContext()

        /**
         * フォントのデータをそれぞれ取得
         *
         * @param fontType フォントの種類
         * @return Typeface フォントデータを返す
         */
        @JvmStatic
        @Synchronized
        fun getFont(fontType: String): Typeface {
            // An unknown path falls back to the light typeface.
            return when (fontType) {
                FONT_REGULAR -> regularFont
                FONT_MEDIUM -> mediumFont
                FONT_LIGHT -> lightFont
                else -> lightFont//初期設定
            }
        }

        @JvmStatic
        @Synchronized
        fun getWeatherData(): LinkedHashMap<Long, HashMap<String, String>> {
            // Returns the stored map itself, so changes a caller makes to it also change the
            // shared weather data.
            return mAppWeatherData
        }

        val weatherData: LinkedHashMap<Long, HashMap<String, String>>
            @JvmName("weatherDataValue") get() = getWeatherData()

        @JvmStatic
        @Synchronized
        fun setWeatherData(target: LinkedHashMap<Long, HashMap<String, String>>) {
            // Stores a copy, so later changes to `target` do not reach the stored map.
            mAppWeatherData = LinkedHashMap(target)
        }

        @Synchronized
        fun isPremiumUser(): Boolean {
            // Reads the stored billing code, falling back to the FREE code when none is saved; the
            // three checks below differ only in which BillingCodeEnum test they apply.
            val currentProduct = PreferenceUtility().getString(
                "billing_code",
                Define.BillingCodeEnum.FREE.code
            )
            return Define.BillingCodeEnum.isPremiumOrFamilyCare(currentProduct)
        }

        val isPremiumUser: Boolean
            @JvmName("isPremiumUserValue") get() = isPremiumUser()

        @Synchronized
        fun isFamilyCare(): Boolean {
            val currentProduct = PreferenceUtility().getString(
                "billing_code",
                Define.BillingCodeEnum.FREE.code
            )
            return Define.BillingCodeEnum.isFamilyCare(currentProduct)
        }

        @Synchronized
        fun isPremium(): Boolean {
            val currentProduct = PreferenceUtility().getString(
                "billing_code",
                Define.BillingCodeEnum.FREE.code
            )
            return Define.BillingCodeEnum.isPremium(currentProduct)
        }

        @Synchronized
        fun isUserSubscribedToPremiumService(purchaseId: String?): Boolean {
            val currentProduct = PreferenceUtility().getString(
                "billing_code",
                Define.BillingCodeEnum.FREE.code
            )
            // True only when the stored billing code equals the code that PurchaseIds maps from
            // `purchaseId`.
            return currentProduct == Define.PurchaseIds.getCodeById(purchaseId)

        }

        fun initDrugList(drugList: List<DrugItem>) {
            MainApplication.drugList = drugList
        }

        /**
         * Filtered again on every access into a new ArrayList, using the collect overload that
         * takes a supplier, an accumulator and a combiner; changes to that list do not reach
         * drugList.
         */
        val drugListOtc: List<DrugItem>
            get() = MainApplication.drugList
                .stream()
                .filter { drugItem: DrugItem -> DrugListOtcFilter(drugItem) }
                .collect(
                    { ArrayList<DrugItem>() },
                    { drugListOtc: MutableList<DrugItem>,
                      otc: DrugItem ->
                        drugListOtc.add(
                            otc
                        )
                    }
                ) { obj: MutableList<DrugItem>,
                    c: MutableList<DrugItem> ->
                    obj.addAll(
                        c
                    )
                }

        /**
         * Same new-list-per-access pattern as drugListOtc, with the other filter.
         */
        val drugListPre: List<DrugItem>
            get() = MainApplication.drugList
                .stream()
                .filter { drugItem: DrugItem -> DrugListPreFilter(drugItem) }
                .collect(
                    { ArrayList<DrugItem>() },
                    { drugListPre: MutableList<DrugItem>,
                      pre: DrugItem ->
                        drugListPre.add(
                            pre
                        )
                    }
                ) { obj: MutableList<DrugItem>,
                    c: MutableList<DrugItem> ->
                    obj.addAll(
                        c
                    )
                }

        /**
         * 薬リストの検索結果用フィールドを空にする
         */
        fun clearDrugListSearchResult() {
            drugListSearchResultOtc = ArrayList()
            drugListSearchResultPre = ArrayList()
        }

        fun existsSearchResult(drugKind: DrugKind): Boolean {
            // True only when the list for the requested kind is non-empty; another kind of
            // DrugKind always gives false.
            return drugKind == DrugKind.OTC && drugListSearchResultOtc.isNotEmpty() ||
                    drugKind == DrugKind.PRE && drugListSearchResultPre.isNotEmpty()
        }

        fun isDrugListEmpty(): Boolean = drugList.isEmpty()

        /**
         * Marks only the first drug whose ID equals `id`; a null `id` matches a drug whose ID is
         * null.
         */
        fun setDrugAsUsedInBasket(id: String?, usedInBasket: Boolean) {
            for (drug in drugList) {
                if (drug.getId() == id) {
                    drug.setUsedInBasket(usedInBasket)
                    break
                }
            }
        }

        /**
         * Loads the tips resource array once, called from onCreate.
         */
        fun initTipsList() {
            val tipsArrays =
                getAppContext().resources.getStringArray(R.array.tips_text_array)
            val manyTips: List<String> = listOf(*tipsArrays)
            mTipsList = manyTips
        }

        fun getTips(): String {
            // Picks a tip uniformly at random; an empty tips array makes nextInt(0) throw
            // IllegalArgumentException.
            val index = randomGenerator.nextInt(mTipsList.size)
            return mTipsList[index]
        }

        /**
         * BeaconBankの監視開始
         */
        fun startValneRioMonitoring() {
            // The persisted flag makes starting idempotent: when it is already true, nothing is
            // called; otherwise it is set to true before monitoring starts, so onCreate resumes
            // monitoring on the next launch.
            if (null != valneRioProvider) {
                val isStart = PreferenceUtility().getBoolean(
                    "is_enabled_bbmanager_monitoring",
                    false
                )

                if (isStart) {
                    return
                }
                PreferenceUtility().putBoolean(
                    "is_enabled_bbmanager_monitoring",
                    true
                )

                valneRioProvider?.startBeaconMonitoring()
            }
        }

        /**
         * BeaconBankの監視停止
         */
        fun stopValneRioMonitoring() {
            // The reverse of start: it returns when the flag is already false, otherwise clears it
            // before stopping, so the next launch does not resume monitoring.
            if (null != valneRioProvider) {
                val isStart = PreferenceUtility().getBoolean(
                    "is_enabled_bbmanager_monitoring",
                    false
                )
                if (!isStart) {
                    return
                }
                PreferenceUtility().putBoolean(
                    "is_enabled_bbmanager_monitoring",
                    false
                )
                valneRioProvider?.stopBeaconMonitoring()
            }
        }

        /**
         * BeaconBankの監視対象追加
         */
        fun setValneRioExtraInfo(activity: FragmentActivity) {
            if (null != valneRioProvider) {
                // Passes the premium state as it is at the time of this call together with the
                // activity.
                valneRioProvider?.setExtraInfo(isPremiumUser(), activity)
            }
        }

        @JvmStatic
        fun setValneRioFcmToken(fcmToken: String) {
            if (null != valneRioProvider) {
                valneRioProvider?.sendFcmToken(fcmToken)
            }
        }

        private fun initPpsdk() {
            // Creates the provider only once, but init is called on every call to this method.
            if (null == ppsdkAdProvider) {
                ppsdkAdProvider = PPSDKAdProvider()
            }

            ppsdkAdProvider?.init(getInstance())
        }

        /**
         * Initializes the provider lazily if needed, then starts it with the given activity.
         */
        fun startPpsdk(activity: ExtensionActivity) {
            if (null == ppsdkAdProvider) {
                initPpsdk()
            }

            ppsdkAdProvider?.start(getInstance(), activity)
        }

        /**
         * Also creates and initializes the provider if none exists yet, before stopping it.
         */
        fun stopPpsdk() {
            if (null == ppsdkAdProvider) {
                initPpsdk()
            }

            ppsdkAdProvider?.stop(getInstance())
        }

        /**
         * Updates both the stored account and the view model's current user ID; reading
         * mainApplicationViewModel here may create the view model.
         */
        fun setCurrentMainAndFamilyAccount(familyAccount: FamilyAccount) {
            currentMainAndFamilyAccount = familyAccount
            mainApplicationViewModel.currentUserId.value = familyAccount.userId
        }

        fun setCurrentMainAndFamilyAccount(
            userID: String,
            userToken: String
        ) {
            /**
             * 関数はアカウントの種類（ファミリーorsubAccountのどちらか分からない）場合取得
             */
            if (EncryptedPreferenceUtility().getUserId() == userID &&
                EncryptedPreferenceUtility().getUserToken() == userToken
            ) {
                // The credentials match the main account in the encrypted store, so the account is
                // built from the profile preferences: icon ID defaults to 1, name to an empty
                // string, and the status is ACTIVE.
                currentMainAndFamilyAccount = FamilyAccount(
                    userID,
                    userToken,
                    PreferenceUtility().getInt(
                        "profile_icon_id",
                        1
                    ),
                    PreferenceUtility().getString(
                        "profile_name",
                        ""
                    ),
                    DefineKotlin.FamilyAccountStatusEnum.ACTIVE.id
                )
                /**
                 * LiveDataを更新
                 */
                mainApplicationViewModel.currentUserId.value =
                    currentMainAndFamilyAccount.userId

            } else {
                // For any other credentials the family account is looked up; when none is found,
                // the previous account and the live data stay unchanged and only an error is
                // logged.
                val familyAccount: FamilyAccount? = AccountUtility().loadSingleFamilyAccount(
                    userID,
                    userToken
                )
                if (familyAccount != null) {
                    currentMainAndFamilyAccount = familyAccount
                    /**
                     * LiveDataを更新
                     */
                    mainApplicationViewModel.currentUserId.value =
                        currentMainAndFamilyAccount.userId
                } else {
                    footprint("setCurrentFamilyAccount: familyAccount is null", LogPriority.ERROR)
                }
            }
        }

        /**
         * Returns the held account object itself, not a copy.
         */
        fun getCurrentMainAndFamilyAccount(): FamilyAccount = currentMainAndFamilyAccount

        @JvmStatic
        fun getCurrentAccountUserId(): String = currentMainAndFamilyAccount.userId

        @JvmStatic
        fun getCurrentAccountUserToken(): String = currentMainAndFamilyAccount.userToken

        val currentAccountUserId: String
            @JvmName("currentAccountUserIdValue") get() = getCurrentAccountUserId()

        val currentAccountUserToken: String
            @JvmName("currentAccountUserTokenValue") get() = getCurrentAccountUserToken()

        /**
         * Returns the main account when the current credentials match it; otherwise it looks up
         * the account by ID and token through AccountUtility.
         */
        fun getCurrentAccount(): Account {
            val currentAccountUserId = getCurrentAccountUserId()
            val currentAccountUserToken = getCurrentAccountUserToken()
            val mainAccount = AccountUtility().loadMainAccount()
            val mainAccountUserId = mainAccount.userId
            val mainAccountUserToken = mainAccount.userToken

            return when {
                (currentAccountUserId == mainAccountUserId) &&
                        (currentAccountUserToken == mainAccountUserToken) -> mainAccount

                else -> {
                    AccountUtility().getAccountByUserIdAndToken(
                        currentAccountUserId,
                        currentAccountUserToken
                    )
                }
            }
        }

        /**
         * 現在選択されているアカウントのタイプを取得する
         * @return アカウントタイプ(main or family)
         */
        fun getCurrentAccountType(): Int {
            // Same matching as getCurrentAccount, returning only the type of the matched account.
            val currentAccountUserId = getCurrentAccountUserId()
            val currentAccountUserToken = getCurrentAccountUserToken()
            val mainAccount = AccountUtility().loadMainAccount()
            val mainAccountUserId = mainAccount.userId
            val mainAccountUserToken = mainAccount.userToken

            return when {
                (currentAccountUserId == mainAccountUserId) &&
                        (currentAccountUserToken == mainAccountUserToken) -> mainAccount.type

                else -> {
                    AccountUtility().getAccountByUserIdAndToken(
                        currentAccountUserId,
                        currentAccountUserToken
                    ).type
                }
            }
        }

        /**
         * Calls getCurrentAccountType on each read, which loads the main account again each time.
         */
        val currentAccountType: Int
            @JvmName("currentAccountTypeValue") get() = getCurrentAccountType()

        /**
         * 現在選択されているアカウントがメインかどうか
         * @return isMain
         */
        fun isCurrentAccountMain(): Boolean {
            // Same matching as getCurrentAccount, returning whether the matched account is the
            // main one.
            val currentAccountUserId = getCurrentAccountUserId()
            val currentAccountUserToken = getCurrentAccountUserToken()
            val mainAccount = AccountUtility().loadMainAccount()
            val mainAccountUserId = mainAccount.userId
            val mainAccountUserToken = mainAccount.userToken

            return when {
                (currentAccountUserId == mainAccountUserId) &&
                        (currentAccountUserToken == mainAccountUserToken) -> mainAccount.isMain

                else -> {
                    AccountUtility().getAccountByUserIdAndToken(
                        currentAccountUserId,
                        currentAccountUserToken
                    ).isMain
                }
            }
        }

        @Throws(
            EncryptedPreferenceUtility.EncryptedPreferenceException::class
        )
        /**
         * The first successful call caches the encrypted preferences; file errors and key errors
         * are rethrown as EncryptedPreferenceException with a message naming the cause.
         */
        fun getEncryptedSharedPreferences(): SharedPreferences {
            try {
                if (encryptedPreferences == null) {
                    encryptedPreferences =
                        EncryptedPreferenceUtility().getEncryptedPreference()
                }
            } catch (e: IOException) {
                throw EncryptedPreferenceUtility.EncryptedPreferenceException("ファイル名に不備があります。")
            } catch (e: GeneralSecurityException) {
                throw EncryptedPreferenceUtility.EncryptedPreferenceException("マスターキーが不正です。")
            }

            // Not null here, because either the cache was already set or the assignment above
            // succeeded; any failure has already thrown.
            return encryptedPreferences!!
        }
    }

    private fun buildUserId(): String = UserIdProvider()

    private fun buildUserToken(): String = UserTokenProvider()

    private fun buildAppDatabase(): AppDatabase = AppDatabaseProvider()

    private fun buildPetVoiceLinkDataSource(): PetVoiceLinkDataSource = PetVoiceLinkDataSourceProvider()

    private fun buildPetVoiceInfoDataSource(): PetVoiceInfoDataSource = PetVoiceInfoDataSourceProvider()

    private fun buildPetVoiceUnLinkDataSource(): PetVoiceUnLinkDataSource = PetVoiceUnLinkDataSourceProvider()

    /**
     * Runs the campaign join block in the receiver scope; it is given the shared reference, which
     * it updates.
     */
    private suspend fun CoroutineScope.updateCPStateFromServer(cpState: Ref.ObjectRef<CPState?>, application: MainApplication) =
        CpJoinInBlock(cpState, application)(this)

    /**
     * Creates the flow collector that writes the state it reads into the shared reference.
     */
    private fun cpStateCollector(cpState: Ref.ObjectRef<CPState?>) = CpStateCollector(cpState)

    /**
     * Read once on first use; the data sources below that are built from it keep this value even
     * if the current account changes later.
     */
    private val userToken: String by lazy {
        buildUserToken()
    }

    /**
     * The database is built on first access and then shared by all callers.
     */
    val appDatabase: AppDatabase by lazy {
        buildAppDatabase()
    }

    private val petVoiceLinkDataSource: PetVoiceLinkDataSource by lazy {
        buildPetVoiceLinkDataSource()
    }

    val petVoiceLinkRepository: PetVoiceLinkRepository by lazy {
        PetVoiceLinkRepository(petVoiceLinkDataSource)
    }

    private val petVoiceInfoDataSource: PetVoiceInfoDataSource by lazy {
        buildPetVoiceInfoDataSource()
    }

    val petVoiceInfoRepository: PetVoiceInfoRepository by lazy {
        PetVoiceInfoRepository(petVoiceInfoDataSource)
    }

    /**
     * Like the other data sources below, it is built on first access from the lazily read userId
     * and userToken.
     */
    private val connectDataInfoDataSource by lazy {
        ConnectDataInfoDataSource(
            userId,
            userToken
        )
    }

    val connectDataInfoRepository: ConnectDataInfoRepository by lazy {
        ConnectDataInfoRepository(connectDataInfoDataSource)
    }

    val petVoiceUnLinkDataSource: PetVoiceUnLinkDataSource by lazy {
        buildPetVoiceUnLinkDataSource()
    }

    private val getUserInfoDataSource: GetUserInfoDataSource by lazy {
        GetUserInfoDataSource(
            userId,
            userToken
        )
    }

    val getUserInfoRepository: GetUserInfoDataRepository by lazy {
        GetUserInfoDataRepository(getUserInfoDataSource)
    }

    /**
     * Declared after the data sources that use it, which works because it is lazy and is resolved
     * only when one of them is first built.
     */
    private val userId: String by lazy {
        buildUserId()
    }

    val getInitialDataDataSource: GetInitialDataDataSource by lazy {
        GetInitialDataDataSource(
            userId,
            userToken
        )
    }

    private val appNoticeDataSource: AppNoticeDataSource by lazy {
        AppNoticeDataSource(
            userId,
            userToken
        )
    }

    val appNoticeRepository: AppNoticeRepository by lazy {
        AppNoticeRepository(appNoticeDataSource)
    }

    private val bannerDataSource: BannerDataSource by lazy {
        BannerDataSource(
            userId,
            userToken
        )
    }

    val bannerRepository: BannerRepository by lazy {
        BannerRepository(bannerDataSource)
    }

    private val getAuthUrlDataSource: GetAuthUrlDataSource by lazy {
        GetAuthUrlDataSource(
            userId,
            userToken
        )
    }

    val getAuthUrlRepository: GetAuthUrlRepository by lazy {
        GetAuthUrlRepository(getAuthUrlDataSource)
    }


    val premiumOpenSource: PremiumOpenSource by lazy {
        PremiumOpenSource(
            userId,
            userToken
        )
    }

    private val updateRiseWarningFlgDataSource: UpdateRiseWarningFlgDataSource by lazy {
        UpdateRiseWarningFlgDataSource(
            userId,
            userToken
        )
    }

    val updateRiseWarningFlgRepository: UpdateRiseWarningFlgRepository by lazy {
        UpdateRiseWarningFlgRepository(updateRiseWarningFlgDataSource)
    }

    val registerExtraCityCodeDataSource: RegisterExtraCityCodeDataSource by lazy {
        RegisterExtraCityCodeDataSource(
            userId,
            userToken
        )
    }

    val getUserDataSource: GetUserDataSource by lazy {
        GetUserDataSource(
            userId,
            userToken
        )
    }

    val unlinkedDataSource: UnlinkedDataSource by lazy {
        UnlinkedDataSource(
            userId,
            userToken
        )
    }

    private val getPromoInfoSource: GetPromoInfoSource by lazy {
        GetPromoInfoSource(
            userId,
            userToken
        )
    }

    internal val getPromoInfoRepository: GetPromoInfoRepository by lazy {
        GetPromoInfoRepository(getPromoInfoSource)
    }

    /**
     * The result goes into an ObjectRef so the block run on the IO dispatcher can write it; it
     * starts as NOT_JOIN_IN in case the block writes nothing.
     */
    suspend fun isCPJoinIn(): CPState {
        val userStatus = Ref.ObjectRef<CPState?>()
        userStatus.element = CPState.NOT_JOIN_IN
        withContext(Dispatchers.IO) {
            updateCPStateFromServer(userStatus, this@MainApplication)
        }

        // key_user_status is written from the result: a premium user who joined gets 2, a premium
        // user not joined or expired gets 1, and a non-premium user gets 0; a null result leaves
        // the key unchanged for a premium user.
        if (isPremiumUser()) {
            when (userStatus.element) {
                CPState.JOIN_IN -> {
                    PreferenceUtility().putInt("key_user_status", 2)
                }
                CPState.NOT_JOIN_IN, CPState.EXPIRED -> {
                    PreferenceUtility().putInt("key_user_status", 1)
                }
                else -> {
                }
            }
        } else {
            PreferenceUtility().putInt("key_user_status", 0)
        }

        // The cast throws if the block has set the reference to null.
        return userStatus.element as CPState
    }

    /**
     * CPの加入状態をサーバーから取得する
     */
    suspend fun getCPState(): CPState {
        // The flow from getUserDataSource is collected with a collector that writes the state into
        // the reference; if the request fails, the error is logged and NOT_JOIN_IN is returned.
        val userStatus = Ref.ObjectRef<CPState?>()
        userStatus.element = CPState.NOT_JOIN_IN
        try {
            getUserDataSource(false).collect(cpStateCollector(userStatus))
        } catch (e: Exception) {
            e.stacktraceFootprint(
                LogPriority.ERROR, "ユーザー情報へのアクセスに失敗しました")
        }
        return userStatus.element as CPState
    }
}
