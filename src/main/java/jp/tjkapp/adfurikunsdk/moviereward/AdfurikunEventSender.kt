/*
 * Sends app-defined log events. A log key is truncated, wrapped in a one-element JSON array and
 * passed to AdfurikunEventTracker. The tracker gets the mediator of the given app's movie, or else
 * the latest mediator and GetInfo stored through setLatestSendEventInfo. The enum overload also
 * reports reward outcomes to that app's movie object.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

object AdfurikunEventSender {
    internal var mLatestMediator: BaseMediatorCommon? = null
    internal var mLatestGetInfo: GetInfo? = null

    /**
     * Each value string is what the String overload sends as the application_log value.
     */
    enum class ApplicationLog(val value: String) {
        SHOW_CM_POPUP("show_cm_popup"),
        CLICK_CM_POPUP("click_cm_popup"),
        NOT_READY_ALERT("not_ready_alert"),
        PAGE_BEFORE_SHOW_CM("page_before_show_cm"),
        PAGE_ON_SHOW_CM("page_on_show_cm"),
        REWARD_COMPLETED("reward_completed"),
        REWARD_ERROR("reward_error")
    }

    // 動画再生・クリック以外に必要なイベントも使いたい場合はここからお好きなイベントキーで送信してください。
    @JvmStatic
    fun sendApplicationLog(log: ApplicationLog, appId: String? = null) {
        sendApplicationLog(log.value, appId)
        appId?.let {
            if (it.isNotBlank()) {
                // After the log is sent, REWARD_COMPLETED and REWARD_ERROR call rewardCompleted
                // with true or false on the movie registered for this app id. Other values only
                // log.
                when (log) {
                    ApplicationLog.REWARD_COMPLETED -> {
                        AdfurikunSdk.mMovieMap?.let {
                            it[appId]?.rewardCompleted(true)
                        }
                    }
                    ApplicationLog.REWARD_ERROR -> {
                        AdfurikunSdk.mMovieMap?.let {
                            it[appId]?.rewardCompleted(false)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    @JvmStatic
    fun sendApplicationLog(log: String, appId: String? = null){
        if (log.isNotBlank()) {
            try {
                var logs = log

                // Capped at 100 characters, so a 150-character key is sent as its first 100.
                if (logs.length > 100) {
                    logs = logs.substring(0, 100)
                }

                sendEvent(JSONArray().apply {
                    put(
                        JSONObject().apply {
                            put("key", "application_log")
                            put("value", logs)
                        }
                    )}, appId)
            } catch (e: Exception) {
            }
        }

    }

    internal fun sendEvent(eventInfo: JSONArray, appId: String? = null, sdkTimeMs: Long? = null): Boolean {
        try {
            val movie = if (appId == null) {
                null
            } else {
                AdfurikunSdk.mMovieMap[appId]
            }

            val mediater = movie?.mMediater

            // Falls back to the stored latest mediator and GetInfo in three cases: no app id is
            // given, no movie is registered for it, or its mediator has no ad info yet.
            return if (mediater?.mGetInfo?.adInfo == null) {
                AdfurikunEventTracker.sendApplicationLog(mLatestMediator, mLatestGetInfo, eventInfo, appId, sdkTimeMs)
            } else {
                AdfurikunEventTracker.sendApplicationLog(mediater, null, eventInfo, appId, sdkTimeMs)
            }

        } catch (e: Exception) {
        }
        // Reached only when an exception was thrown.
        return false
    }

    internal fun setLatestSendEventInfo(mediator: BaseMediatorCommon?, getInfo: GetInfo?) {
        mLatestMediator = mediator
        mLatestGetInfo = getInfo
    }

}
