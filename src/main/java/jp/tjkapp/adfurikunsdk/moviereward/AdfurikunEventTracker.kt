/*
 * Builds JSON analytics events for the ad SDK and hands them to GlossomAdsEventTracker for
 * delivery. Each public send method resolves a GetInfo (the mediator's first, then the one passed
 * in) and checks that the server-configured AdInfoEvent for that event type is valid and allowed
 * by the event level, unless the GetInfo forces sending. It then builds a common envelope with
 * createCommonInfo and attaches an "event" object with createEventInfo. Per-appId timestamps from
 * the set*Time methods, and per-adapter start times written by recordStartTime, feed the interval
 * figures, so those setters must run before the events that report intervals from them. All state
 * lives in this singleton and is shared by every caller; only the two fail-info methods are
 * synchronized.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.util.DisplayMetrics
import com.applovin.sdk.AppLovinSdk
import com.elvovia.ad.FiveAd
import jp.tjkapp.adfurikunsdk.moviereward.AdInfoEvent.EventType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.UUID

object AdfurikunEventTracker {
    /**
     * Most recent envelope handed to the sender by buildAndSendEvent, sendInfo, sendDebugLog,
     * sendInfoUiHierarchy, sendSevereError and sendDirect. sendApplicationLog, sendRetryInfo and
     * sendCrashLog do not update it.
     */
    private var lastEvent: JSONObject? = null
    /**
     * Start of the latest pause, written by setPauseTime and read by setResumeTime. It is null
     * until the first pause, so a resume before any pause records nothing. It is never reset, so
     * two resumes after one pause both measure from that same pause.
     */
    private var pauseStartTime: Long? = null
    private val tag = "AdfurikunEventTracker"

    /**
     * Level used by isSendEventLevel when a caller passes none. The send paths in this object pass
     * adInfo.eventLevel instead.
     */
    var currentEventLevel: Int = 1
    /**
     * Millisecond init time per appId from setInitTime. It is the baseline for every "init_to_*"
     * interval and for adf_instance_create_time. The setters return early on a null appId, so no
     * null key is ever stored.
     */
    private var initTimes: MutableMap<String?, Long> = LinkedHashMap()
    /**
     * Keyed by appId concatenated with userAdId, not by a pair. setAdnetworkAdapterCreateTime
     * writes it, and recordStartTime reads it back with the same concatenation on AD_LOOKUP.
     */
    private var adapterCreateTimes: MutableMap<String?, Long> = LinkedHashMap()
    /**
     * Latest getinfo request time per appId. Each call overwrites it, so intervals are measured
     * from the most recent request.
     */
    private var requestGetinfoTimes: MutableMap<String?, Long> = LinkedHashMap()
    /**
     * Latest getinfo response time per appId. getEventTimeMillis also uses it as the event time
     * for APP_INIT.
     */
    private var responseGetinfoTimes: MutableMap<String?, Long> = LinkedHashMap()
    /**
     * Latest load time per appId. setLoadTime writes it, and buildAndSendEvent overwrites it again
     * when an AD_LOAD event is built.
     */
    private var loadTimes: MutableMap<String?, Long> = LinkedHashMap()
    /**
     * Pause timestamps collected since the last event sent through buildAndSendEvent. That method
     * reports them and then empties this list.
     */
    private var pauseTimes: MutableList<Long> = ArrayList()
    /**
     * Resume timestamps, appended only when a pause has been seen, and cleared together with
     * pauseTimes.
     */
    private var resumeTimes: MutableList<Long> = ArrayList()
    /**
     * Whole seconds from the latest pause to each resume, cleared together with the other two
     * lists.
     */
    private var pauseToResumeTimes: MutableList<Long> = ArrayList()
    /**
     * Latest lifecycle state string per appId. When one is present, buildAndSendEvent reports it
     * as "lifecycle_state".
     */
    private var lifecycleStates: MutableMap<String?, String> = LinkedHashMap()
    private val getInfoFailInfoList: MutableList<GetInfo.FailInfo> = ArrayList()

    /**
     * Installed on GlossomAdsEventTracker before each send. Only retries lead to further work; the
     * start and finish callbacks just log.
     */
    private val mEventListener: GlossomAdsEventTracker.GlossomAdsEventListener = object : GlossomAdsEventTracker.GlossomAdsEventListener {
        override fun onFinishEvent(url: String?, isSuccess: Boolean, uniqueId: String?) {
            LogUtil.detail_i("adfurikun", tag + ": onFinishEvent url= " + url + ", isSuccess= " + isSuccess)
        }

        // Turns a delivery retry into an "event_send_error" info event. sendRetryInfo decides from
        // config and event level whether that event is actually sent.
        override fun onRetryEvent(url: String?, retryCount: Int, responseCode: Int, isTimeout: Boolean, uniqueId: String?) {
            LogUtil.detail_i("adfurikun", tag + ": onRetryEvent url= " + url + ", retryCount= " + retryCount + ", responseCode= " + responseCode + ", isTimeout= " + isTimeout)
            sendRetryInfo(uniqueId, url, retryCount, responseCode, isTimeout)
        }

        override fun onStartEvent(url: String?, uniqueId: String?) {
            LogUtil.detail_i("adfurikun", tag + ": onStartEvent url= " + url)
        }
    }

    /**
     * Returns null when any put throws JSONException; callers check for null before sending. Every
     * call draws a new random UUID for "id", so two envelopes never share an id. The app, device
     * and sdk blocks are rebuilt each time from the SDK's current global state.
     */
    fun createCommonInfo(appId: String?, alternate: String?, sessionId: String?, loadId: String?, lookupId: String?, serverTime: Long?, adType: Int?, eventType: String = "", userAgent: String? = null, trackingIdInfo: Map<String, String>? = null, sdkTimeMs: Long? = null, enableNetworkMonitoring: Int = 0): JSONObject? {
        try {
            val common = JSONObject()
            common.put("id", UUID.randomUUID().toString())
            if (sessionId != null) {
                common.put("session_id", sessionId)
            }
            // load_id is attached only for these nine event types. Any other type, such as
            // AD_FILL, AD_CLICK or REWARDED, drops the loadId it is given. In this object only
            // buildAndSendEvent passes a non-null loadId.
            if ((eventType == EventType.AD_LOAD.key || eventType == EventType.AD_LOOKUP.key || eventType == EventType.AD_READY.key || eventType == EventType.AD_LOAD_FAIL.key || eventType == EventType.ERROR.key || eventType == EventType.RENDER.key || eventType == EventType.VIDEO_IMPRESSION.key || eventType == EventType.VIDEO_FINISH.key || eventType == EventType.VIDEO_CLOSE.key) && loadId != null) {
                common.put("load_id", loadId)
            }
            // Blank or null lookup ids are left out rather than sent empty.
            if (lookupId != null && lookupId.isNotBlank()) {
                common.put("lookup_id", lookupId)
            }
            // APP_INIT is stamped with the recorded init time, not the send time. If no init time
            // exists for the appId, the envelope has no sdk_time at all.
            if (eventType == EventType.APP_INIT.key) {
                val init = initTimes[appId]
                if (init != null) {
                    common.put("sdk_time", init / 1000)
                    common.put("sdk_time_ms", init)
                }
            } else if (sdkTimeMs == null || sdkTimeMs <= 0) {
                val currentTimeMillis = System.currentTimeMillis()
                common.put("sdk_time", currentTimeMillis / 1000)
                common.put("sdk_time_ms", currentTimeMillis)
            } else {
                common.put("sdk_time", sdkTimeMs / 1000)
                common.put("sdk_time_ms", sdkTimeMs)
            }
            if (serverTime != null) {
                common.put("server_time", serverTime)
            }
            // The same enableNetworkMonitoring value goes into the app block. buildAndSendEvent
            // passes 0 for every event type except APP_INIT.
            common.put("app", createAppInfo(appId, alternate, adType, trackingIdInfo, enableNetworkMonitoring))
            common.put("device", createDeviceInfo(userAgent))
            common.put("sdk", createSdkInfo())
            return common
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Mutates extInfo: when getInfo is given, "method_getinfo" is added, so ext is then never
     * empty. The event object is attached only if parent is non-null; with a null parent the work
     * is discarded.
     */
    fun createEventInfo(parent: JSONObject?, eventType: String, extInfo: JSONObject, getInfo: GetInfo? = null) {
        val event = JSONObject()
        event.put("type", eventType)
        if (getInfo != null) {
            extInfo.put("method_getinfo", getInfo.methodGetInfo)
        }
        if (extInfo.length() > 0) {
            event.put("ext", extInfo)
        }
        parent?.put("event", event)
    }

    /**
     * Levels other than 2 and 3 allow every type. Level 2 blocks four types and level 3 blocks
     * nine. For example, "played_point" is allowed at level 2 and blocked at level 3.
     * buildAndSendEvent passes the error type, or "" for non-ERROR events, and "" is never
     * blocked.
     */
    fun isSendEventLevel(type: String, eventLevel: Int = currentEventLevel): Boolean {
        if (eventLevel == 2) {
            when (type) {
                "is_prepared_false", "event_send_error", "resend_event", "callback_error" -> return false
            }
        } else if (eventLevel == 3) {
            when (type) {
                "is_prepared_false", "event_send_error", "application_state", "played_point", "force_resume", "image_reward_ui", "image_reward_download", "resend_event", "callback_error" -> return false
            }
        }
        return true
    }

    /**
     * Click event. adNetworkKey selects the adapter detail, and customParams land at the top level
     * of the envelope as "custom_params".
     */
    fun sendAdClick(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, customParams: Map<String, String>?, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, null, 0, 0L, 0L, null, customParams, EventType.AD_CLICK)
    }

    /**
     * Fill event with no adapter key. It carries only the prepare and ready queues and the common
     * information.
     */
    fun sendAdFill(mediator: BaseMediatorCommon? = null, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, null, null, 0, 0L, 0L, null, null, EventType.AD_FILL)
    }

    /**
     * AD_LOAD event. buildAndSendEvent stamps loadTimes for the appId with the current time and
     * reports init, request and response intervals up to it.
     */
    fun sendAdLoad(mediator: BaseMediatorCommon? = null, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, null, null, 0, 0L, 0L, null, null, EventType.AD_LOAD)
    }

    /**
     * Stamps the adapter's lookup start time. Later ready, impression, close and load-fail
     * intervals are measured from it.
     */
    fun sendAdLookup(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, null, null, EventType.AD_LOOKUP)
    }

    /**
     * nofileFrom is written to ext as "nofill_from" unchanged.
     */
    fun sendAdNoFill(mediator: BaseMediatorCommon? = null, nofileFrom: Long, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, null, null, 0, 0L, nofileFrom, null, null, EventType.AD_NOFILL)
    }

    /**
     * retryCount is reported only when greater than zero; tryTime is always reported.
     */
    fun sendAdReady(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, retryCount: Int, tryTime: Long, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, retryCount, tryTime, 0L, null, null, EventType.AD_READY)
    }

    /**
     * Stamps the adapter's render start, which putRenderTimeInfo and the impression's
     * render_to_impression interval read.
     */
    fun sendAdRender(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, null, 0, 0L, 0L, null, null, EventType.RENDER)
    }

    /**
     * Reports four key lists as an info event of type "check_adnw_after_getinfo" through the
     * mediator's GetInfo. Nothing is sent when the mediator or its GetInfo is null.
     */
    fun sendAdapterInformationEvent(mediator: BaseMediatorCommon?, new: List<String>, old: List<String>, added: List<String>, deleted: List<String>) {
        val infoArray = JSONArray()
        infoArray.put(JSONObject().put("key", "new_adnw_keys").put("value", new))
        infoArray.put(JSONObject().put("key", "old_adnw_keys").put("value", old))
        infoArray.put(JSONObject().put("key", "create_adnw_keys").put("value", added))
        infoArray.put(JSONObject().put("key", "delete_adnw_keys").put("value", deleted))
        sendInfo(mediator, "check_adnw_after_getinfo", infoArray)
    }

    /**
     * Replays adapter states stored in a file as severe events, then removes them. Because no
     * GetInfo is passed, sendSevereError always takes its stored-URL path here. Any exception
     * skips the removal, and the stored states stay for a later call.
     */
    fun sendAdnwCriticalError(appId: String?) {
        if (appId == null) {
            return
        }
        try {
            val adnwStates = FileUtil.getAdnwStates(appId)
            if (adnwStates != null) {
                for (str in adnwStates) {
                    // Entries are "key#state#time". For example, "k1#x#99" becomes error type
                    // "x_error" with exception_time "99". Entries without exactly three parts, or
                    // whose state equals NOTHING's value, are skipped.
                    val data = str.split("#")
                    if (data.size == 3 && data[1] != FileUtil.AdnwState.NOTHING.value) {
                        val adnwKey = data[0]
                        val errorType = data[1] + "_error"
                        val exceptionTime = data[2]
                        // The session id comes from storage on each entry, not from the entry
                        // itself.
                        val sessionId = FileUtil.getSessionId(appId)
                        val infoArray = JSONArray()
                        infoArray.put(JSONObject().put("key", "exception_session_id").put("value", sessionId))
                        infoArray.put(JSONObject().put("key", "exception_time").put("value", exceptionTime))
                        sendSevereError(null, errorType, null, appId, adnwKey, infoArray)
                    }
                }
            }
            // Runs after the loop, so states are cleared whether or not any event could be sent.
            FileUtil.removeAdnwState(appId)
        } catch (e: Exception) {
        }
    }

    /**
     * APP_INIT event. Its ext gets the intervals between init, getinfo request and getinfo
     * response, plus adapter versions and weights.
     */
    fun sendAppInit(mediator: BaseMediatorCommon? = null, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, null, null, 0, 0L, 0L, null, null, EventType.APP_INIT)
    }

    /**
     * Returns true once the log has been handed to the sender. No event-level filter applies, only
     * validity or force. Separately, when neither the mediator nor the getInfo carries adInfo, the
     * log is stored as a discarded event.
     */
    fun sendApplicationLog(mediator: BaseMediatorCommon?, getInfo: GetInfo?, log: JSONArray, appId: String? = null, sdkTimeMs: Long? = null): Boolean {
        // Records the latest mediator and GetInfo, so that sendRetryInfo can fall back to them
        // when a retry has no matching movie.
        AdfurikunEventSender.setLatestSendEventInfo(mediator, getInfo)
        val mGetInfo = mediator?.mGetInfo ?: getInfo
        var isSent = false
        if (mGetInfo != null) {
            val adInfo = mGetInfo.adInfo
            if (adInfo != null) {
                try {
                    val adInfoEvent = adInfo.adInfoEventMap[EventType.INFO.key]
                    if (adInfoEvent != null && (adInfoEvent.isValid() == 1 || mGetInfo.isForceSendEvent)) {
                        val info = JSONObject()
                        info.put("information_type", "application_log")
                        info.put("information", log)
                        val currentAdInfo = mGetInfo.adInfo
                        // adInfo was read just above, but this re-reads it and falls back to the
                        // GetInfo's adType only if it has become null.
                        val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else mGetInfo.adType
                        val common = createCommonInfo(mGetInfo.appId, adInfo.alternate, mGetInfo.sessionId, null, null, adInfo.serverTime, bannerKind, adInfoEvent.type, mGetInfo.mUserAgent, mGetInfo.trackingIdInfo, sdkTimeMs, mGetInfo.enableNetworkMonitoring)
                        val initTime = initTimes[mGetInfo.appId]
                        if (initTime != null) {
                            // Stored in whole seconds: an init time of 5999 ms gives 5.
                            info.put("adf_instance_create_time", initTime / 1000)
                        }
                        createEventInfo(common, adInfoEvent.type, info, mGetInfo)
                        GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
                        if (common != null) {
                            isSent = true
                            // The queue limit is reapplied from the current config before each
                            // send, so the latest config always wins.
                            GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
                            // The third argument is false for the banner kinds rejected by
                            // isSupportedBannerKind.
                            GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common, isSupportedBannerKind(bannerKind), mGetInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
                            // Listeners get the same JSON as the sender, as a string.
                            AdfurikunEventNotification.notify(mGetInfo.appId, adInfoEvent.type, common.toString())
                        }
                    }
                } catch (e: Exception) {
                    // Failures are logged with an empty message and the method returns false
                    // unless the send had already been reached.
                    LogUtil.debug_e("adfurikun", "")
                }
            }
        }
        try {
            // Keep the log locally when no ad info is available to send it with
            if (mediator?.mGetInfo?.adInfo == null && getInfo?.adInfo == null) {
                val discardedEvent = JSONObject()
                // The appId, or an empty string, stands in for the event id, and the raw log is
                // kept under "application_log".
                discardedEvent.put("id", appId ?: "")
                discardedEvent.put("sdk_time_ms", System.currentTimeMillis())
                discardedEvent.put("application_log", log)
                GlossomAdsEventTracker.addDiscardedEvent(discardedEvent.toString())
            }
        } catch (e: Exception) {
        }
        return isSent
    }

    /**
     * ERROR event with type "callback_error". Levels 2 and 3 block that type unless the GetInfo
     * forces sending.
     */
    fun sendCallbackError(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, message: String, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, null, 0, 0L, 0L, EventErrorInfo("callback_error", 0, message), null, EventType.ERROR)
    }

    /**
     * Sends a stored crash report to the crash handler's own URL, independent of any GetInfo. The
     * URL, date and info must all be non-blank. The envelope carries no appId, and neither the
     * listener nor the notification is used.
     */
    fun sendCrashLog() {
        try {
            val eventUrl = AdfurikunCrashReportHandler.getCrashLogEventUrl()
            val crashDate = AdfurikunCrashReportHandler.getCrashDate()
            val crashInfo = AdfurikunCrashReportHandler.getCrashInfo()
            if (eventUrl != null && eventUrl.isNotBlank() && crashDate != null && crashDate.isNotBlank() && crashInfo != null && crashInfo.isNotBlank()) {
                // The default eventType is "", so sdk_time is the current time, not the crash
                // time.
                val common = createCommonInfo(null, null, null, null, null, null, null)
                val info = JSONObject()
                info.put("crash_date", crashDate)
                info.put("crash_info", crashInfo)
                // The event type string comes from the enum constant's name, unlike other paths,
                // which use a key.
                createEventInfo(common, EventType.CRASH.name, info)
                if (common != null) {
                    GlossomAdsEventTracker.sendEvent(eventUrl, common)
                }
            }
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", e)
        }
    }

    /**
     * DEBUG event carrying only "result" and method_getinfo. No event-level filter applies, only
     * validity or force.
     */
    fun sendDebugLog(getInfo: GetInfo?, result: String) {
        if (getInfo != null) {
            val adInfo = getInfo.adInfo
            if (adInfo != null) {
                try {
                    val adInfoEvent = adInfo.adInfoEventMap[EventType.DEBUG.key]
                    if (adInfoEvent != null && (adInfoEvent.isValid() == 1 || getInfo.isForceSendEvent)) {
                        val info = JSONObject()
                        val currentAdInfo = getInfo.adInfo
                        val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else getInfo.adType
                        val common = createCommonInfo(getInfo.appId, adInfo.alternate, getInfo.sessionId, null, null, adInfo.serverTime, bannerKind, adInfoEvent.type, getInfo.mUserAgent, getInfo.trackingIdInfo, null, getInfo.enableNetworkMonitoring)
                        info.put("result", result)
                        createEventInfo(common, adInfoEvent.type, info, getInfo)
                        GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
                        if (common != null) {
                            lastEvent = common
                            GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
                            GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common, isSupportedBannerKind(bannerKind), getInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
                            AdfurikunEventNotification.notify(getInfo.appId, adInfoEvent.type, common.toString())
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.debug_e("adfurikun", "")
                }
            }
        }
    }

    /**
     * Resends an already serialized body as is. The body is parsed first, so a body that is not a
     * JSON object throws and nothing is sent. The third sendEvent argument is always true here.
     */
    fun sendDirect(appId: String, url: String, type: String, body: String, eventBodyCompression: Int, resendInterval: Long) {
        try {
            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
            if (body.isNotBlank() && url.isNotBlank()) {
                lastEvent = JSONObject(body)
                GlossomAdsEventTracker.sendEvent(url, body, true, appId, eventBodyCompression, resendInterval)
                AdfurikunEventNotification.notify(appId, type, body)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Takes a snapshot of the pending failures under the lock, clears the list, then sends one
     * "getinfo_fail" info event per failure. Because the list is cleared first, failures whose
     * events sendInfo drops (null GetInfo, missing adInfo, filtered level) are not kept for a
     * later call.
     */
    @Synchronized
    fun sendGetInfoFailInfo(getInfo: GetInfo?) {
        try {
            if (getInfoFailInfoList.isEmpty()) {
                return
            }
            val failInfoList = ArrayList<GetInfo.FailInfo>()
            failInfoList.addAll(getInfoFailInfoList)
            getInfoFailInfoList.clear()
            for (failInfo in failInfoList) {
                val infoArray = JSONArray()
                // failTime is in epoch seconds, as stored by setGetInfoFailInfo.
                infoArray.put(JSONObject().put("key", "fail_time").put("value", failInfo.failTime.toString()))
                infoArray.put(JSONObject().put("key", "code").put("value", failInfo.code.toString()))
                infoArray.put(JSONObject().put("key", "message").put("value", failInfo.message))
                sendInfo(getInfo, "getinfo_fail", infoArray)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Overload for callers holding a mediator. A null mediator or null GetInfo leads to an early
     * return in the GetInfo overload.
     */
    fun sendInfo(mediator: BaseMediatorCommon?, infoType: String, infoArray: JSONArray) {
        AdfurikunEventSender.setLatestSendEventInfo(mediator, null)
        sendInfo(mediator?.mGetInfo, infoType, infoArray)
    }

    /**
     * Requires a mediator; there is no GetInfo fallback. It records the moment of a UI capture as
     * an info event of type "ui_hierarchy", keeping the lookupId in the envelope. Null adapter key
     * and userAdId are sent as empty strings.
     */
    fun sendInfoUiHierarchy(mediator: BaseMediatorCommon?, adNetworkKey: String?, userAdId: String?, lookupId: String?, captureTiming: String, currentActivity: String, beforeActivity: String) {
        AdfurikunEventSender.setLatestSendEventInfo(mediator, null)
        if (mediator != null) {
            val mGetInfo = mediator.mGetInfo
            if (mGetInfo != null) {
                val adInfo = mGetInfo.adInfo
                if (adInfo != null) {
                    try {
                        val adInfoEvent = adInfo.adInfoEventMap[EventType.INFO.key]
                        if (adInfoEvent != null && (adInfoEvent.isValid() == 1 || mGetInfo.isForceSendEvent)) {
                            val info = JSONObject()
                            info.put("information_type", "ui_hierarchy")
                            info.put("adnetwork_key", adNetworkKey ?: "")
                            info.put("user_ad_id", userAdId ?: "")
                            val ext = JSONArray()
                            ext.put(JSONObject().put("key", "capture_timing").put("value", captureTiming))
                            ext.put(JSONObject().put("key", "current_activity").put("value", currentActivity))
                            ext.put(JSONObject().put("key", "before_activity").put("value", beforeActivity))
                            info.put("information", ext)
                            val currentAdInfo = mGetInfo.adInfo
                            val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else mGetInfo.adType
                            val common = createCommonInfo(mGetInfo.appId, adInfo.alternate, mGetInfo.sessionId, null, lookupId, adInfo.serverTime, bannerKind, adInfoEvent.type, mGetInfo.mUserAgent, mGetInfo.trackingIdInfo, null, mGetInfo.enableNetworkMonitoring)
                            val initTime = initTimes[mGetInfo.appId]
                            if (initTime != null) {
                                info.put("adf_instance_create_time", initTime / 1000)
                            }
                            createEventInfo(common, adInfoEvent.type, info, mGetInfo)
                            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
                            if (common != null) {
                                lastEvent = common
                                GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
                                // The body is passed as a string here, while the other info paths
                                // pass the JSONObject itself.
                                GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common.toString(), isSupportedBannerKind(bannerKind), mGetInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
                                AdfurikunEventNotification.notify(mGetInfo.appId, adInfoEvent.type, common.toString())
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.debug_e("adfurikun", "")
                    }
                }
            }
        }
    }

    /**
     * ERROR event with type "is_prepared_false". It is dropped at levels 2 and 3 unless forced.
     */
    fun sendIsPreparedError(mediator: BaseMediatorCommon?) {
        buildAndSendEvent(mediator, null, null, null, 0, 0L, 0L, EventErrorInfo("is_prepared_false"), null, EventType.ERROR)
    }

    /**
     * AD_LOAD_FAIL event. buildAndSendEvent adds load-fail timings and replaces a blank error
     * message with the NO_AD error name.
     */
    fun sendLoadError(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, errorInfo: EventErrorInfo?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, errorInfo, null, EventType.AD_LOAD_FAIL)
    }

    /**
     * ERROR event with type "no_contents", which no event level blocks.
     */
    fun sendNoContents(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, getInfo: GetInfo? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, null, 0, 0L, 0L, EventErrorInfo("no_contents"), null, EventType.ERROR)
    }

    /**
     * Looks up a GetInfo in this order: the movie registered under uniqueId, then the latest
     * mediator recorded by the send methods, then the latest GetInfo. It returns quietly when none
     * has adInfo. Every exception is swallowed, because this runs from the sender's retry
     * callback.
     */
    fun sendRetryInfo(uniqueId: String?, url: String?, retryCount: Int, responseCode: Int, isTimeout: Boolean) {
        try {
            val movie = AdfurikunSdk.mMovieMap[uniqueId]
            var getInfo = movie?.mMediater?.mGetInfo
            if (getInfo == null) {
                getInfo = AdfurikunEventSender.mLatestMediator?.mGetInfo
            }
            if (getInfo == null) {
                getInfo = AdfurikunEventSender.mLatestGetInfo
            }
            if (getInfo == null) {
                return
            }
            val adInfo = getInfo.adInfo ?: return
            val adInfoEvent = adInfo.adInfoEventMap[EventType.INFO.key]
            // Requires a valid INFO entry, the config flag sendRetryInfo equal to 1, and a level
            // that allows "event_send_error" (levels 2 and 3 block it). The force flag overrides
            // all three.
            if (adInfoEvent == null || !((adInfoEvent.isValid() == 1 && 1 == adInfo.adInfoConfig.sendRetryInfo && isSendEventLevel("event_send_error", adInfo.eventLevel)) || getInfo.isForceSendEvent)) {
                return
            }
            val info = JSONObject()
            info.put("information_type", "event_send_error")
            val ext = JSONArray()
            ext.put(JSONObject().put("key", "url").put("value", url ?: ""))
            ext.put(JSONObject().put("key", "retry_times").put("value", retryCount.toString()))
            // For example, a non-timeout retry with response code 503 is reported as "code:503".
            val reason = if (isTimeout) "timeout" else "code:" + responseCode
            ext.put(JSONObject().put("key", "reason").put("value", reason))
            info.put("information", ext)
            val currentAdInfo = getInfo.adInfo
            val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else getInfo.adType
            val common = createCommonInfo(getInfo.appId, adInfo.alternate, getInfo.sessionId, null, null, adInfo.serverTime, bannerKind, adInfoEvent.type, getInfo.mUserAgent, getInfo.trackingIdInfo, null, getInfo.enableNetworkMonitoring)
            val initTime = initTimes[getInfo.appId]
            if (initTime != null) {
                info.put("adf_instance_create_time", initTime / 1000)
            }
            createEventInfo(common, adInfoEvent.type, info, getInfo)
            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
            if (common == null) {
                return
            }
            GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
            GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common.toString(), isSupportedBannerKind(bannerKind), getInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
            AdfurikunEventNotification.notify(getInfo.appId, adInfoEvent.type, common.toString())
        } catch (e: Exception) {
        }
    }

    /**
     * Returns whether the event was handed to the sender. isRewarded is written to ext as
     * "result", with the value "true" or "false".
     */
    fun sendRewarded(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, customParams: Map<String, String>?, getInfo: GetInfo? = null, lookupId: String? = null, isRewarded: Boolean): Boolean {
        return buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, null, customParams, EventType.REWARDED, isRewarded)
    }

    /**
     * Has two paths. When a GetInfo with adInfo is available it goes through buildAndSendEvent.
     * Otherwise the event is sent to a severe-event URL stored for the appId, without the queue
     * limit or the banner-kind flag. It needs a non-null appId and a non-blank stored URL.
     */
    fun sendSevereError(mediator: BaseMediatorCommon? = null, message: String?, getInfo: GetInfo? = null, appId: String? = null, adnwKey: String? = null, infoArray: JSONArray? = null) {
        val eventType = EventType.SEVERE
        val errorInfo = EventErrorInfo(errorMessage = message)
        if (mediator?.mGetInfo?.adInfo == null && getInfo?.adInfo == null) {
            // No ad info yet: send to the stored severe event url instead
            if (appId == null) {
                return
            }
            val url = FileUtil.getSevereEventUrl(appId)
            if (url.isBlank()) {
                return
            }
            // The envelope has only the appId and no session, alternate id or server time, because
            // no AdInfo exists yet.
            val common = createCommonInfo(appId, null, null, null, null, null, null, eventType.key, null, null)
            val extInfo = JSONObject()
            if (adnwKey != null) {
                extInfo.put("adnetwork_key", adnwKey)
            }
            if (infoArray != null) {
                extInfo.put("information", infoArray)
            }
            // Both fields are always written on this path, whereas buildAndSendEvent omits
            // negative error codes.
            extInfo.put("error_code", errorInfo.errorCode)
            extInfo.put("error_message", errorInfo.convertErrorMessage())
            val initTime = initTimes[appId]
            if (initTime != null) {
                extInfo.put("adf_instance_create_time", initTime / 1000)
            }
            createEventInfo(common, eventType.key, extInfo)
            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
            if (common == null) {
                return
            }
            lastEvent = common
            // Four-argument send. The compression and resend settings of an AdInfo are not
            // available on this path.
            GlossomAdsEventTracker.sendEvent(url, common, false, appId)
            AdfurikunEventNotification.notify(appId, eventType.key, common.toString())
            return
        }
        // The level filter cannot block SEVERE, because buildAndSendEvent only reads the error
        // type for ERROR events.
        buildAndSendEvent(mediator, getInfo, null, null, 0, 0L, 0L, errorInfo, null, eventType)
    }

    /**
     * The caller's infoArray is mutated: buildAndSendEvent appends current_activity and the other
     * common entries to it before sending.
     */
    fun sendSuspendAdNetworkError(mediator: BaseMediatorCommon?, infoArray: JSONArray) {
        buildAndSendEvent(mediator, null, null, null, 0, 0L, 0L, EventErrorInfo("suspend_adnetwork"), null, EventType.ERROR, infoArray = infoArray)
    }

    /**
     * VIDEO_CLOSE event. Its time info includes ready, impression and finish intervals, and
     * lookup_to_close uses the lookup time copied at impression.
     */
    fun sendVideoClose(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, customParams: Map<String, String>?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, null, customParams, EventType.VIDEO_CLOSE)
    }

    /**
     * ERROR event using the caller's EventErrorInfo. Only the "expired" type gets a
     * ready_to_expirederror interval.
     */
    fun sendVideoError(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, errorInfo: EventErrorInfo?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, errorInfo, null, EventType.ERROR)
    }

    /**
     * Stamps the adapter's finish start. That time becomes the end point for finish intervals and
     * the start of finish_to_close.
     */
    fun sendVideoFinish(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, customParams: Map<String, String>?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, null, customParams, EventType.VIDEO_FINISH)
    }

    /**
     * Stamps the adapter's impression start, copies the lookup time for the later close, and adds
     * the adapter worker's SDK version when a mediator is given.
     */
    fun sendVideoImpression(mediator: BaseMediatorCommon? = null, adNetworkKey: String?, customParams: Map<String, String>?, getInfo: GetInfo? = null, lookupId: String? = null) {
        buildAndSendEvent(mediator, getInfo, adNetworkKey, lookupId, 0, 0L, 0L, null, customParams, EventType.VIDEO_IMPRESSION)
    }

    /**
     * Stored under appId+userAdId. recordStartTime rebuilds the key the same way from an
     * AdInfoDetail on AD_LOOKUP.
     */
    fun setAdnetworkAdapterCreateTime(appId: String?, userAdId: String?) {
        if (appId == null || userAdId == null) {
            return
        }
        adapterCreateTimes[appId + userAdId] = System.currentTimeMillis()
    }

    /**
     * Queues one failure with its epoch-second time, its code and a message limited to 2048 UTF-8
     * bytes by Util.cutMaxStringFromBytesSize. A blank or null message falls back to the
     * exception's message, or to "" when there is none. The list is only drained by
     * sendGetInfoFailInfo.
     */
    @Synchronized
    fun setGetInfoFailInfo(code: Int, message: String?, exception: Exception?) {
        try {
            val time = (System.currentTimeMillis() / 1000).toInt()
            val failMessage = if (message == null || message.isBlank()) {
                exception?.message ?: ""
            } else {
                message
            }
            val charset = Charset.forName("UTF-8")
            val sendInfo = Util.cutMaxStringFromBytesSize(failMessage, charset, 2048)
            val failInfo = GetInfo.FailInfo(time, code, sendInfo)
            getInfoFailInfoList.add(failInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * Overwrites any earlier value, so a repeated init resets the baseline for every "init_to_*"
     * interval.
     */
    fun setInitTime(appId: String?) {
        if (appId == null) {
            return
        }
        initTimes[appId] = System.currentTimeMillis()
    }

    /**
     * Keeps only the latest state per appId; null arguments are ignored.
     */
    fun setLifecycleState(appId: String?, state: String?) {
        if (appId == null || state == null) {
            return
        }
        lifecycleStates[appId] = state
    }

    /**
     * buildAndSendEvent overwrites this value when an AD_LOAD event is built, so AD_LOAD intervals
     * end at the send moment.
     */
    fun setLoadTime(appId: String?) {
        if (appId == null) {
            return
        }
        loadTimes[appId] = System.currentTimeMillis()
    }

    /**
     * Each call appends to pauseTimes and moves pauseStartTime, so a resume measures from the
     * latest pause only.
     */
    fun setPauseTime() {
        val currentTimeMillis = System.currentTimeMillis()
        pauseTimes.add(currentTimeMillis)
        pauseStartTime = currentTimeMillis
    }

    /**
     * Overwritten on each request. APP_INIT, AD_LOAD, timing and load-fail events read the latest
     * value.
     */
    fun setRequestGetinfoTime(appId: String?) {
        if (appId == null) {
            return
        }
        requestGetinfoTimes[appId] = System.currentTimeMillis()
    }

    /**
     * Also used by getEventTimeMillis as the APP_INIT event time.
     */
    fun setResponseGetinfoTime(appId: String?) {
        if (appId == null) {
            return
        }
        responseGetinfoTimes[appId] = System.currentTimeMillis()
    }

    /**
     * Records nothing until a pause has been seen. Example: a pause at 10000 ms and a resume at
     * 12500 ms append 2, since integer division drops the fraction.
     */
    fun setResumeTime() {
        val startTime = pauseStartTime ?: return
        val currentTimeMillis = System.currentTimeMillis()
        resumeTimes.add(currentTimeMillis)
        pauseToResumeTimes.add((currentTimeMillis - startTime) / 1000)
    }

    /**
     * Core send path. It returns false when there is no GetInfo, no adInfo, no event entry for the
     * type, the filter rejects the event, building fails or the envelope is null. It returns true
     * once the send has been attempted, even if the send itself throws. The per-type ext content,
     * the common information array and the envelope are assembled in that order.
     */
    private fun buildAndSendEvent(mediator: BaseMediatorCommon?, getInfo: GetInfo?, adNetworkKey: String?, lookupId: String?, retryCount: Int, tryTime: Long, nofillFrom: Long, errorInfo: EventErrorInfo?, customParams: Map<String, String>?, eventType: EventType, isRewarded: Boolean = true, infoArray: JSONArray = JSONArray()): Boolean {
        // Runs before any checks, so even a rejected event updates the fallback GetInfo that
        // sendRetryInfo uses.
        AdfurikunEventSender.setLatestSendEventInfo(mediator, getInfo)
        // The mediator's GetInfo takes precedence over the one passed in.
        val mGetInfo = mediator?.mGetInfo ?: getInfo ?: return false
        val adInfo = mGetInfo.adInfo ?: return false
        try {
            val adInfoEvent = adInfo.adInfoEventMap[eventType.key] ?: return false
            // Only ERROR events are checked against the event level, by their error type. For
            // every other type "" is passed, which no level blocks.
            val errorType = if (eventType == EventType.ERROR && errorInfo != null) errorInfo.errorType ?: "" else ""
            // The force flag bypasses both the validity check and the level check.
            if ((adInfoEvent.isValid() != 1 || !isSendEventLevel(errorType, adInfo.eventLevel)) && !mGetInfo.isForceSendEvent) {
                return false
            }
            val ext = JSONObject()
            when (eventType) {
                // Each APP_INIT interval needs both end points. Example: init 1000, request 1500
                // and response 3200 give init_to_req_getinfo 0.5, init_to_res_getinfo 2.2 and
                // req_getinfo_to_res_getinfo 1.7.
                EventType.APP_INIT -> {
                    ext.put("adnetwork_keys", getAdNetworkKeys(adInfo))
                    val timeInfo = JSONObject()
                    val times = JSONArray()
                    val initTime = initTimes[mGetInfo.appId]
                    if (initTime != null) {
                        val requestTime = requestGetinfoTimes[mGetInfo.appId]
                        if (requestTime != null) {
                            val seconds = (requestTime - initTime) / 1000.0
                            timeInfo.put("init_to_req_getinfo", seconds)
                            addTimeEntry(times, "init_to_req_getinfo", seconds)
                        }
                    }
                    val initTime2 = initTimes[mGetInfo.appId]
                    if (initTime2 != null) {
                        val responseTime = responseGetinfoTimes[mGetInfo.appId]
                        if (responseTime != null) {
                            val seconds = (responseTime - initTime2) / 1000.0
                            timeInfo.put("init_to_res_getinfo", seconds)
                            addTimeEntry(times, "init_to_res_getinfo", seconds)
                        }
                    }
                    val requestTime2 = requestGetinfoTimes[mGetInfo.appId]
                    if (requestTime2 != null) {
                        val responseTime = responseGetinfoTimes[mGetInfo.appId]
                        if (responseTime != null) {
                            val seconds = (responseTime - requestTime2) / 1000.0
                            timeInfo.put("req_getinfo_to_res_getinfo", seconds)
                            addTimeEntry(times, "req_getinfo_to_res_getinfo", seconds)
                        }
                    }
                    ext.put("time_info", timeInfo)
                    ext.put("time_information", times)
                }
                EventType.AD_LOAD -> {
                    // The load time is overwritten with now before the intervals are computed, so
                    // init_to_load and the others end at this send.
                    loadTimes[mGetInfo.appId] = System.currentTimeMillis()
                    ext.put("adnetwork_keys", getAdNetworkKeys(adInfo))
                    val timeInfo = JSONObject()
                    val times = JSONArray()
                    val initTime = initTimes[mGetInfo.appId]
                    if (initTime != null) {
                        val loadTime = loadTimes[mGetInfo.appId]
                        if (loadTime != null) {
                            val seconds = (loadTime - initTime) / 1000.0
                            timeInfo.put("init_to_load", seconds)
                            addTimeEntry(times, "init_to_load", seconds)
                        }
                    }
                    val requestTime = requestGetinfoTimes[mGetInfo.appId]
                    if (requestTime != null) {
                        val loadTime = loadTimes[mGetInfo.appId]
                        if (loadTime != null) {
                            val seconds = (loadTime - requestTime) / 1000.0
                            timeInfo.put("req_getinfo_to_load", seconds)
                            addTimeEntry(times, "req_getinfo_to_load", seconds)
                        }
                    }
                    val responseTime = responseGetinfoTimes[mGetInfo.appId]
                    if (responseTime != null) {
                        val loadTime = loadTimes[mGetInfo.appId]
                        if (loadTime != null) {
                            val seconds = (loadTime - responseTime) / 1000.0
                            timeInfo.put("res_getinfo_to_load", seconds)
                            addTimeEntry(times, "res_getinfo_to_load", seconds)
                        }
                    }
                    ext.put("time_info", timeInfo)
                    ext.put("time_information", times)
                }
                EventType.AD_LOOKUP -> {
                    // recordStartTime stamps startLookupTime first, so putTimeInfo's event time is
                    // that stamp. It also adds user_ad_id and adapter_create_time.
                    recordStartTime(ext, adInfo, adNetworkKey, eventType)
                    putTimeInfo(ext, adInfo, adNetworkKey, eventType)
                }
                EventType.AD_READY -> {
                    recordStartTime(ext, adInfo, adNetworkKey, eventType)
                    // A zero retry count is omitted; try_time is always written.
                    if (retryCount > 0) {
                        ext.put("retry_count", retryCount)
                    }
                    ext.put("try_time", tryTime)
                    putTimeInfo(ext, adInfo, adNetworkKey, eventType)
                }
                // AD_FILL, AD_NOFILL and SEVERE skip the per-adapter stamps and time info, because
                // they are missing from the inner check.
                EventType.AD_FILL, EventType.AD_NOFILL, EventType.AD_LOAD_FAIL, EventType.AD_CLICK, EventType.VIDEO_IMPRESSION, EventType.VIDEO_FINISH, EventType.VIDEO_CLOSE, EventType.ERROR, EventType.REWARDED, EventType.SEVERE -> {
                    if (eventType == EventType.VIDEO_IMPRESSION || eventType == EventType.VIDEO_FINISH || eventType == EventType.VIDEO_CLOSE || eventType == EventType.ERROR || eventType == EventType.AD_LOAD_FAIL || eventType == EventType.AD_CLICK || eventType == EventType.REWARDED) {
                        recordStartTime(ext, adInfo, adNetworkKey, eventType)
                        // putTimeInfo returns early for REWARDED, AD_CLICK and AD_LOAD_FAIL. For
                        // those, recordStartTime only contributes adnetwork_key and user_ad_id.
                        putTimeInfo(ext, adInfo, adNetworkKey, eventType, errorInfo)
                    }
                    if (eventType == EventType.AD_LOAD_FAIL) {
                        // AD_LOAD_FAIL gets its own intervals, which end at the current time.
                        putLoadFailTimeInfo(ext, adInfo, adNetworkKey)
                    }
                    // Queue snapshots and the adapter SDK version need a mediator; GetInfo-only
                    // calls omit them.
                    if (mediator != null) {
                        if (eventType == EventType.VIDEO_IMPRESSION) {
                            putSdkVersion(ext, adNetworkKey, mediator)
                        }
                        val queues = getQueueArrays(mediator)
                        ext.put("prepare_queue", queues[0])
                        ext.put("ready_queue", queues[1])
                    }
                    if (eventType == EventType.AD_NOFILL) {
                        ext.put("nofill_from", nofillFrom)
                    } else if ((eventType == EventType.ERROR || eventType == EventType.AD_LOAD_FAIL || eventType == EventType.SEVERE) && errorInfo != null) {
                        // Negative error codes are left out.
                        if (errorInfo.errorCode > -1) {
                            ext.put("error_code", errorInfo.errorCode)
                        }
                        // SEVERE reports code and message but no error_type.
                        if (eventType != EventType.SEVERE) {
                            ext.put("error_type", errorInfo.errorType)
                        }
                        val errorMessage = errorInfo.convertErrorMessage()
                        // For AD_LOAD_FAIL only, a null or blank message becomes the NO_AD error
                        // name; other types send the converted message as is.
                        ext.put("error_message", if (eventType == EventType.AD_LOAD_FAIL && (errorMessage == null || errorMessage.isBlank())) AdfurikunMovieError.MovieErrorType.NO_AD.name else errorMessage)
                    }
                    if (eventType == EventType.REWARDED) {
                        ext.put("result", isRewarded.toString())
                    }
                }
                // CRASH adds nothing here; its ext holds only the common information below.
                EventType.CRASH -> {
                }
                EventType.RENDER -> {
                    recordStartTime(ext, adInfo, adNetworkKey, eventType)
                    putRenderTimeInfo(ext, adInfo, adNetworkKey, eventType)
                }
                else -> LogUtil.debug_e("adfurikun", "AdfurikunEventTracker - eventType unknown")
            }
            // These information entries are appended for every event type that reaches this point.
            // The activity class name is null when no activity is current.
            val activity: Activity? = AdfurikunSdk.currentActivity
            infoArray.put(JSONObject().put("key", "current_activity").put("value", activity?.javaClass?.name))
            val lifecycleState = lifecycleStates[mGetInfo.appId]
            if (lifecycleState != null) {
                infoArray.put(JSONObject().put("key", "lifecycle_state").put("value", lifecycleState))
            }
            if (pauseTimes.size > 0) {
                // Each list is rendered with toString, for example "[1000, 2000]", and cut to 300
                // characters, so long histories are truncated.
                infoArray.put(JSONObject().put("key", "pause_time").put("value", pauseTimes.toString().take(300)))
            }
            if (resumeTimes.size > 0) {
                infoArray.put(JSONObject().put("key", "resume_time").put("value", resumeTimes.toString().take(300)))
            }
            if (pauseToResumeTimes.size > 0) {
                infoArray.put(JSONObject().put("key", "pause_to_resume_time").put("value", pauseToResumeTimes.toString().take(300)))
            }
            // The lists are emptied once they have been reported, even if the envelope later turns
            // out null or the send fails, so each pause or resume is reported at most once.
            pauseTimes.clear()
            resumeTimes.clear()
            pauseToResumeTimes.clear()
            // Only APP_INIT reports load mode, delivery weight mode, and a version and weight pair
            // for each adapter detail.
            if (eventType == EventType.APP_INIT) {
                infoArray.put(JSONObject().put("key", "load_mode").put("value", adInfo.loadMode.toString()))
                infoArray.put(JSONObject().put("key", "delivery_weight_mode").put("value", adInfo.deliveryWeightMode.value.toString()))
                for (detail in adInfo.adInfoDetailArray) {
                    addAdapterVersionAndWeight(infoArray, detail)
                }
            }
            // With the common entries above, this array is never empty, because current_activity
            // is always added.
            if (infoArray.length() > 0) {
                ext.put("information", infoArray)
            }
            val initTime = initTimes[mGetInfo.appId]
            if (initTime != null) {
                ext.put("adf_instance_create_time", initTime / 1000)
            }
            val currentAdInfo = mGetInfo.adInfo
            val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else mGetInfo.adType
            // Every event except APP_INIT reports enable_network_monitoring as 0.
            val enableNetworkMonitoring = if (eventType == EventType.APP_INIT) mGetInfo.enableNetworkMonitoring else 0
            // mGetInfo.loadId is passed, but createCommonInfo keeps it only for its listed event
            // types.
            val common = createCommonInfo(mGetInfo.appId, adInfo.alternate, mGetInfo.sessionId, mGetInfo.loadId, lookupId, adInfo.serverTime, bannerKind, adInfoEvent.type, mGetInfo.mUserAgent, mGetInfo.trackingIdInfo, null, enableNetworkMonitoring)
            createEventInfo(common, adInfoEvent.type, ext, mGetInfo)
            // Custom params go at the top level of the envelope, not inside the event's ext.
            putCustomParams(common, customParams)
            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
            if (common == null) {
                return false
            }
            // A send failure is only logged; the method still returns true.
            try {
                lastEvent = common
                GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
                GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common, isSupportedBannerKind(bannerKind), mGetInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
                AdfurikunEventNotification.notify(mGetInfo.appId, adInfoEvent.type, common.toString())
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "")
            }
            return true
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", "")
            return false
        }
    }

    /**
     * Sends an INFO event whose "information_type" is infoType. The level filter is checked
     * against infoType, so at levels 2 and 3 some info types are dropped unless forced. An empty
     * infoArray means "information" is left out.
     */
    fun sendInfo(getInfo: GetInfo?, infoType: String, infoArray: JSONArray) {
        if (getInfo == null) {
            return
        }
        val adInfo = getInfo.adInfo ?: return
        try {
            val adInfoEvent = adInfo.adInfoEventMap[EventType.INFO.key]
            if (adInfoEvent == null || !((adInfoEvent.isValid() == 1 && isSendEventLevel(infoType, adInfo.eventLevel)) || getInfo.isForceSendEvent)) {
                return
            }
            val info = JSONObject()
            info.put("information_type", infoType)
            if (infoArray.length() > 0) {
                info.put("information", infoArray)
            }
            val currentAdInfo = getInfo.adInfo
            val bannerKind = if (currentAdInfo != null) currentAdInfo.bannerKind else getInfo.adType
            val common = createCommonInfo(getInfo.appId, adInfo.alternate, getInfo.sessionId, null, null, adInfo.serverTime, bannerKind, adInfoEvent.type, getInfo.mUserAgent, getInfo.trackingIdInfo, null, getInfo.enableNetworkMonitoring)
            val initTime = initTimes[getInfo.appId]
            if (initTime != null) {
                info.put("adf_instance_create_time", initTime / 1000)
            }
            createEventInfo(common, adInfoEvent.type, info, getInfo)
            GlossomAdsEventTracker.setGlossomAdsEventListener(mEventListener)
            if (common == null) {
                return
            }
            lastEvent = common
            GlossomAdsEventTracker.setMaxQueuingEventCount(adInfo.adInfoConfig.maxQueuingEventCount)
            GlossomAdsEventTracker.sendEvent(adInfoEvent.url, common, isSupportedBannerKind(bannerKind), getInfo.appId, adInfo.eventBodyCompression, adInfo.resendInterval)
            AdfurikunEventNotification.notify(getInfo.appId, adInfoEvent.type, common.toString())
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", "")
        }
    }

    /**
     * Builds the "app" block. The id, bundle details, banner type, tracking ids and alternate id
     * are each added only when present, and enable_network_monitoring is always written.
     */
    private fun createAppInfo(appId: String?, alternate: String?, adType: Int?, trackingIdInfo: Map<String, String>?, enableNetworkMonitoring: Int): JSONObject {
        val jsonApp = JSONObject()
        if (appId != null) {
            jsonApp.put("id", appId)
        }
        val appInfo = AdfurikunSdk.appInfo
        if (appInfo != null) {
            jsonApp.put("bundle", appInfo.packageName)
            jsonApp.put("name", appInfo.appName)
            jsonApp.put("ver", appInfo.appVersionName)
        }
        if (adType != null) {
            jsonApp.put("banner_type", adType)
        }
        // Tracking ids become an array of key/value objects in the map's iteration order.
        if (trackingIdInfo != null && trackingIdInfo.isNotEmpty()) {
            val array = JSONArray()
            for ((key, value) in trackingIdInfo) {
                val entry = JSONObject()
                entry.put("key", key)
                entry.put("value", value)
                array.put(entry)
            }
            jsonApp.put("tracking_id", array)
        }
        if (alternate != null && alternate.isNotBlank()) {
            jsonApp.put("alternate_id", alternate)
        }
        jsonApp.put("enable_network_monitoring", enableNetworkMonitoring)
        return jsonApp
    }

    /**
     * Returns an empty object when AdfurikunSdk has no device info yet. Width and height fall back
     * to 0 when screen metrics are missing, and dnt is 1 only when limit-ad-tracking is on.
     */
    private fun createDeviceInfo(userAgent: String?): JSONObject {
        val deviceJson = JSONObject()
        val deviceInfo = AdfurikunSdk.deviceInfo
        if (deviceInfo != null) {
            deviceJson.put("devicetype", deviceInfo.deviceType)
            val screenSize: DisplayMetrics? = deviceInfo.screenSize
            deviceJson.put("w", screenSize?.widthPixels ?: 0)
            deviceJson.put("h", screenSize?.heightPixels ?: 0)
            // The advertising id and user agent are written even when null; org.json's put with a
            // null value leaves the key out.
            deviceJson.put("ifa", AdfurikunSdk.advertisingId)
            deviceJson.put("osv", GlossomAdsDevice.getOsVersion())
            deviceJson.put("connectiontype", deviceInfo.connectionType)
            deviceJson.put("os", GlossomAdsDevice.getOsName())
            val geo = JSONObject()
            geo.put("country", deviceInfo.country)
            deviceJson.put("geo", geo)
            deviceJson.put("language", deviceInfo.language)
            deviceJson.put("make", GlossomAdsDevice.getMakerName())
            deviceJson.put("ua", userAgent)
            deviceJson.put("dnt", if (AdfurikunSdk.limitAdTracking) 1 else 0)
            deviceJson.put("model", GlossomAdsDevice.getModelName())
            deviceJson.put("carrier", deviceInfo.carrier)
            deviceJson.put("adf_tracking_id", FileUtil.getAdfTrackingId())
            deviceJson.put("disk_space", deviceInfo.diskspace)
        }
        return deviceJson
    }

    /**
     * The "sdk" block carries a fixed version string. A plugin block is added only when a platform
     * type is set and non-blank.
     */
    private fun createSdkInfo(): JSONObject {
        val sdk = JSONObject()
        sdk.put("ver", "3.20.0")
        val platformType = AdfurikunSdk.platformType
        if (platformType != null && platformType.isNotBlank()) {
            val plugin = JSONObject()
            plugin.put("type", platformType)
            plugin.put("version", AdfurikunSdk.platformVersion)
            sdk.put("plugin", plugin)
        }
        return sdk
    }

    /**
     * Copies custom params into a key/value array under "custom_params". A null envelope silently
     * receives nothing.
     */
    private fun putCustomParams(common: JSONObject?, customParams: Map<String, String>?) {
        if (customParams == null || customParams.isEmpty()) {
            return
        }
        val params = JSONArray()
        for ((key, value) in customParams) {
            val entry = JSONObject()
            entry.put("key", key)
            entry.put("value", value)
            params.put(entry)
        }
        common?.put("custom_params", params)
    }

    /**
     * Adapter keys in adInfoDetailArray order; an empty array gives [].
     */
    private fun getAdNetworkKeys(adInfo: AdInfo): JSONArray {
        val adInfoDetailArray = adInfo.adInfoDetailArray
        val adNetworkKeys = JSONArray()
        if (adInfoDetailArray.size > 0) {
            for (detail in adInfoDetailArray) {
                adNetworkKeys.put(detail.adNetworkKey)
            }
        }
        return adNetworkKeys
    }

    /**
     * Index 0 holds the workers whose key is not yet in the playable list, and index 1 holds the
     * playable keys. Example: workers A, B, C and playable B give prepare [A, C] and ready [B]. If
     * an exception occurs, both slots stay null and the later puts drop those keys.
     */
    private fun getQueueArrays(mediator: BaseMediatorCommon): Array<JSONArray?> {
        val workerList = mediator.mWorkerList
        val playableList = mediator.mPlayableList
        val queues = arrayOfNulls<JSONArray>(2)
        try {
            val prepareQueue = JSONArray()
            val readyQueue = JSONArray()
            if (workerList != null) {
                for (worker in workerList) {
                    val adNetworkKey = worker.adNetworkKey
                    if (playableList == null || playableList.none { it.adNetworkKey == adNetworkKey }) {
                        prepareQueue.put(adNetworkKey)
                    }
                }
            }
            if (playableList != null) {
                for (playable in playableList) {
                    readyQueue.put(playable.adNetworkKey)
                }
            }
            queues[0] = prepareQueue
            queues[1] = readyQueue
        } catch (e: Exception) {
        }
        return queues
    }

    /**
     * Picks the moment an event is measured to: the recorded getinfo response for APP_INIT, the
     * recorded load for AD_LOAD, the detail's stamp for per-adapter types, and now for all other
     * types, including AD_LOAD_FAIL and VIDEO_CLOSE.
     */
    private fun getEventTimeMillis(eventType: EventType, adInfoDetail: AdInfoDetail): Long {
        val time = when (eventType) {
            EventType.APP_INIT -> responseGetinfoTimes[adInfoDetail.appId] ?: 0L
            EventType.AD_LOAD -> loadTimes[adInfoDetail.appId] ?: 0L
            EventType.AD_LOOKUP -> adInfoDetail.startLookupTime
            EventType.AD_READY -> adInfoDetail.startReadyTime
            EventType.VIDEO_IMPRESSION -> {
                // Side effect: copies the current lookup start, so that lookup_to_close still
                // measures from the lookup that led to this impression after a new lookup
                // overwrites startLookupTime.
                adInfoDetail.impressionAfterLookupTime = adInfoDetail.startLookupTime
                adInfoDetail.startImpressionTime
            }
            EventType.VIDEO_FINISH -> adInfoDetail.startFinishTime
            EventType.RENDER -> adInfoDetail.startRenderTime
            else -> System.currentTimeMillis()
        }
        // A zero, meaning unrecorded, is replaced by the current time, so such intervals end at
        // now.
        return if (time == 0L) System.currentTimeMillis() else time
    }

    /**
     * Fills time_info (an object) and time_information (a key/value array) with the same intervals
     * in seconds as doubles. It does nothing for REWARDED, AD_CLICK and AD_LOAD_FAIL, or when no
     * single detail matches the adapter key.
     */
    private fun putTimeInfo(ext: JSONObject, adInfo: AdInfo?, adNetworkKey: String?, eventType: EventType, errorInfo: EventErrorInfo? = null) {
        if (eventType != EventType.REWARDED && eventType != EventType.AD_CLICK && eventType != EventType.AD_LOAD_FAIL && adInfo != null) {
            // singleOrNull: zero or several details with the same key mean no timing at all.
            val adInfoDetail = adInfo.adInfoDetailArray?.singleOrNull { it.adNetworkKey == adNetworkKey } ?: return
            val timeInfo = JSONObject()
            val times = JSONArray()
            // Among ERROR events, only the "expired" type gets an interval.
            if (eventType == EventType.ERROR) {
                if (errorInfo?.errorType == "expired") {
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startReadyTime) / 1000.0
                    timeInfo.put("ready_to_expirederror", seconds)
                    addTimeEntry(times, "ready_to_expirederror", seconds)
                }
            } else {
                val initTime = initTimes[adInfoDetail.appId]
                if (initTime != null) {
                    // In this object, VIDEO_CLOSE is the only type that reaches the else names.
                    // Example: init at 1000 and close at 61000 give init_to_close 60.0.
                    val name = when (eventType) {
                        EventType.AD_LOOKUP -> "init_to_lookup"
                        EventType.AD_READY -> "init_to_ready"
                        EventType.VIDEO_IMPRESSION -> "init_to_impression"
                        EventType.VIDEO_FINISH -> "init_to_finish"
                        else -> "init_to_close"
                    }
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - initTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                val requestTime = requestGetinfoTimes[adInfoDetail.appId]
                if (requestTime != null) {
                    val name = when (eventType) {
                        EventType.AD_LOOKUP -> "req_getinfo_to_lookup"
                        EventType.AD_READY -> "req_getinfo_to_ready"
                        EventType.VIDEO_IMPRESSION -> "req_getinfo_to_impression"
                        EventType.VIDEO_FINISH -> "req_getinfo_to_finish"
                        else -> "req_getinfo_to_close"
                    }
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - requestTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                val responseTime = responseGetinfoTimes[adInfoDetail.appId]
                if (responseTime != null) {
                    val name = when (eventType) {
                        EventType.AD_LOOKUP -> "res_getinfo_to_lookup"
                        EventType.AD_READY -> "res_getinfo_to_ready"
                        EventType.VIDEO_IMPRESSION -> "res_getinfo_to_impression"
                        EventType.VIDEO_FINISH -> "res_getinfo_to_finish"
                        else -> "res_getinfo_to_close"
                    }
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - responseTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                if (eventType == EventType.AD_READY || eventType == EventType.VIDEO_IMPRESSION || eventType == EventType.VIDEO_FINISH || eventType == EventType.VIDEO_CLOSE) {
                    val name = when (eventType) {
                        EventType.AD_READY -> "lookup_to_ready"
                        EventType.VIDEO_IMPRESSION -> "lookup_to_impression"
                        EventType.VIDEO_FINISH -> "lookup_to_finish"
                        else -> "lookup_to_close"
                    }
                    // VIDEO_CLOSE measures from impressionAfterLookupTime, the lookup time copied
                    // at impression; the other types use the live startLookupTime.
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - (if (eventType == EventType.VIDEO_CLOSE) adInfoDetail.impressionAfterLookupTime else adInfoDetail.startLookupTime)) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                val loadTime = loadTimes[adInfoDetail.appId]
                if (loadTime != null) {
                    val name = when (eventType) {
                        EventType.AD_LOOKUP -> "load_to_lookup"
                        EventType.AD_READY -> "load_to_ready"
                        EventType.VIDEO_IMPRESSION -> "load_to_impression"
                        EventType.VIDEO_FINISH -> "load_to_finish"
                        else -> "load_to_close"
                    }
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - loadTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                // render_to_impression is skipped for banner kinds 12 and 14.
                if (adInfo.bannerKind != 12 && adInfo.bannerKind != 14 && eventType == EventType.VIDEO_IMPRESSION) {
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startRenderTime) / 1000.0
                    timeInfo.put("render_to_impression", seconds)
                    addTimeEntry(times, "render_to_impression", seconds)
                }
                if (eventType == EventType.VIDEO_IMPRESSION || eventType == EventType.VIDEO_FINISH || eventType == EventType.VIDEO_CLOSE) {
                    val name = when (eventType) {
                        EventType.VIDEO_IMPRESSION -> "ready_to_impression"
                        EventType.VIDEO_FINISH -> "ready_to_finish"
                        else -> "ready_to_close"
                    }
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startReadyTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                if (eventType == EventType.VIDEO_FINISH || eventType == EventType.VIDEO_CLOSE) {
                    val name = if (eventType == EventType.VIDEO_FINISH) "impression_to_finish" else "impression_to_close"
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startImpressionTime) / 1000.0
                    timeInfo.put(name, seconds)
                    addTimeEntry(times, name, seconds)
                }
                if (eventType == EventType.VIDEO_CLOSE) {
                    val seconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startFinishTime) / 1000.0
                    timeInfo.put("finish_to_close", seconds)
                    addTimeEntry(times, "finish_to_close", seconds)
                }
            }
            ext.put("time_info", timeInfo)
            ext.put("time_information", times)
        }
    }

    /**
     * Load-fail intervals all end at the current time, because getEventTimeMillis has no case for
     * AD_LOAD_FAIL. Each getinfo or load baseline is used only when recorded, while
     * lookup_to_loadfail is always written.
     */
    private fun putLoadFailTimeInfo(ext: JSONObject, adInfo: AdInfo?, adNetworkKey: String?) {
        if (adInfo == null) {
            return
        }
        val adInfoDetail = adInfo.adInfoDetailArray?.singleOrNull { it.adNetworkKey == adNetworkKey } ?: return
        val timeInfo = JSONObject()
        val times = JSONArray()
        val initTime = initTimes[adInfoDetail.appId]
        if (initTime != null) {
            val seconds = (getEventTimeMillis(EventType.AD_LOAD_FAIL, adInfoDetail) - initTime) / 1000.0
            timeInfo.put("init_to_loadfail", seconds)
            addTimeEntry(times, "init_to_loadfail", seconds)
        }
        val requestTime = requestGetinfoTimes[adInfoDetail.appId]
        if (requestTime != null) {
            val seconds = (getEventTimeMillis(EventType.AD_LOAD_FAIL, adInfoDetail) - requestTime) / 1000.0
            timeInfo.put("req_getinfo_to_loadfail", seconds)
            addTimeEntry(times, "req_getinfo_to_loadfail", seconds)
        }
        val responseTime = responseGetinfoTimes[adInfoDetail.appId]
        if (responseTime != null) {
            val seconds = (getEventTimeMillis(EventType.AD_LOAD_FAIL, adInfoDetail) - responseTime) / 1000.0
            timeInfo.put("res_getinfo_to_loadfail", seconds)
            addTimeEntry(times, "res_getinfo_to_loadfail", seconds)
        }
        val loadTime = loadTimes[adInfoDetail.appId]
        if (loadTime != null) {
            val seconds = (getEventTimeMillis(EventType.AD_LOAD_FAIL, adInfoDetail) - loadTime) / 1000.0
            timeInfo.put("load_to_loadfail", seconds)
            addTimeEntry(times, "load_to_loadfail", seconds)
        }
        val seconds = (getEventTimeMillis(EventType.AD_LOAD_FAIL, adInfoDetail) - adInfoDetail.startLookupTime) / 1000.0
        timeInfo.put("lookup_to_loadfail", seconds)
        addTimeEntry(times, "lookup_to_loadfail", seconds)
        ext.put("time_info", timeInfo)
        ext.put("time_information", times)
    }

    /**
     * Called after recordStartTime has stamped startRenderTime, so the render event time is that
     * stamp. Lookup and ready intervals are always written, using whatever start times the detail
     * holds.
     */
    private fun putRenderTimeInfo(ext: JSONObject, adInfo: AdInfo, adNetworkKey: String?, eventType: EventType) {
        val adInfoDetail = adInfo.adInfoDetailArray.singleOrNull { it.adNetworkKey == adNetworkKey } ?: return
        val timeInfo = JSONObject()
        val times = JSONArray()
        val initTime = initTimes[adInfoDetail.appId]
        if (initTime != null) {
            val seconds = (getEventTimeMillis(eventType, adInfoDetail) - initTime) / 1000.0
            timeInfo.put("init_to_render", seconds)
            addTimeEntry(times, "init_to_render", seconds)
        }
        val requestTime = requestGetinfoTimes[adInfoDetail.appId]
        if (requestTime != null) {
            val seconds = (getEventTimeMillis(eventType, adInfoDetail) - requestTime) / 1000.0
            timeInfo.put("req_getinfo_to_render", seconds)
            addTimeEntry(times, "req_getinfo_to_render", seconds)
        }
        val responseTime = responseGetinfoTimes[adInfoDetail.appId]
        if (responseTime != null) {
            val seconds = (getEventTimeMillis(eventType, adInfoDetail) - responseTime) / 1000.0
            timeInfo.put("res_getinfo_to_render", seconds)
            addTimeEntry(times, "res_getinfo_to_render", seconds)
        }
        val loadTime = loadTimes[adInfoDetail.appId]
        if (loadTime != null) {
            val seconds = (getEventTimeMillis(eventType, adInfoDetail) - loadTime) / 1000.0
            timeInfo.put("load_to_render", seconds)
            addTimeEntry(times, "load_to_render", seconds)
        }
        val lookupSeconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startLookupTime) / 1000.0
        timeInfo.put("lookup_to_render", lookupSeconds)
        addTimeEntry(times, "lookup_to_render", lookupSeconds)
        val readySeconds = (getEventTimeMillis(eventType, adInfoDetail) - adInfoDetail.startReadyTime) / 1000.0
        timeInfo.put("ready_to_render", readySeconds)
        addTimeEntry(times, "ready_to_render", readySeconds)
        ext.put("time_info", timeInfo)
        ext.put("time_information", times)
    }

    /**
     * Adds one key/value entry, mirroring time_info as an array.
     */
    private fun addTimeEntry(times: JSONArray, key: String, value: Double) {
        val jsonTime = JSONObject()
        jsonTime.put("key", key)
        jsonTime.put("value", value)
        times.put(jsonTime)
    }

    /**
     * Adds the adapter worker's SDK version only when exactly one worker has this key.
     */
    private fun putSdkVersion(ext: JSONObject, adNetworkKey: String?, mediator: BaseMediatorCommon) {
        val workerList = mediator.mWorkerList ?: return
        val worker = workerList.singleOrNull { it.adNetworkKey == adNetworkKey }
        if (worker != null) {
            ext.put("sdk_version", worker.getAdNetworkVersion())
        }
    }

    /**
     * Stamps the start time of this event type on the first detail with a matching key, and adds
     * its user_ad_id. For AD_LOOKUP it also reports the adapter creation time in seconds.
     * adnetwork_key is written whenever the key is non-null, even without a matching detail.
     */
    private fun recordStartTime(ext: JSONObject, adInfo: AdInfo, adNetworkKey: String?, eventType: EventType) {
        if (adNetworkKey == null) {
            return
        }
        if (!GlossomAdsUtils.isEmptyCollection(adInfo.adInfoDetailArray)) {
            val detail = adInfo.adInfoDetailArray.firstOrNull { adNetworkKey == it.adNetworkKey }
            if (detail != null) {
                ext.put("user_ad_id", detail.userAdId)
                when (eventType) {
                    EventType.AD_LOOKUP -> {
                        detail.startLookupTime = System.currentTimeMillis()
                        val createTime = adapterCreateTimes[detail.appId + detail.userAdId]
                        if (createTime != null) {
                            ext.put("adapter_create_time", createTime / 1000)
                        }
                    }
                    EventType.AD_READY -> detail.startReadyTime = System.currentTimeMillis()
                    EventType.VIDEO_IMPRESSION -> detail.startImpressionTime = System.currentTimeMillis()
                    EventType.VIDEO_FINISH -> detail.startFinishTime = System.currentTimeMillis()
                    EventType.RENDER -> detail.startRenderTime = System.currentTimeMillis()
                    else -> {
                    }
                }
            }
        }
        ext.put("adnetwork_key", adNetworkKey)
    }

    /**
     * False for banner kinds 9, 12, 14 and 23, and true for all others. The result is passed
     * straight to sendEvent.
     */
    private fun isSupportedBannerKind(bannerKind: Int): Boolean {
        return bannerKind != 9 && bannerKind != 12 && bannerKind != 14 && bannerKind != 23
    }

    /**
     * Appends "<key>_version" and "<key>_weight" entries for one adapter detail. A version is read
     * only when the library class is present, and a missing library gives "unknown". If reading
     * throws, the exception is swallowed, leaving no entries or only the version.
     */
    private fun addAdapterVersionAndWeight(array: JSONArray, adInfoDetail: AdInfoDetail) {
        try {
            val adNetworkKey = adInfoDetail.adNetworkKey
            // SDK versions are only read when the library is bundled
            val sdkVersion: String = when (adNetworkKey) {
                "6000", "6011", "6012", "6013", "6014", "6015" -> if (Util.isExistLibrary("com.applovin.sdk.AppLovinSdk")) AppLovinSdk.VERSION else "unknown"
                "6001", "6030", "6031", "6032", "6033", "6034" -> if (Util.isExistLibrary("com.unity3d.ads.UnityAds")) Util.callStaticString("com.unity3d.ads.UnityAds", "getVersion") else "unknown"
                "6002" -> if (Util.isExistLibrary("com.adcolony.sdk.AdColony")) Util.callStaticString("com.adcolony.sdk.AdColony", "getSDKVersion") else "unknown"
                "6004", "6100", "6101", "6102", "6103", "6104" -> if (Util.isExistLibrary("jp.maio.sdk.android.MaioAds")) Util.callStaticString("jp.maio.sdk.android.MaioAds", "getSdkVersion") else "unknown"
                "6008", "6018", "6070", "6071", "6072", "6073", "6074" -> if (Util.isExistLibrary("com.elvovia.ad.FiveAd")) FiveAd.getSdkVersion().toString() else "unknown"
                "6010" -> if (Util.isExistLibrary("com.amoad.AMoAdInterstitialVideo")) "5.2.22" else "unknown"
                "6017", "6090", "6091", "6092", "6093", "6094" -> if (Util.isExistLibrary("com.bytedance.sdk.openadsdk.api.init.PAGSdk")) Util.callStaticString("com.bytedance.sdk.openadsdk.api.init.PAGSdk", "getSDKVersion") ?: "" else "unknown"
                "6110", "6111", "6112", "6113", "6114", "6115" -> if (Util.isExistLibrary("com.ironsource.mediationsdk.IronSource")) Util.callStaticString("com.ironsource.mediationsdk.utils.IronSourceUtils", "getSDKVersion") else "unknown"
                "6120", "6121", "6122", "6123", "6124", "6125" -> if (Util.isExistLibrary("com.mbridge.msdk.MBridgeSDK")) "MAL_16.5.71" else "unknown"
                "6140", "6141", "6142", "6143", "6144", "6145" -> if (Util.isExistLibrary("com.fyber.inneractive.sdk.external.InneractiveAdManager")) Util.callStaticString("com.fyber.inneractive.sdk.external.InneractiveAdManager", "getVersion") else "unknown"
                else -> "unknown"
            }
            // An empty version string is reported as "unknown".
            val adnwVersion = if (sdkVersion.isNotEmpty()) sdkVersion else "unknown"
            array.put(JSONObject().put("key", adNetworkKey + "_version").put("value", adnwVersion))
            val weightMap = adInfoDetail.weight
            var weight = 0
            if (weightMap != null) {
                // The weight is looked up by the device's country code and defaults to 0 when the
                // map or the region entry is missing.
                val region = Util.countryCodeFromRegion
                if (weightMap.containsKey(region)) {
                    weight = weightMap[region] ?: 0
                }
            }
            array.put(JSONObject().put("key", adNetworkKey + "_weight").put("value", weight.toString()))
        } catch (e: Exception) {
        }
    }
}
