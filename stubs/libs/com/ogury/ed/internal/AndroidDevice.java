// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: screen density and clock of the device.
package com.ogury.ed.internal;

import android.content.Context;

public class AndroidDevice {
    private final Context context;

    public AndroidDevice(Context context) {
        this.context = context;
    }

    public Float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
