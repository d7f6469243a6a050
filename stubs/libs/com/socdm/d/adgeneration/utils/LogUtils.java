// Stand-in for a missing utility of the ad-generation SDK (its satellite pieces are in the tree): its log helper, written to the Android log.
package com.socdm.d.adgeneration.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ADG";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }
}
