// Stand-in for the unserved MPAndroidChart library: the data of a pie chart (one data set).
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet mDataSet;
    private int mValueTextColor;
    private float mValueTextSize;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    /**
     * This stub only stores the colour and size, while the library applies them to the data set.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
