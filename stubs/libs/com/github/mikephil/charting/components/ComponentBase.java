// Stand-in for the unserved MPAndroidChart library: the common part of axes, legend and description (enabled, offsets in dp, text size in dp, typeface, colour).
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = dpToPx(5f);
    protected float mYOffset = dpToPx(5f);
    protected float mTextSize = dpToPx(10f);
    protected Typeface mTypeface;
    protected int mTextColor = Color.BLACK;

    protected static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = dpToPx(xOffset);
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = dpToPx(yOffset);
    }

    public float getTextSize() {
        return mTextSize;
    }

    /** In dp, kept within 6..24 as in the library. */
    public void setTextSize(float size) {
        mTextSize = dpToPx(Math.max(6f, Math.min(24f, size)));
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
