// Stand-in for a missing utility of the ad-generation SDK's video player: the display size in pixels.
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static Point getDeviceDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
