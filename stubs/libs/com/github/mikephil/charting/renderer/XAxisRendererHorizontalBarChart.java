// Stand-in for the unserved MPAndroidChart library: draws the x-axis labels of a horizontal-bar chart left of its content.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererHorizontalBarChart extends XAxisRenderer {
    protected final BarChart mChart;

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        preparePaint();
        MPPointF anchor = new MPPointF(1f, 0.5f);
        // This stub always puts the labels left of the content, while the library picks the side
        // from the axis position.
        float x = mViewPortHandler.contentLeft() - mXAxis.getXOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            drawLabel(c, mXAxis.getFormattedLabel(i), x, mTrans.xValueToPixel(mXAxis.mEntries[i]), anchor, 0f);
        }
    }
}
