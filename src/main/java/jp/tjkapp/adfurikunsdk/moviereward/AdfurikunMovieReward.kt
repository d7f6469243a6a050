/*
 * Reward-video ad object for one ad slot. Its constructor registers the slot with AdfurikunSdk
 * only when an Activity is given. Without one, mAppId stays null, so later calls forward a null id
 * and no callbacks match. The popup and alert methods each send a one-entry JSON event for this
 * slot and return the sender's result. rewardCompleted and startAutoLoad act on the slot's entry
 * in AdfurikunSdk.mMovieMap, if one exists.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject

/***
 * AdfurikunMovieRewardクラスは動画リワード広告を管理するクラスです。
 * 使い方：
 *    1.newでインスタンスを作成する
 *    2.setAdfurikunMovieRewardListenerでリスナーを登録する
 *    3.広告の動画のロードが完了したらisPreparedでtrueが返却される
 *    4.playすれば動画再生
 *    5.removeAdfurikunMovieRewardListenerでリスナーを外す
 * 注意点：
 *       一度リスナが登録されたら、removeAdfurikunMovieRewardListenerするまで
 *       リザルト等がリスナに帰ってくるので注意すること。
 *
 * @param activity 初期化に使うActivity（nullの場合は初期化しない）
 * @param appId 広告枠のアプリID
 * @param isStartAutoLoad 自動ロードを開始するかどうかの設定
 */
class AdfurikunMovieReward(appId: String?, activity: Activity?, isStartAutoLoad: Boolean = true): AdfurikunMovieObject() {

    init {
        if (activity != null) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "reward init called")

            // Logging and timing use the raw appId argument, because mAppId is not assigned yet.
            AdfurikunEventSender.sendApplicationLog("created_reward_object", appId)

            AdfurikunEventTracker.setInitTime(appId)
            this.mAppId = appId
            // リワード広告の種別値
            this.mAdType = 12
            this.mInfo = "AdfurikunMovieReward($appId)"

            // The SDK is initialised with the activity before the slot is added and resumed.
            AdfurikunSdk.initLocal(activity)
            AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.REWARD, isStartAutoLoad)
            AdfurikunSdk.onResume(appId)
        } else {
            AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "reward init called. null activity")

            // In this branch the object is left unregistered and has no app id.
            LogUtil.debug_e("adfurikun", "AdfurikunMovieReward: activity is null can not init!")
        }
    }

    fun clickAdPlayButton(): Boolean {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward clickAdPlayButton called")

        // The result is [{"key":"application_log","value":"click_cm_popup"}].
        val elements = JSONArray()
        val obj = JSONObject()
            .put("key", "application_log").put("value", "click_cm_popup")
        return AdfurikunEventSender.sendEvent(elements.put(obj), mAppId)
    }

    fun notReadyAlert(): Boolean {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward notReadyAlert called")

        val elements = JSONArray()
        // The result is [{"key":"not_ready_alert","value":"true"}].
        val obj = JSONObject()
            .put("key", "not_ready_alert").put("value", "true")
        return AdfurikunEventSender.sendEvent(elements.put(obj), mAppId)
    }

    fun removeAdfurikunMovieRewardListener() {
        removeAdfurikunMovieObjectListener()
    }

    /**
     * 報酬付与の結果を通知する。
     * @param result : 結果
     * @return 対象の動画が見つからない場合はfalse
     */
    fun rewardCompleted(result: Boolean): Boolean {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward rewardCompleted called. result: $result")
        // Returns false when the map is null, has no entry for this id, or the entry's own call
        // returns false.
        return AdfurikunSdk.mMovieMap?.get(mAppId)?.rewardCompleted(result) == true
    }

    /**
     * AdfurikunMovieRewardListenerを設定する。
     * @param listener : リスナオブジェクト
     */
    @Suppress("UNCHECKED_CAST")
    fun setAdfurikunMovieRewardListener(listener: AdfurikunMovieRewardListener?) = setAdfurikunMovieObjectListener(listener as? AdfurikunMovieObjectListener<MovieData>)

    fun showAdPlayButton(): Boolean {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward showAdPlayButton called")

        val elements = JSONArray()
        // Same shape as clickAdPlayButton, with the value "show_cm_popup".
        val obj = JSONObject()
            .put("key", "application_log").put("value", "show_cm_popup")
        return AdfurikunEventSender.sendEvent(elements.put(obj), mAppId)
    }


    /**
     * このAdfurikunMovieRewardを自動ロード対象にします。
     */
    fun startAutoLoad() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward startAutoLoad called")
        // Does nothing if the map or this slot's entry is absent.
        AdfurikunSdk.mMovieMap?.get(mAppId)?.startAutoLoad()
    }
}
