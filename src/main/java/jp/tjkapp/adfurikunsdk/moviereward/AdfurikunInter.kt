/*
 * Sets up an interstitial ad for one app ID. With a non-null activity, the constructor records the
 * app ID and registers it with AdfurikunSdk as BANNER_INTERSTITIAL, passing the auto-load flag,
 * then resumes it. With a null activity it only logs and sets no fields. The listener methods pass
 * through to AdfurikunObject, and startAutoLoad reaches the SDK's per-app entry in mMovieMap.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

/**
 * 動画・バナーのインターステシャル広告の広告配信を管理するクラス
 */
class AdfurikunInter(appId: String?, activity: Activity?, isStartAutoLoad: Boolean = true) : AdfurikunObject() {

    /**
     * AdfurikunInterの初期化
     * @param appId
     * @param activity 広告を表示するActivityを指定
     */
    init {
        if (activity != null) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "inter init called")
            AdfurikunEventTracker.setInitTime(appId)
            mAppId = appId
            mAdType = 23
            mInfo = "AdfurikunInter($appId)"
            AdfurikunSdk.initLocal(activity)
            AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.BANNER_INTERSTITIAL, isStartAutoLoad)
            AdfurikunSdk.onResume(appId)
        } else {
            // mAppId is not assigned on this path, so a later startAutoLoad looks up whatever
            // value AdfurikunObject holds.
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "inter init called. null activity")
            LogUtil.debug_e("adfurikun", "AdfurikunInter: activity is null can not init!")
        }
    }

    /**
     * 広告の再生準備完了、再生中行動に対するCallbackの登録
     * @param listener Callbackの受取クラス
     * @return no return
     */
    fun setAdfurikunInterListener(listener: AdfurikunInterListener?) {
        // The safe cast gives null when the listener does not implement AdfurikunObjectListener;
        // because of type erasure the MovieData argument is not checked at run time.
        super.setAdfurikunObjectListener(listener as? AdfurikunObjectListener<MovieData>)
    }

    /**
     * 広告の再生準備完了、再生中行動に対するCallbackの解除
     * @return no return
     */
    fun removeAdfurikunInterListener() {
        super.removeAdfurikunObjectListener()
    }

    /**
     * 自動ロードの制御
     * @return no return
     */
    fun startAutoLoad() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter startAutoLoad called")
        // Nothing happens if mMovieMap is null or has no entry for this app ID.
        AdfurikunSdk.mMovieMap?.get(mAppId)?.startAutoLoad()
    }
}
