// Stand-in for a missing utility of the ad-generation SDK (its satellite pieces are in the tree): dp to pixel conversion and back.
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

public class DisplayUtils {
    public static int getPixels(Resources resources, int dip) {
        return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getDip(Resources resources, int pixels) {
        return (int) (pixels / resources.getDisplayMetrics().density + 0.5f);
    }
}
