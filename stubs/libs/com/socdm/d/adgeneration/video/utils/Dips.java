// Stand-in for a missing utility of the ad-generation SDK's video player: dp to pixel conversion.
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;

public class Dips {
    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int asIntPixels(float dips, Context context) {
        return (int) (dipsToFloatPixels(dips, context) + 0.5f);
    }
}
