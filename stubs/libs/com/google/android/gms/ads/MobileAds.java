// Stand-in for the unserved play-services-ads library: the SDK entry point; nothing is initialized remotely and no ad inspector exists.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * Does nothing here, unlike the library, which starts the SDK and its mediation adapters.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** There is no inspector: the listener hears at once (on the main looper) that it closed with an error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onAdInspectorClosed(new AdInspectorError(0, "Ad inspector is not available.", ERROR_DOMAIN)));
    }
}
