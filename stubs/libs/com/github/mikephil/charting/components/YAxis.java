// Stand-in for the unserved MPAndroidChart library: a y axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mDrawZeroLine;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        // The library's constructor zeroes the y offset here, not the x offset.
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }
}
