/*
 * Keeps the SDK's process-wide state in one singleton: an AdfurikunMovie for each ad-unit id in
 * mMovieMap, the app listeners, the sets of registered listener objects, the play lock and the
 * current Activity. initSdk runs once. It gathers app and device info, preferences and the
 * advertising id, destroys any earlier movies and registers an ActivityLifecycleCallbacks that
 * pauses and resumes every movie as the app leaves and returns to the foreground. addAppId creates
 * a movie and attaches a listener built here; that listener posts each event to the app listener
 * on the main thread and passes it on to the matching object set. play takes a lock held in
 * playing with a 60-second expiry, which is released on close, on failure, when the playing
 * Activity is destroyed or when a later play finds it stale.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunAdNetwork.AdNetwork
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovie.ADFListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovie.MovieListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieType.AdType
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Adfurikun SDKの管理クラス
 *
 */
@SuppressLint("StaticFieldLeak")
object AdfurikunSdk {
    /** 動画広告のサウンド状態 */
    enum class Sound { OTHER, ENABLE, DISABLE }

    /** 動画広告の利用地域 */
    enum class Region { DEVICE, JAPAN, FOREIGN }

    /** 性別 */
    enum class Gender { OTHER, MALE, FEMALE }

    /** アプリ情報 */
    data class AppInfo(
        var packageName: String? = null,
        var appName: String? = null,
        var appVersionName: String? = null,
        var cachePath: String? = null,
        var filesPath: String? = null
    )

    /** デバイス情報 */
    data class DeviceInfo(
        var deviceType: Int = 0,
        var connectionType: Int = 0,
        var country: String? = null,
        var language: String? = null,
        var carrier: String? = null,
        var screenSize: DisplayMetrics? = null,
        var diskspace: String? = null
    )

    // Activity参照
    private var currentActivityRef: WeakReference<Activity> = WeakReference(null)

    /**
     * Read from a weak reference on every access, so it returns null once the Activity has been
     * garbage-collected or onRelease has cleared it; every caller must handle null.
     */
    internal val currentActivity: Activity?
        get() = currentActivityRef.get()

    // Adfurikun管理リスト
    internal val mMovieMap = Collections.synchronizedMap(HashMap<String, AdfurikunMovie>())
    /**
     * These sets are synchronized wrappers, so each add, remove and contains call locks on its
     * own. Iterating them is not locked by the wrapper, which is why the listeners below iterate
     * inside synchronized on the same set. Because the sets are hash-based, registering the same
     * object twice leaves one entry.
     */
    internal val mAdfurikunMovieObjectList = Collections.synchronizedSet(HashSet<AdfurikunMovieObject>())
    @JvmField
    internal val adfurikunObjectList = Collections.synchronizedSet(HashSet<AdfurikunObject>())
    @JvmField
    internal val lifeCycleObserverList = Collections.synchronizedSet(HashSet<AdfurikunLifeCycleObserver>())

    // activityのコールバック
    private var activityCallback: Application.ActivityLifecycleCallbacks? = null

    // リスナーの保持
    @JvmField
    internal var adfurikunListener: AdfurikunListener<MovieData>? = null

    /**
     * Receives events from non-banner movies through createMovieListener, while adfurikunListener
     * receives events from banner-type movies through createBannerListener. initSdk resets both
     * listeners to null.
     */
    @JvmField
    internal var adfurikunMovieListener: AdfurikunListener<MovieData>? = null

    // 初期化済みか
    private var initialized = false

    // 再生中か
    @JvmField
    internal var playing = false

    // 再生期限(ms)
    @JvmField
    internal var playExpiryTime: Long = 0

    // 再生残り時間(ms)
    @JvmField
    internal var remainingPlayTime: Long = 0

    // 広告ID
    @JvmStatic
    internal var limitAdTracking = false
        private set
    /**
     * Seeded synchronously from preferences in fetchAdvertisingInfoAsync. The async result
     * replaces it only when that result is non-blank and different.
     */
    @JvmStatic
    internal var advertisingId: String? = null
        private set
    /**
     * platformType and platformVersion are written together only by setPlatformInfo and stay null
     * until it is called.
     */
    @JvmStatic
    internal var platformType: String? = null
        private set
    @JvmStatic
    internal var platformVersion: String? = null
        private set

    // メインスレッド
    internal var mainThreadHandler: Handler? = null

    // コネクションマネージャー
    internal var connectivityManager: ConnectivityManager? = null

    // プリファレンス
    internal var glossomLibPreferences: SharedPreferences? = null
    /**
     * glossomLibPreferences and filePreferences stay null until initSdk opens them;
     * filePreferences uses the file name adfurikun_adpref.dat.
     */
    internal var filePreferences: SharedPreferences? = null

    // アプリ情報
    internal var appInfo: AppInfo? = null

    // デバイス情報
    internal var deviceInfo: DeviceInfo? = null

    // ユニットテスト用
    internal var unitTestMode = false

    // Context
    internal var appContext: Context? = null

