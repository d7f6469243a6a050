/*
 * Debug switches that force event sending and register per-app ad network information. Each sends
 * a severe-error event when a destination or mediator is available, and otherwise only sets its
 * Severe flag.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import kotlin.jvm.JvmStatic

// デバグ用のユーティリティクラス
object AdfurikunDebugUtility {
    internal var isForceSendEvent = false
    internal var isForceSendEventSevere = false

    internal var isAdNetworkInformationSevere = false
    internal val adNetworkInfoMap = HashMap<String, HashMap<String, Int>> ()

    @JvmStatic
    fun forceStop() {
        isForceSendEvent = false
        isForceSendEventSevere = false
        isAdNetworkInformationSevere = false
        adNetworkInfoMap.clear()
    }

    @JvmStatic
    fun setAdNetworkInformation(appId: String, adNetworkInformation: HashMap<String, Int>) {
        if (appId.isBlank() || adNetworkInformation.isEmpty()) return
        adNetworkInfoMap[appId] = adNetworkInformation
        // With no severe-event URL for this app, the flag is set instead of sending.
        if (FileUtil.getSevereEventUrl(appId).isBlank()) {
            isAdNetworkInformationSevere = true
        } else {
            isAdNetworkInformationSevere = false
            AdfurikunEventTracker.sendSevereError(null, "adnetwork information is set.")
        }
    }

    @JvmStatic
    fun setAdNetworkInformationToPlugin(appId: String, adNetworkInformation: HashMap<String, String>) {
        try {
            // Values are parsed with toInt. One non-numeric value such as "abc" throws, is caught,
            // and leaves nothing stored for the app.
            if (appId.isBlank() || adNetworkInformation.isEmpty()) return
            val sendList = HashMap<String, Int>()
            for ((k, v) in adNetworkInformation) {
                sendList[k] = v.toInt()
            }
            setAdNetworkInformation(appId, sendList)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun forceSendEvent() {
        isForceSendEvent = true
        // Without a latest mediator carrying ad info, only isForceSendEventSevere is set.
        // Otherwise the flag is cleared and the error is sent through that mediator.
        if (AdfurikunEventSender.mLatestMediator?.mGetInfo?.adInfo == null) {
            isForceSendEventSevere = true
        } else {
            isForceSendEventSevere = false
            AdfurikunEventTracker.sendSevereError(AdfurikunEventSender.mLatestMediator, "force send event is on.")
        }
    }
}
