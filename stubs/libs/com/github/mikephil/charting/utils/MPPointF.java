// Stand-in for the unserved MPAndroidChart library: a point (used as a label anchor: 0..1 of the label's width/height).
package com.github.mikephil.charting.utils;

public final class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
