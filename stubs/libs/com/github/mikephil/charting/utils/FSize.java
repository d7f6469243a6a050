// Stand-in for the unserved MPAndroidChart library: a width/height pair (getInstance/recycleInstance as in the library; no pooling here).
package com.github.mikephil.charting.utils;

public final class FSize {
    public float width;
    public float height;

    private FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    public static void recycleInstance(FSize instance) {
    }
}
