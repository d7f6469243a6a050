// Stand-in for the unserved five-ad SDK core (the tree holds only internals and adapters): initialization only; no ad is ever served.
package com.elvovia.ad;

import android.content.Context;

public class FiveAd {
    private static final String SDK_SEMANTIC_VERSION = "0.0.0";
    private static volatile FiveAdConfig config;

    public static synchronized void initialize(Context context, FiveAdConfig fiveAdConfig) {
        if (config == null) {
            config = fiveAdConfig;
        }
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static int getSdkVersion() {
        return 0;
    }

    public static String getSdkSemanticVersion() {
        return SDK_SEMANTIC_VERSION;
    }
}
