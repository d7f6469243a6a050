/*
 * Builds RelativeLayout size parameters, either from density-independent sizes or from a width and
 * an aspect ratio.
 */
package net.belvevo.internal.util;

import android.content.Context;
import android.widget.RelativeLayout;

import net.belvevo.internal.model.Size;

public class LayoutUtil {

    public static RelativeLayout.LayoutParams getLayoutParams(Context context, Size size) {
        float density = context.getResources().getDisplayMetrics().density;
        // Scales dp to pixels and truncates; a 320x50 size at density 2.0 gives 640x100.
        return new RelativeLayout.LayoutParams((int) (size.width * density), (int) (size.height * density));
    }

    public static RelativeLayout.LayoutParams getAdjustSizeLayoutParams(int baseWidth, float aspectRatio) {
        // Height truncates: width 300 with ratio 0.5 gives 150.
        return new RelativeLayout.LayoutParams(baseWidth, (int)(baseWidth * aspectRatio));
    }
}
