// Stand-in for the unserved MPAndroidChart library: the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Space between slices in dp (0..20). */
    public void setSliceSpace(float spaceDp) {
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * This stub keeps the shift in dp, where the library converts it to pixels; PieChart
     * multiplies it by density.
     */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }
}
