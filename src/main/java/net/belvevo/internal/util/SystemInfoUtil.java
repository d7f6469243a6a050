/*
 * Static helpers that read device, app and network facts, mostly used as request parameters.
 * Network type is reduced to one of five labels, and isNetworkAvailable builds on that label.
 * Operator codes come from splitting the telephony network operator string.
 */
package net.belvevo.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.List;
import java.util.Locale;

import net.belvevo.util.BelvevoLog;

public class SystemInfoUtil {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(SystemInfoUtil.class);

    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_LTE = "LTE";
    private static final String NETWORK_WIFI = "WiFi";
    private static final String NETWORK_WAN = "WAN";

    private static final String NETWORK_OFF = "OFF";


    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            BELVEVO_LOG.e("app package name not found.", e);
            // An unknown package yields an empty version string instead of an exception.
            return "";
        }
        return packageInfo.versionName;
    }


    public static String getLocale() {
        // Language and country are joined by a hyphen, such as "en-US"; a locale without a country
        // gives "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUserAgent(Context context) {
        // A temporary WebView is created only to read its default user agent and is destroyed
        // right away; WebView construction expects the main thread.
        final WebView webView = new WebView(context);
        final String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        return userAgent;
    }

    public static String getSDKVersionName() {
        return "6.0.1";
    }


    public static String getNetworkType(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // No active network, or one not yet connected, counts as OFF.
        if (info == null || !info.isConnected()) {
            return NETWORK_OFF;
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;

            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                // Every mobile subtype other than LTE, 2G included, is reported as 3G.
                if (info.getSubtype() != TelephonyManager.NETWORK_TYPE_LTE) {
                    return NETWORK_3G;
                }
                return NETWORK_LTE;

            default:
                // Other types, such as Ethernet or Bluetooth, fall back to WAN.
                return NETWORK_WAN;
        }
    }


    public static boolean isNetworkAvailable(Context context) {
        final String networkType = getNetworkType(context);
        // True for every label except OFF.
        return !networkType.equals(NETWORK_OFF);
    }


    public static String getMcc(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = telephonyManager.getNetworkOperator();

        // The operator string is the MCC followed by the MNC; fewer than three characters gives an
        // empty code.
        if (networkOperator.isEmpty() || networkOperator.length() < 3) {
            return "";
        }

        // For "310260" the first three characters give "310".
        return networkOperator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = telephonyManager.getNetworkOperator();

        if (networkOperator.isEmpty() || networkOperator.length() < 3) {
            return "";
        }

        // The MNC is whatever follows the first three characters, "260" for "310260".
        return networkOperator.substring(3);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity can handle the intent.
        return !list.isEmpty();
    }
}
