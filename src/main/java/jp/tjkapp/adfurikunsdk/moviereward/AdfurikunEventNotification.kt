/*
 * Broadcasts SDK events to the host app as package-restricted Intents, but only when the
 * adfurikun_event_notification flag from Util.getBundle is true.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import org.json.JSONObject

internal object AdfurikunEventNotification {
    private var enabled = false

    /**
     * Read once when the object is first used; if appContext is null at that moment, notifications
     * stay disabled.
     */
    init {
        AdfurikunSdk.appContext?.let {
            Util.getBundle(it)?.apply {
                enabled = getBoolean("adfurikun_event_notification", false)
            }
        }
    }

    fun notify(appId: String?, event: String?, body: String?) {
        if (!enabled) return
        // Nothing is sent without a current activity; setPackage limits delivery to receivers in
        // the app's own package.
        AdfurikunSdk.currentActivity?.let { activity ->
            val intent = Intent("jp.tjkapp.adfurikunsdk.moviereward.ADFURIKUN_EVENT_NOTIFICATION").apply {
                setPackage(activity.applicationContext.packageName)
                putExtra("adfurikun_appid", appId)
                putExtra("adfurikun_event_name", event)
                putExtra("adfurikun_event_body", body)
            }
            activity.sendBroadcast(intent)
        }
    }

    fun validateAppIdError(appId: String?, useAdType: Int, getInfoAdType: Int) {
        if (!enabled) return
        AdfurikunSdk.currentActivity?.let { activity ->
            try {
                val intent = Intent("jp.tjkapp.adfurikunsdk.moviereward.ADFURIKUN_EVENT_NOTIFICATION").apply {
                    setPackage(activity.applicationContext.packageName)
                }
                // The mismatch is packed into one JSON string extra holding the app id and both ad
                // type values.
                val ver_json = JSONObject().apply {
                    put("app_id", appId)
                    put("use_ad_type", useAdType)
                    put("get_info_ad_type", getInfoAdType)
                }
                intent.putExtra("adfurikun_validate_appid_error", ver_json.toString())
                activity.sendBroadcast(intent)
            } catch (e: Exception) {
            }
        }
    }
}
