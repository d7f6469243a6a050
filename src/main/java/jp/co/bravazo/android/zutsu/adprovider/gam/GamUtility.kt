/*
 * Holds setup helpers for Google Mobile Ads and the ID constants that the banner classes use.
 * iniTestDevice gets this device's test ID from getTestAdDeviceId and installs it through
 * MobileAds.setRequestConfiguration, so later requests from the device count as test requests.
 * openAdInspector shows the SDK's debugging inspector.
 */
package jp.co.bravazo.android.zutsu.adprovider.gam

import android.app.Activity
import android.content.Context
import android.provider.Settings

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class GamUtility {

    // Upper-case hex MD5 of the device's ANDROID_ID, used as the test device ID
    @Throws(NoSuchAlgorithmException::class)
    fun getTestAdDeviceId(context: Context): String {
        // The !! below throws NullPointerException if this lookup returns null.
        val android_id =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("MD5")
        digest.update(android_id!!.toByteArray())
        val bytes = digest.digest()
        val sb = StringBuffer()
        for (b in bytes) {
            // Masking with 0xFF maps a signed byte to 0..255; for example, byte -1 becomes 255 and
            // prints ff, not ffffffff.
            var hexString: String = Integer.toHexString(0xFF and b.toInt())
            // Pads one-digit values; 10 becomes a and then 0a, so each of the 16 digest bytes adds
            // two characters, 32 in all.
            while (hexString.length < 2) hexString = "0$hexString"
            sb.append(hexString)
        }
        // Locale.ROOT keeps the upper-casing independent of the device language.
        return sb.toString().uppercase(Locale.ROOT)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun iniTestDevice(activity: Activity) {
        val testDeviceId: String =
            GamUtility().getTestAdDeviceId(activity)
        // The configuration holds only this one ID and applies across the process once it is set.
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(listOf(testDeviceId)).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun openAdInspector(context: Context) {
        // The completion callback is empty, so any error from opening the inspector goes
        // unhandled.
        MobileAds.openAdInspector(context) {}
    }

    /**
     * The banner classes pick DEBUG when isDebug is true and otherwise their own unit (CHECK,
     * CHECK_BOTTOM or GRAPH). Each init passes LINE_APP_ID to FiveAdConfig.
     */
    object UNIT_ID {
        const val DEBUG: String = "/6499/example/banner"
        const val LINE_APP_ID: String = "YOUR_FIVE_APP_ID"
        const val CHECK: String =
            "YOUR_GAM_AD_UNIT_ID_CHECK"
        const val CHECK_BOTTOM: String =
            "YOUR_GAM_AD_UNIT_ID_CHECK_BOTTOM"
        const val EXIT: String =
            "YOUR_GAM_AD_UNIT_ID_EXIT"
        const val LOADING: String =
            "YOUR_GAM_AD_UNIT_ID_LOADING"
        const val MAP: String =
            "YOUR_GAM_AD_UNIT_ID_MAP"
        const val NOTE: String =
            "YOUR_GAM_AD_UNIT_ID_NOTE"
        const val GRAPH: String =
            "YOUR_GAM_AD_UNIT_ID_GRAPH"
    }
}
