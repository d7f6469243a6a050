// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): device and app facts read from Android, and the advertising id (via play-services-ads-identifier).
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

internal object GlossomAdsDevice {
    private const val PREF_NAME = "glossom_ads_device"
    private const val KEY_ADVERTISING_ID = "advertising_id"
    private var appContext: Context? = null

    interface AdvertisingInfoCallback {
        fun finishAdvertisingInfo(_advertisingId: String?, _limitAdTracking: Boolean)
    }

    private fun remember(context: Context?) {
        if (context != null) appContext = context.applicationContext
    }

    fun getUserAgent(context: Context?): String {
        remember(context)
        return try {
            context?.let { WebSettings.getDefaultUserAgent(it) } ?: System.getProperty("http.agent").orEmpty()
        } catch (e: Exception) {
            System.getProperty("http.agent").orEmpty()
        }
    }

    fun getPreferencesAdvertisingId(context: Context): String {
        remember(context)
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_ADVERTISING_ID, "") ?: ""
    }

    /** Reads the advertising id off the main thread, stores it and hands it to the callback (empty when unavailable). */
    fun getAdvertisingInfo(retryCount: Int, callback: AdvertisingInfoCallback?) {
        val context = appContext
        Thread {
            var id: String? = null
            var limitAdTracking = false
            try {
                if (context != null) {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    id = info.id
                    limitAdTracking = info.isLimitAdTrackingEnabled
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putString(KEY_ADVERTISING_ID, id ?: "").apply()
                }
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", e)
            }
            callback?.finishAdvertisingInfo(id ?: "", limitAdTracking)
        }.start()
    }

    fun getPackageName(context: Context?): String? = context?.packageName

    fun getAppName(context: Context?): String? =
        context?.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    fun getAppVersionName(context: Context?): String? = try {
        context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
    } catch (e: Exception) {
        null
    }

    fun getOsName(): String = "Android"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getMakerName(): String = Build.MANUFACTURER ?: ""

    fun getModelName(): String = Build.MODEL ?: ""

    fun getLocalLanguage(context: Context?): String = Locale.getDefault().language

    fun getCountryName(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val iso = try {
            tm?.networkCountryIso
        } catch (e: Exception) {
            null
        }
        return if (iso.isNullOrBlank()) Locale.getDefault().country else iso.uppercase(Locale.ROOT)
    }

    fun getCarrierName(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return try {
            tm?.networkOperatorName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** OpenRTB device type: 5 tablet, 4 phone. */
    fun getDeviceType(context: Context?): Int {
        val smallest = context?.resources?.configuration?.smallestScreenWidthDp ?: Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
        return if (smallest >= 600) 5 else 4
    }

    /** OpenRTB connection type: 2 wifi, 1 ethernet, 3 cellular, 0 unknown or none. */
    fun getConnectionType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        return try {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }
}
