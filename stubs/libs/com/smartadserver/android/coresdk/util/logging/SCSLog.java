// Stand-in for a missing piece of the in-tree ad-server core SDK: its logger (debug lines through android.util.Log).
package com.smartadserver.android.coresdk.util.logging;

import android.util.Log;

public class SCSLog {
    private static final SCSLog sharedInstance = new SCSLog();

    public static SCSLog getSharedInstance() {
        return sharedInstance;
    }

    public void logDebug(String tag, String message) {
        Log.d("SCS", "[" + tag + "] " + message);
    }
}