    // Activity名
    internal var currentActivityName: String? = null
    /**
     * Class names of created Activities, in insertion order. Blank names are skipped. Each class
     * name is stored once even when several instances of that class exist, so destroying any one
     * instance removes the name for all of them.
     */
    internal val activityHierarchy: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())
    /**
     * Hash codes of Activities that have started and not yet stopped. The add that brings the size
     * to 1 marks the move to foreground, and the removal that brings it to 0 marks the move to
     * background. Because this is a list, a hash code added twice is kept as two entries.
     */
    private val activityHashes = Collections.synchronizedList(ArrayList<Int>())

    // 再生中Activity名
    @JvmField
    internal var playingActivityName: String? = null


    /**
     * Runs when the object is first loaded, after the property initializers above. It resets the
     * registries and both listeners to a known empty starting state.
     */
    init {
        mMovieMap.clear()
        mAdfurikunMovieObjectList.clear()
        adfurikunObjectList.clear()
        lifeCycleObserverList.clear()
        activityHashes.clear()
        adfurikunListener = null
        adfurikunMovieListener = null
    }

    /**
     * 準備完了の通知
     * @param obj 読込みを行ったインスタンス
     */
    private fun notifyMovieObject(obj: AdfurikunMovieObject) {
        // Replays the ready state to an object registered after its movie may already have loaded.
        // If the movie for obj.mAppId is prepared, obj gets onPrepareSuccess at once and the
        // movie's need-notify flag is cleared; otherwise the flag is set so the movie reports
        // readiness later. The second argument is true only when the mediator's mLoadMode equals
        // 2. If no movie exists for the id, nothing happens.
        mMovieMap[obj.mAppId]?.run adfurikunMovie@ {
            if (isPrepared) {
                // ロードモード 2 の場合は true を通知
                obj.onPrepareSuccess(mAppId, mMediater?.mLoadMode == 2)
                setNeedNotify(false)
            } else {
                setNeedNotify(true)
            }
        }
    }

    /**
     * 準備完了の通知
     * @param obj 読込みを行ったインスタンス
     */
    private fun notifyObject(obj: AdfurikunObject) {
        // Does the same replay as notifyMovieObject, but for objects in the banner-side set
        // adfurikunObjectList.
        mMovieMap[obj.mAppId]?.run adfurikunMovie@ {
            if (isPrepared) {
                obj.onPrepareSuccess(mAppId, mMediater?.mLoadMode == 2)
                setNeedNotify(false)
            } else {
                setNeedNotify(true)
            }
        }
    }

    /**
     * Adfurikun拡張ライフ◯サイクル監視登録
     * @param observer    Adfurikun拡張ライフ◯サイクル監視のインスタンス
     */
    @JvmStatic
    internal fun addAfurikunLifeCycleObserver(observer: AdfurikunLifeCycleObserver?) {
        // Null observers are ignored, an observer that is already present is not added twice, and
        // any exception thrown while adding is swallowed.
        if (observer == null) return
        try {
            lifeCycleObserverList.add(observer)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * AdfurikunMovieObject追加
     * @param adfurikunMovieObject    AdfurikunMovieObjectのインスタンス
     */
    @JvmStatic
    internal fun addAfurikunMovieObject(adfurikunMovieObject: AdfurikunMovieObject?) {
        if (adfurikunMovieObject == null) return
        // The object is added before the notify call, so it is already in the set if the movie
        // fires its own events while the replay is running.
        try {
            mAdfurikunMovieObjectList.add(adfurikunMovieObject)
            notifyMovieObject(adfurikunMovieObject)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * AdfurikunObject追加
     * @param adfurikunObject   AdfurikunObjectのインスタンス
     */
    @JvmStatic
    internal fun addAfurikunObject(adfurikunObject: AdfurikunObject?) {
        if (adfurikunObject == null) return
        try {
            adfurikunObjectList.add(adfurikunObject)
            // An exception thrown by the replay is swallowed, and the object stays registered.
            notifyObject(adfurikunObject)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * appIdを追加して AdfurikunMovie 初期化
     * @param           appId   広告枠ID
     * @param adType 広告枠タイプ
     */
    @JvmStatic
    internal fun addAppId(appId: String?, adType: AdType, isStartAutoLoad: Boolean = true) {
        // addMovie creates a movie only for a new, non-null appId. sendAdnwCriticalError is still
        // called for the id when the movie already existed.
        addMovie(appId, getAdTypeCode(adType), isStartAutoLoad)
        AdfurikunEventTracker.sendAdnwCriticalError(appId)
    }

    /**
     * デバイス情報作成
     * @param context  Context
     */
    private fun createDeviceInfo(context: Context): DeviceInfo {
        // Every field is read once, at init time. Nothing in this object refreshes values such as
        // the connection type or free disk space afterward.
        return DeviceInfo(
            GlossomAdsDevice.getDeviceType(context),
            GlossomAdsDevice.getConnectionType(context),
            GlossomAdsDevice.getCountryName(context),
            GlossomAdsDevice.getLocalLanguage(context),
            GlossomAdsDevice.getCarrierName(context),
            GlossomAdsUtils.getScreenSize(context),
            FileUtil.getDataFreeSpaceToMega()
        )
    }

    /**
     * SDK 初期化
     * @param context 親コンテキスト
     */
    private fun initSdk(context: Context) {
        // Guarded by initialized, so after the first successful run, further calls through init,
        // initLocal or initToUnity do nothing. The flag is set only at the very end, so an
        // exception partway through leaves it false, and the next call runs the whole setup again.
        if (!initialized) {
            appContext = context.applicationContext
            // Bound to the main looper. runOnMainThread and every listener callback post their
            // work through this handler.
            mainThreadHandler = Handler(context.mainLooper)
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            // Kept as null, rather than cast, when the system service is not a
            // ConnectivityManager.
            connectivityManager = if (manager is ConnectivityManager) manager else null

            // プリファレンス
            glossomLibPreferences = GlossomAdsPreferencesUtil.getDefaultSharedPreferences(context)
            filePreferences = GlossomAdsPreferencesUtil.getSharedPreferences(
                context,
                "adfurikun_adpref.dat"
            )

            // 情報取得
            appInfo = createAppInfo(context)
            deviceInfo = createDeviceInfo(context)
            FileUtil.getAdfTrackingId()
            activityHierarchy.clear()

            // 各種初期化
            LogUtil.initWithContext(context)
            // Relies on appContext, which is assigned at the start of this block.
            fetchAdvertisingInfoAsync()
            val bundle = Util.getBundle(context)
            if (bundle != null) {
                // Reads flags from the bundle returned by Util.getBundle; a missing key counts as
                // false. The staging flag only ever switches the server type to staging and never
                // switches it back.
                if (bundle.getBoolean("adfurikun_staging_server", false)) {
                    // ステージングサーバー
                    AdrurikunBuildConfig.serverType = ApiAccessUtil.SERVER_TYPE_STAGING
                    LogUtil.debug_i("adfurikun", "Adfurikun SDK staging server")
                }
                AdfurikunMovieOptions.disableAdNetworkInfoCache =
                    bundle.getBoolean("disable_adnetwork_info_cache", false)
            }
            AdfurikunCrashReportHandler.init()
            // Destroys any movies and clears the registries left from before initialization. Only
            // ids added after this point remain, so an addAppId made before init has to be
            // repeated.
            destroyAllMovies()
            LogUtil.debug_i("adfurikun", "Adfurikun SDK version : $version")
            if (!unitTestMode) AdfurikunAdNetworkChecker.check(context)
            GlossomAdsEventTracker.initialize("POST")
            AdfurikunEventTracker.sendCrashLog() // initSDK初回呼び時のみ実行
            AdfurikunPlayedPoint.sendPlayedPoint(false)
            // Clears the play lock and both app listeners, so the SDK starts with no play in
            // progress and no one listening.
            releaseAdPlaying()
            adfurikunListener = null
            adfurikunMovieListener = null

            // Lifecycle callbacks are registered only when the context is an Activity or an
            // Application. Any other Context gets no automatic foreground or background handling.
            if (context is Activity) {
                registerActivityCallback(context.application)
            } else if (context is Application) {
                registerActivityCallback(context)
            }
            initialized = true
        }
    }

    /**
     * 準備完了を通知
     */
    private fun notifyAdListenerPrepared() {
        // Replays the ready state to a newly set banner-side listener for every movie in the map,
        // not only banner movies. A prepared movie calls both onPrepareSuccess overloads; the
        // second one gets true only when mLoadMode is 2.
        mMovieMap.entries.forEach { entry ->
            entry.value.run adfurikunMovie@ {
                if (isPrepared) {
                    adfurikunListener?.onPrepareSuccess(mAppId)
                    adfurikunListener?.onPrepareSuccess(mAppId, mMediater?.mLoadMode == 2)
                    setNeedNotify(false)
                } else {
                    setNeedNotify(true)
                }
            }
        }
    }

    /**
     * 準備完了を通知
     */
    private fun notifyMovieListenerPrepared() {
        // Does the same replay for adfurikunMovieListener, also across every movie in the map.
        mMovieMap.entries.forEach { entry ->
            entry.value.run adfurikunMovie@ {
                if (isPrepared) {
                    adfurikunMovieListener?.onPrepareSuccess(mAppId)
                    adfurikunMovieListener?.onPrepareSuccess(mAppId, mMediater?.mLoadMode == 2)
                    setNeedNotify(false)
                } else {
                    setNeedNotify(true)
                }
            }
        }
    }

    /**
     * 全ての AdfurikunMovie と コールバックをクリア
     */
    private fun destroyAllMovies() {
        try {
            // Iterates over a copy of the keys, so removing entries from the map inside the loop
            // does not disturb the iteration. If one onDestroy throws, the loop stops, but the
            // three sets are still cleared afterward.
            mMovieMap.keys.toList().forEach { id ->
                mMovieMap.remove(id)?.onDestroy()
            }
        } catch (e: Exception) {
            // Do nothing
        }
        mAdfurikunMovieObjectList.clear()
        adfurikunObjectList.clear()
        lifeCycleObserverList.clear()
    }

    /**
     * デバイスIDの状態
     * @return 2: 非パーソナライズ広告, 3: パーソナライズ広告
     */
    @JvmStatic
    internal val deviceIdStatus: Int
        get() = if (advertisingIdByLimitAdTracking.isBlank()) 2 else 3

    /**
     * SDKでセットされたユーザーステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val hasUserConsent: Boolean?
        get() = AdfurikunMovieOptions.hasUserConsent

    /**
     * SDKでセットされたユーザーステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val hasUserConsentToUnity: Boolean
        get() = AdfurikunMovieOptions.hasUserConsent ?: false

    /**
     * SDK側へ渡す広告ネットワーク表示順のリストを取得する
     * @param appId 広告ID
     * @return 広告ネットワーク表示順のリスト
     */
    @JvmStatic
    internal fun getOrderAdNetworkList(appId: String?): List<String> = TestModeInfo.getOrderAdNetworkList(appId)

    /**
     * SDKでセットされた動画広告の利用地域を取得する
     * @return 地域
     */
    @JvmStatic
    val region: Region
        get() = AdfurikunMovieOptions.region

    /**
     * SDKでセットされた13歳未満のユーザーステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val isChildDirected: Boolean?
        get() = AdfurikunMovieOptions.isChildDirected

    /**
     * SDKでセットされた13歳未満のユーザーステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val isChildDirectedToPlugin: Boolean
        get() = AdfurikunMovieOptions.isChildDirected ?: false

    /**
     * 初期化
     * @param activity Activity
     */
    @JvmStatic
    internal fun initLocal(activity: Activity?) {
        // Unlike init, this stores the Activity as current before initializing, so currentActivity
        // is set even when initSdk has already run. A null activity does nothing.
        activity?.let {
            setActivity(it)
            initSdk(it)
        }
    }

    /**
     * 初期化（ユーザーから呼ばれる）
     * @param context Context
     */
    @JvmStatic
    fun init(context: Context?) {
        // A null context does nothing. This does not set the current Activity; setActivity or the
        // lifecycle callbacks do that.
        context?.let { initSdk(it) }
    }

    /**
     * 初期化（Unity用）
     * @param activity Activity
     */
    @JvmStatic
    fun initToUnity(activity: Activity?) {
        activity?.let {
            initSdk(activity)
            // Only on the first call after initialization, records the Activity's name and adds
            // its hash to activityHashes. The callbacks are registered while this Activity is
            // already started, so without this hash its later onActivityStopped would find nothing
            // to remove and the move to background would not be detected.
            if (initialized && currentActivityName == null) {
                currentActivityName = activity.javaClass.name
                activityHashes.add(activity.hashCode())
            }
        }
    }

    /**
     * 広告ネットワークテストモードか
     * @return true : テストモードである false : テストモードではない
     */
    @JvmStatic
    val isAdNetworkTestMode: Boolean
        get() = TestModeInfo.isAdNetworkTestMode()

    /**
     * ネットワークへ接続
     * @return true : 接続 false : 未接続
     */
    @JvmStatic
    internal val isConnected: Boolean
        get() = Util.isConnected(connectivityManager)

    /**
     * SDKでセットされたGoogle Families Policyのステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val isGoogleFamiliesPolicy: Boolean?
        get() = AdfurikunMovieOptions.isGoogleFamiliesPolicy

    /**
     * SDKでセットされたGoogle Families Policyのステータスを返す
     * @return ユーザーステータスの値
     */
    @JvmStatic
    val isGoogleFamiliesPolicyToPlugin: Boolean
        get() = AdfurikunMovieOptions.isGoogleFamiliesPolicy ?: false

    /**
     * 広告の準備済みチェック
     * @param appId アプリID
     * @return true : 準備済み false : 未準備
     */
    @JvmStatic
    internal fun isPrepared(appId: String?): Boolean {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "isPrepared called, result: ${mMovieMap[appId]?.mMediater?.playableList?.size ?: 0}")
        // Logs the size of the mediator's playable list, or 0 when there is no movie or mediator.
        // When the result is false, an isPrepared error event is sent. forceResume runs on every
        // call for a known id, whether or not the movie is prepared. An unknown appId returns
        // false and does neither.
        return mMovieMap[appId]?.run adfurikunMovie@ {
            isPrepared.also {
                if (!it) AdfurikunEventTracker.sendIsPreparedError(mMediater)
                mMediater?.forceResume()
            }
        } ?: false
    }

    /**
     * テストモード広告か判定
     * @param appId アプリID
     * @param adNetworkKey 広告ネットワークキー
     * @return true : テストモード広告 false : テストモード広告ではない
     */
    @JvmStatic
    internal fun isTargetAdNetwork(appId: String, adNetworkKey: String): Boolean = TestModeInfo.isTargetAdNetwork(appId, adNetworkKey)

    /**
     * テストデバイスか判定
     * @return true : テストデバイス false : テストデバイスではない
     * @throws NoSuchAlgorithmException
     */
    @JvmStatic
    internal val isTestDevice: Boolean
        /**
         * The getter can throw NoSuchAlgorithmException from TestModeInfo, so callers have to
         * handle it.
         */
        @Throws(NoSuchAlgorithmException::class)
        get() = TestModeInfo.isTestDevice()

    /**
     * テストモード中か
     * @return true : テストモード false : テストモードではない
     */
    @JvmStatic
    fun isTestMode(appId: String?): Boolean = mMovieMap[appId]?.isTestMode ?: false

    /**
     * 動画広告の読込み
     * @param appId アプリID
     */
    @JvmStatic
    internal fun load(appId: String?, timeout: Float = 0f) {
        // Does nothing for an appId that has not been added. The timeout is passed through
        // unchanged, including the default 0f.
        mMovieMap[appId]?.load(timeout)
    }

    /**
     * Activityの解放
     */
    @JvmStatic
    fun onRelease() {
        // Only clears the Activity reference. The Activity name, activityHierarchy, activityHashes
        // and the registered lifecycle callbacks are left as they are.
        currentActivity?.let {
            currentActivityRef = WeakReference(null)
        }
    }

    /**
     * 再開
     */
    @JvmStatic
    internal fun onResume(appId: String?) {
        // Ignored until initSdk has completed, even when a movie for the id already exists.
        if (initialized) {
            mMovieMap[appId]?.resume()
        }
    }

    /**
     * 動画広告の再生
     * @param appId アプリID
     */
    @JvmStatic
    @JvmOverloads
    internal fun play(appId: String?, customParams: Map<String, String>? = null) {
        if (customParams?.isNotEmpty() == true) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "play called, customParams: $customParams")
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "play called")
        }

        // Recovers a stale lock: when the play lock is held, no playing Activity was ever
        // recorded, and the expiry has passed, the lock is released. Example: a play at t=0 sets
        // the expiry to 60000 ms; a play call at t=61000 with playingActivityName still null
        // releases the lock and then proceeds normally.
        if (playing && playingActivityName.isNullOrBlank() && (playExpiryTime > 0 && System.currentTimeMillis() > playExpiryTime)) {
            releaseAdPlaying()
        }

        if (!playing) {
            mMovieMap[appId]?.run {
                 // Banner-mode movies never take the lock, so playing stays false and repeated
                 // plays are allowed. All other movies take the lock and get the 60-second expiry.
                 playing = if (isBannerMode) {
                     LogUtil.detail_e("adfurikun", "Playの静止画面")
                     false
                } else {
                     LogUtil.detail_e("adfurikun", "Playの動画画面")
                     true
                }
                // 再生期限は60秒後
                if (playing) playExpiryTime = System.currentTimeMillis() + 60000L
                // The movie's own play runs after the lock is taken, so events it fires see
                // playing already true.
                play(customParams)
            }
        } else {
            // A play call made while the lock is held is only logged; no listener is told that the
            // play was refused.
            LogUtil.detail_e("adfurikun", "Playの連続実行は禁止！")
        }
    }

    /**
     * 一時停止
     */
    @JvmStatic
    internal fun onPause(appId: String?) {

    }

    /**
     * Adfurikun拡張ライフ◯サイクル監視解除
     * @param observer    Adfurikun拡張ライフ◯サイクル監視のインスタンス
     */
    @JvmStatic
    internal fun removeAfurikunLifeCycleObserver(observer: AdfurikunLifeCycleObserver?) {
        if (observer == null) return
        try {
            if (lifeCycleObserverList.contains(observer)) {
                lifeCycleObserverList.remove(observer)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * AdfurikunMovieObject削除
     * @param adfurikunMovieObject    AdfurikunMovieObjectのインスタンス
     */
    @JvmStatic
    internal fun removeAfurikunMovieObject(adfurikunMovieObject: AdfurikunMovieObject?) {
        if (adfurikunMovieObject == null) return
        try {
            // Releases the play lock on every call, even when the object was never registered.
            releaseAdPlaying()
            if (mAdfurikunMovieObjectList.contains(adfurikunMovieObject)) {
                mAdfurikunMovieObjectList.remove(adfurikunMovieObject)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * AdfurikunObject削除
     * @param adfurikunObject   AdfurikunObjectのインスタンス
     */
    @JvmStatic
    internal fun removeAfurikunObject(adfurikunObject: AdfurikunObject?) {
        if (adfurikunObject == null) return
        try {
            if (adfurikunObjectList.contains(adfurikunObject)) {
                adfurikunObjectList.remove(adfurikunObject)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * AdfurikunMovie 破棄
     * @param appId アプリID
     */
    @JvmStatic
    fun removeAppId(appId: String?) {
        try {
            if (initialized) {
                // Ignored before initialization. The movie is removed from the map before
                // onDestroy runs, so lookups made during destruction no longer find it.
                mMovieMap.takeIf { it.containsKey(appId) }?.remove(appId)?.onDestroy()
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * 即時にログ送信のための重点エラー送信
     * @param appId 広告ID
     * @param message エラーメッセージ
     */
    @JvmStatic
    fun sendSevereError(appId: String?, message: String?) {
        // Passes the mediator of the movie for this id, or null when the id is unknown.
        AdfurikunEventTracker.sendSevereError(
            mMovieMap[appId]?.mMediater,
            message,
            appId = appId
        )
    }

    /**
     * 広告ネットワークのテストモードの有効無効設定
     * @param isTestMode true : テストモード false : テストモードではない
     */
    @JvmStatic
    fun setAdNetworkTestMode(isTestMode: Boolean) {
        TestModeInfo.setAdNetworkTestMode(isTestMode)
    }

    /**
     * 動画広告のリスナー設定
     * @param listener 動画広告のリスナー
     */
    @JvmStatic
    internal fun setAdfurikunListener(listener: AdfurikunListener<MovieData>?, isPrepareReturn: Boolean = true) {
        // When isPrepareReturn is true, onPrepareSuccess is replayed at once for every movie that
        // is already prepared, so a listener set after loading still learns that its ads are
        // ready.
        adfurikunListener = listener
        if (isPrepareReturn) {
            notifyAdListenerPrepared()
        }
    }

    /**
     * 動画広告のリスナー設定
     * @param listener 動画広告のリスナー
     */
    @JvmStatic
    internal fun setAdfurikunMovieListener(listener: AdfurikunListener<MovieData>?, isPrepareReturn: Boolean = true) {
        // Same as setAdfurikunListener, but for the movie-side listener and its replay.
        adfurikunMovieListener = listener
        if (isPrepareReturn) {
            notifyMovieListenerPrepared()
        }
    }

    /**
     * 動画広告のサウンド状態の取得
     * @return サウンド状態
     */
    @JvmStatic
    val adfurikunMovieSoundState: Sound
        get() = AdfurikunMovieOptions.soundStatus

    /**
     * 動画広告のサウンド状態の設定
     * @param state true : 有効にする false : 有効にしない
     */
    @JvmStatic
    fun setAdfurikunMovieSoundState(state: Boolean) {
        // This method can set only ENABLE or DISABLE, never OTHER.
        if (state) {
            AdfurikunMovieOptions.soundStatus = Sound.ENABLE
        } else {
            AdfurikunMovieOptions.soundStatus = Sound.DISABLE
        }
    }

    /**
     * Activityの設定
     * @param activity Activity
     */
    @JvmStatic
    fun setActivity(activity: Activity?) {
        // Replaces the weak reference, appContext and the main handler on every call, even before
        // initSdk. The Activity name is added to activityHierarchy only after initialization.
        activity?.let {
            currentActivityRef = WeakReference(it)
            appContext = it.applicationContext
            mainThreadHandler = Handler(it.mainLooper)
            if (initialized) {
                addActivityHierarchy(it.javaClass.name)
            }
        }
    }

    /**
     * 13歳未満のユーザーステータスを設定する
     * @param isChildDirected 設定したい値
     */
    @JvmStatic
    fun setChildDirected(isChildDirected: Boolean?) {
        // null stores "not set"; the ToPlugin getter reports null as false.
        AdfurikunMovieOptions.isChildDirected = isChildDirected
    }

    /**
     * 13歳未満のユーザーステータスを設定する
     * 例）13歳未満： true, 13歳以上 false
     * @param isChildDirected 設定したい値
     */
    @JvmStatic
    fun setChildDirectedToPlugin(isChildDirected: Boolean) {
        AdfurikunMovieOptions.isChildDirected = isChildDirected
    }

    /**
     * デバッグモードの設定
     * @param isDebugMode true： デバッグ情報を出す false： デバッグ情報を出さない
     */
    @JvmStatic
    fun setDebugMode(isDebugMode: Boolean) {
        // Sets both LogUtil flags, the general one and the FromFunction one, to the same value.
        LogUtil.setDebugMode(isDebugMode)
        LogUtil.setDebugModeFromFunction(isDebugMode)
    }

    /**
     * ログの詳細出力設定
     * @param isDetailLog true： ログの詳細を出す false： ログの詳細を出さない
     */
    @JvmStatic
    fun setDetailLog(isDetailLog: Boolean) {
        // Like setDebugMode, this sets both LogUtil flags for detailed logging.
        LogUtil.setDetailLog(isDetailLog)
        LogUtil.setDetailLogFromFunction(isDetailLog)
    }

    /**
     * Google Families Policyのステータスを設定する
     * @param isGoogleFamiliesPolicy 設定したい値
     */
    @JvmStatic
    fun setGoogleFamiliesPolicy(isGoogleFamiliesPolicy: Boolean?) {
        AdfurikunMovieOptions.isGoogleFamiliesPolicy = isGoogleFamiliesPolicy
    }

    /**
     * Google Families Policyのステータスを設定する
     * 例）通知: true, 非通知: false
     * @param isGoogleFamiliesPolicy 設定したい値
     */
    @JvmStatic
    fun setGoogleFamiliesPolicyToPlugin(isGoogleFamiliesPolicy: Boolean) {
        AdfurikunMovieOptions.isGoogleFamiliesPolicy = isGoogleFamiliesPolicy
    }

    /**
     * ユーザーステータスを設定する
     * @param hasUserConsent 設定したい値
     */
    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean?) {
        // null stores "not set"; hasUserConsentToUnity reports null as false.
        AdfurikunMovieOptions.hasUserConsent = hasUserConsent
    }

    /**
     * ユーザーステータスを設定する
     * 例）パーソナライズド広告： true, 非パーソナライズド広告： false
     * @param hasUserConsent 設定したい値
     */
    @JvmStatic
    fun setHasUserConsentToUnity(hasUserConsent: Boolean) {
        AdfurikunMovieOptions.hasUserConsent = hasUserConsent
    }

    /**
     * Nativeの広告同時ロード数を設定する
     * @param count 広告同時ロード数
     */
    @JvmStatic
    fun setNativeLoadingConcurrentCount(count: Int) {
        // The single-argument form passes wait = false and an interval of 500 ms to the
        // three-argument setting.
        AdfurikunMovieOptions.setNativeLoadingConcurrent(count, false, 500L)
    }

    /**
     * 動画広告の利用地域を設定する
     * @param region 地域
     */
    @JvmStatic
    fun setRegion(region: Region) {
        AdfurikunMovieOptions.region = region
    }

    /**
     * 広告ごとに広告ID表示順の設定
     * @param appId アプリID
     * @param adNetworks 広告ネットワーク表示順のリスト
     */
    @JvmStatic
    fun setTestAdsOrder(appId: String, vararg adNetworks: AdNetwork) {
        TestModeInfo.setTestAdsOrder(appId, *adNetworks)
    }

    /**
     * テストデバイスの設定
     * @param deviceIds テストデバイス広告IDのリスト
     */
    @JvmStatic
    fun setTestDevices(vararg deviceIds: String = arrayOf("")) {
        TestModeInfo.setTestDevices(*deviceIds)
    }

    /**
     * FANを広告ネットワークのテストモード用のデバイス広告ID設定
     * @param hash デバイス広告IDのハッシュ値
     */
    @JvmStatic
    fun setTestFANHash(hash: String) {
        TestModeInfo.setTestFANHash(hash)
    }

    /**
     * トラッキングIDの設定
     * @param appId アプリID
     * @param trackingId トラッキングID
     */
    @JvmStatic
    fun setTrackingId(appId: String?, trackingId: Map<String, String>?) {
        mMovieMap[appId]?.setTrackingId(trackingId)
    }

    /**
     * 広告枠IDの広告タイプ間違いのエラーイベント送信
     * @param appId 導入広告枠ID
     * @param useAdType 現状の広告枠IDの広告タイプ
     * @param getinfoAdType 正常な広告枠IDの広告タイプ
     */
    @JvmStatic
    internal fun validateAppIdError(appId: String, useAdType: Int, getinfoAdType: Int) {
        // Destroys and removes the movie first, so later calls with this appId find nothing until
        // addAppId is called again. It then logs both type names through getAdTypeName and
        // forwards the error. Example: an id declared as reward (12) that is actually interstitial
        // (14) logs MovieReward against Interstitial.
        mMovieMap.remove(appId)?.onDestroy()
        LogUtil.debug_severe("It is different from the ad type that is declared.(correct ad type is ${getAdTypeName(getinfoAdType)})")
        LogUtil.debug_e("adfurikun", "*******************************************************")
        LogUtil.debug_e("adfurikun", "It is different from the adType that is declared.")
        LogUtil.debug_e("adfurikun", "Please make sure AppID is not wrongg.")
        LogUtil.debug_e("adfurikun", "広告枠の種類が申告されているものと違うようです。")
        LogUtil.debug_e("adfurikun", "広告枠IDが間違っていないか確認してください。")
        LogUtil.debug_e("adfurikun", "アプリの広告枠の種類: ${getAdTypeName(useAdType)}")
        LogUtil.debug_e("adfurikun", "申請中の広告枠の種類: ${getAdTypeName(getinfoAdType)}")
        LogUtil.debug_e("adfurikun", "*******************************************************")
        AdfurikunEventNotification.validateAppIdError(appId, useAdType, getinfoAdType)
    }

    /**
     * 特定のAppIdに対して、キャッシュ機能を日時に関係無く利用する場合
     * @param appId アプリID
     */
    fun addStartupCacheRegardlessOfExpiring(appId: String?) {
        // Null or blank ids are ignored.
        if (!appId.isNullOrBlank()) AdfurikunMovieOptions.startupCacheRegardlessOfExpiringList.add(appId)
    }

    /**
     * 特定のAppIdに対して、キャッシュ機能の日時に関係無く利用するを解除する場合
     * @param appId アプリID
     */
    fun removeStartupCacheRegardlessOfExpiring(appId: String?) {
        if (!appId.isNullOrBlank()) AdfurikunMovieOptions.startupCacheRegardlessOfExpiringList.remove(appId)
    }

    /**
     * メインスレッドに登録
     * @param runnable 接続後のタスク
     */
    internal fun runOnMainThread(runnable: Runnable) {
        // If initSdk or setActivity has not yet created the handler, the task is silently dropped.
        mainThreadHandler?.post(runnable)
    }

    internal fun runOnMainThread(runnable: Runnable, delay: Long) {
        // delay is in milliseconds, as Handler.postDelayed expects; the task is dropped when there
        // is no handler.
        mainThreadHandler?.postDelayed(runnable, delay)
    }

    /**
     * キャッシュの有効無効を設定
     * @param isEnable
     */
    fun setEnableStartupCache(isEnable: Boolean) {
        AdfurikunMovieOptions.isEnableStartupCache = isEnable
    }

    /**
     * Nativeの広告同時ロード数を設定する
     * @param count 広告同時ロード数
     * @param wait ロード時に待機するか
     * @param interval 待機間隔
     */
    @JvmStatic
    fun setNativeLoadingConcurrentCount(count: Int, wait: Boolean, interval: Long) {
        AdfurikunMovieOptions.setNativeLoadingConcurrent(count, wait, interval)
    }

    /**
     * アプリ情報作成
     * @param context  Context
     */
    private fun createAppInfo(context: Context?): AppInfo {
        return AppInfo(
            GlossomAdsDevice.getPackageName(context),
            GlossomAdsDevice.getAppName(context),
            GlossomAdsDevice.getAppVersionName(context),
            context?.cacheDir?.path,
            context?.filesDir?.path
        )
    }

    /**
     * 広告IDを非同期で取得
     */
    internal fun fetchAdvertisingInfoAsync() {
        appContext?.let { contxt ->
            advertisingId = GlossomAdsDevice.getPreferencesAdvertisingId(contxt)
            GlossomAdsDevice.getAdvertisingInfo(
                0,
                object : GlossomAdsDevice.AdvertisingInfoCallback {
                    override fun finishAdvertisingInfo(_advertisingId: String?, _limitAdTracking: Boolean) {
                        // Keeps the stored id when the new id is blank, but limitAdTracking is
                        // updated either way.
                        if (!_advertisingId.isNullOrBlank() && _advertisingId != advertisingId) {
                            advertisingId = _advertisingId
                            LogUtil.debug_i("adfurikun", "this deviceId : $advertisingId")
                        }
                        limitAdTracking = _limitAdTracking
                    }
                }
            )
        }
    }

    /**
     * 最後の Activity が停止したか
     * @param activity 最後の Activity
     * @return true: すべての Activity が非表示の場合 false: そうでない場合
     */
    private fun checkLastActivityPaused(activity: Activity): Boolean {
        // True only when this Activity's hash was present and removing it emptied the list.
        // Example: with [A, B], stopping B leaves [A] and returns false; stopping A then returns
        // true. A hash not in the list returns false.
        return try {
            (activityHashes.size > 0 && activityHashes.remove(activity.hashCode()) && activityHashes.size == 0)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Activity 削除
     * @param activityName activity名
     */
    private fun removeActivityHierarchy(activityName: String?) {
        try {
            if (!activityName.isNullOrBlank()) {
                activityHierarchy.remove(activityName)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * MovieListener作成
     */
    private fun createMovieListener(): MovieListener<MovieData> {
        // A new listener is built for each non-banner movie. Each event is posted to
        // adfurikunMovieListener on the main thread, and the listener field is read when the post
        // runs, not when the event arrives. The event is then delivered synchronously, on the
        // calling thread, to every registered AdfurikunMovieObject.
        return object : MovieListener<MovieData> {
            override fun onAdClose(movieData: MovieData) {
                // Close and failure release the play lock before any listener runs, so a listener
                // can call play again straight away.
                releaseAdPlaying()
                mainThreadHandler?.post { adfurikunMovieListener?.onAdClose(movieData) }
                // Holds the set's lock while iterating. An exception from one object stops
                // delivery to the objects after it.
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onAdClose(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onFailedPlaying(movieData: MovieData, movieError: AdfurikunMovieError?) {
                releaseAdPlaying()
                mainThreadHandler?.post { adfurikunMovieListener?.onFailedPlaying(movieData, movieError) }
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onFailedPlaying(movieData, movieError) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onFinishedPlaying(movieData: MovieData) {
                mainThreadHandler?.post { adfurikunMovieListener?.onFinishedPlaying(movieData) }
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onFinishedPlaying(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onPrepareFailure(app_id: String?, movieError: AdfurikunMovieError?) {
                mainThreadHandler?.post { adfurikunMovieListener?.onPrepareFailure(app_id, movieError) }
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onPrepareFailure(app_id, movieError) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onPrepareSuccess(app_id: String?, isLatencyLoaded: Boolean) {
                // The app listener gets the one-argument onPrepareSuccess without isLatencyLoaded;
                // the registered objects get both arguments.
                mainThreadHandler?.post { adfurikunMovieListener?.run { onPrepareSuccess(app_id) } }
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onPrepareSuccess(app_id, isLatencyLoaded) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onStartPlaying(movieData: MovieData) {
                mainThreadHandler?.post { adfurikunMovieListener?.onStartPlaying(movieData) }
                synchronized(mAdfurikunMovieObjectList) {
                    try {
                        mAdfurikunMovieObjectList.forEach { it.onStartPlaying(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * 動画広告の追加
     * @param appId アプリID
     * @param adType 広告種別
     */
    private fun addMovie(appId: String?, adType: Int, isStartAutoLoad: Boolean) {
        // Null or duplicate appIds are ignored, so the adType and auto-load flag from the first
        // registration of an id are kept.
        if (appId != null && !mMovieMap.containsKey(appId)) {
            val movie = AdfurikunMovie(appId, adType, isStartAutoLoad)
            when (adType) {
                // Codes 9 and 23 get the banner-side listener, which reports to adfurikunListener
                // and adfurikunObjectList; all other codes get the movie-side one. Through
                // getAdTypeCode, BANNER_INTERSTITIAL maps to 23 and takes this branch, while
                // BANNER maps to 21 and does not.
                9, 23 -> {
                    movie.setAdfurikunListener(createBannerListener())
                }
                else -> {
                    movie.setAdfurikunMovieListener(createMovieListener())
                }
            }
            mMovieMap[appId] = movie
            LogUtil.debug("adfurikun", "Add ${getAdTypeName(adType)} appId : $appId")
        }
    }

    /**
     * AdTypeからAdTypeIDに変換
     * @param adType AdTypeのインスタンス
     */
    private fun getAdTypeCode(adType: AdType): Int = when (adType) {
        // The when covers every AdType, so adding an enum value forces a new branch here.
        // NATIVE_AD and BANNER_NATIVE_PANEL share code 15.
        AdType.REWARD -> 12
        AdType.INTERSTITIAL -> 14
        AdType.NATIVE_AD, AdType.BANNER_NATIVE_PANEL -> 15
        AdType.RECTANGLE -> 17
        AdType.BANNER_INTERSTITIAL -> 23
        AdType.BANNER -> 21
        AdType.APP_OPEN_AD -> 27
    }

    /**
     * AdTypeNameの取得
     * @param adType 広告種別ID
     * @return AdTypeNameの文字列
     */
    @JvmStatic
    internal fun getAdTypeName(adType: Int): String = when (adType) {
        // Names more codes than getAdTypeCode produces, since codes can also come from other
        // places; any code not listed is named Unknown.
        0, 21 -> "Banner"
        9, 14, 23 -> "Interstitial"
        7, 17, 26 -> "Rectangle"
        12 -> "MovieReward"
        15, 24 -> "NativeAd"
        27 -> "AppOpenAd"
        else -> "Unknown"
    }

    /**
     * 広告ID取得
     * @return limitAdTrackingがfalseの時のみ返す
     */
    @JvmStatic
    internal val advertisingIdByLimitAdTracking: String
        get() = if (!limitAdTracking) advertisingId ?: "" else ""

    /**
     * Activityのライフサイクルコールバック登録
     * @param application  Application
     */
    private fun registerActivityCallback(application: Application?) {
        // Registered at most once per process and never unregistered, so a later call with a
        // different Application registers nothing.
        if (activityCallback == null) {
            activityCallback = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Records the created Activity as current. If an ad is playing, the new
                    // Activity is taken as the one showing it, so destroying it later releases the
                    // lock.
                    currentActivityName = activity.javaClass.name
                    addActivityHierarchy(currentActivityName)
                    if (playing) {
                        playingActivityName = currentActivityName
                    }
                    if (initialized) {
                        mMovieMap.values.forEach { it.notifyActivityCreated(activity) }
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    val activityName = activity.javaClass.name
                    if (currentActivityName == activityName) {
                        // Set to an empty string rather than null, so the null check in
                        // initToUnity does not register that Activity again.
                        currentActivityName = ""
                    }
                    removeActivityHierarchy(activityName)
                    AdfurikunEventUiHierarchy.sendAfterPlaying(activityName)
                    // Releases the lock only when this Activity is the recorded player. When no
                    // playing Activity was recorded, release is left to the expiry check in play.
                    if (playing && !playingActivityName.isNullOrBlank() && playingActivityName == activityName) {
                        releaseAdPlaying()
                    }
                    if (initialized) {
                        mMovieMap.values.forEach { it.notifyActivityDestroyed(activity) }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    AdfurikunPlayedPoint.setBackground(activity.javaClass.name)
                }

                override fun onActivityStarted(activity: Activity) {
                    // Move to foreground: only the start that takes activityHashes from 0 to 1
                    // entries resumes every movie and observer.
                    if (checkFirstActivityStarted(activity)) {
                        if (initialized) {
                            AdfurikunEventTracker.setResumeTime()
                            mMovieMap.values.forEach {
                                it.resume()
                            }
                            lifeCycleObserverList.forEach { it.applicationResume() }

                            // 再生中であれば再生時間を更新する
                            if (playing && playExpiryTime > 0 && remainingPlayTime > 0) {
                                playExpiryTime = System.currentTimeMillis() + remainingPlayTime
                            }
                        }
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    // Move to background: this runs only when the last started Activity stops and
                    // activityHashes becomes empty.
                    if (checkLastActivityPaused(activity)) {
                        if (initialized) {
                            AdfurikunEventTracker.setPauseTime()
                            mMovieMap.values.forEach {
                                it.pause()
                            }
                            lifeCycleObserverList.forEach { it.applicationPause() }

                            // 再生中であれば再生時間を保持する
                            if (playing && playExpiryTime > 0) {
                                // Can be zero or negative if the expiry had already passed. The
                                // restore in onActivityStarted then skips, because it requires
                                // remainingPlayTime > 0.
                                remainingPlayTime = playExpiryTime - System.currentTimeMillis()
                            }
                        }
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    // changeActivity moves the reference to the resumed Activity only when a
                    // reference is already held. After onRelease or garbage collection, the
                    // reference stays empty until setActivity is called.
                    changeActivity(activity)
                    AdfurikunPlayedPoint.setForeground(activity.javaClass.name)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            }
            application?.registerActivityLifecycleCallbacks(activityCallback)
        }
    }

    /**
     * 最初の Activity が開始されたか
     * @param activity 最初の Activity
     * @return true: 最初の Activity が開始された場合 false: そうでない場合
     */
    private fun checkFirstActivityStarted(activity: Activity): Boolean {
        return try {
            // Returns true only when this add brings the list to exactly one entry.
            activityHashes.add(activity.hashCode())
            activityHashes.size == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Activity 追加
     * @param activityName activity名
     */
    private fun addActivityHierarchy(activityName: String?) {
        try {
            if (!activityName.isNullOrBlank()) {
                activityHierarchy.add(activityName)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Activity の変更
     * @param activity activityのインスタンス
     */
    private fun changeActivity(activity: Activity) {
        try {
            if (currentActivity != null && currentActivity != activity) {
                currentActivityRef = WeakReference(activity)
            }
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * 再生中解除
     */
    internal fun releaseAdPlaying() {
        // Resets every field the play lock uses. It is called on close, failure, object removal,
        // destruction of the playing Activity, init, and a stale lock found by play.
        playing = false
        playingActivityName = null
        playExpiryTime = 0
        remainingPlayTime = 0
    }

    /**
     * リスナー解除
     */
    @JvmStatic
    internal fun releaseAdfurikunListener() {
       // Clears only the playing flag and the banner-side listener. The expiry fields and
       // adfurikunMovieListener keep their values.
       playing = false
       adfurikunListener = null
    }

    /**
     * BannerListener作成
     */
    private fun createBannerListener(): ADFListener<MovieData> {
        // Banner-side counterpart of createMovieListener, with an added onClick. It follows the
        // same rules for posting, passing events to objects and releasing the lock, but targets
        // adfurikunListener and adfurikunObjectList.
        return object : ADFListener<MovieData> {
            override fun onAdClose(movieData: MovieData) {
                releaseAdPlaying()
                mainThreadHandler?.post { adfurikunListener?.onAdClose(movieData) }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onAdClose(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onClick(movieData: MovieData) {
                mainThreadHandler?.post { adfurikunListener?.onClick(movieData) }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onClick(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onFailedPlaying(movieData: MovieData, movieError: AdfurikunMovieError?) {
                releaseAdPlaying()
                mainThreadHandler?.post { adfurikunListener?.run { onFailedPlaying(movieData, movieError) } }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onFailedPlaying(movieData, movieError) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onFinishedPlaying(movieData: MovieData) {
                mainThreadHandler?.post { adfurikunListener?.run { onFinishedPlaying(movieData) } }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onFinishedPlaying(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onPrepareFailure(app_id: String?, movieError: AdfurikunMovieError?) {
                mainThreadHandler?.post { adfurikunListener?.run { onPrepareFailure(app_id, movieError) } }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onPrepareFailure(app_id, movieError) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onPrepareSuccess(app_id: String?, isLatencyLoaded: Boolean) {
                // The app listener gets only app_id; isLatencyLoaded goes only to the registered
                // objects.
                mainThreadHandler?.post { adfurikunListener?.run { onPrepareSuccess(app_id) } }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onPrepareSuccess(app_id, isLatencyLoaded) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

            override fun onStartPlaying(movieData: MovieData) {
                mainThreadHandler?.post { adfurikunListener?.onStartPlaying(movieData) }
                synchronized(adfurikunObjectList) {
                    try {
                        adfurikunObjectList.forEach { it.onStartPlaying(movieData) }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * AdfurikunSdkのバージョン
     * @return バージョン
     */
    @JvmStatic
    val version: String
        get() = "3.20.0"

    /**
     * 初期化済み判定
     * @return true: 初期化済み false: 未初期化
     */
    @JvmStatic
    fun isInitialize(): Boolean = initialized

    /**
     * プラットホーム情報設定
     * @param type
     * @param version
     */
    @JvmStatic
    fun setPlatformInfo(type: String, version: String) {
        // Both values are stored without any validation.
        platformType = type
        platformVersion = version
    }
}
