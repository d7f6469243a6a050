// Stand-in for the unserved MPAndroidChart library: a bar chart whose bars run left to right, x values bottom up, with the x-axis labels on the left.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
