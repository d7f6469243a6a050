// Stand-in for the unserved MPAndroidChart library: a vertical bar chart that draws its bars (and their shadows) from the data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private boolean mDrawBarShadow;
    private boolean mHighlightFullBarEnabled;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    /** Values are never drawn by this stand-in; the flag is kept. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** With fit bars the x range is widened by half a bar on each side, so the outer bars are whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    public float getYMax() {
        return mData.getYMax();
    }

    @Override
    protected float[] getXRange() {
        float pad = mFitBars ? mData.getBarWidth() / 2f : 0f;
        return new float[]{mData.getXMin() - pad, mData.getXMax() + pad, pad};
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void computeLegend() {
        List<LegendEntry> entries = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            // Each data set gets one entry in its first color. MPAndroidChart gives a data set
            // with several colors, or with stacked values, one entry per color or per stack label.
            entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.DEFAULT, set.getColor(0)));
        }
        mLegend.setEntries(entries);
    }

    @Override
    protected void drawData(Canvas c) {
        Transformer trans = getTransformer(mAxisLeft.getAxisDependency());
        float halfBar = trans.xSpanToPixels(mData.getBarWidth()) / 2f;
        float base = trans.yValueToPixel(Math.max(0f, mAxisLeft.mAxisMinimum));
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float center = trans.xValueToPixel(e.getX());
                if (mDrawBarShadow) {
                    mBarPaint.setColor(set.getBarShadowColor());
                    setBarRect(center, halfBar, trans.yValueToPixel(mAxisLeft.mAxisMinimum), trans.yValueToPixel(mAxisLeft.mAxisMaximum));
                    c.drawRect(mBarRect, mBarPaint);
                }
                mBarPaint.setColor(set.getColor(i));
                // Each entry becomes one bar from its total y value. MPAndroidChart splits stacked
                // entries into segments and also draws values and highlights, which this stub
                // never does.
                setBarRect(center, halfBar, base, trans.yValueToPixel(e.getY() * mPhaseY));
                c.drawRect(mBarRect, mBarPaint);
            }
        }
    }

    /** The bar rectangle across the x position (center +- half) and along the value axis (from..to). */
    private void setBarRect(float center, float half, float from, float to) {
        if (isHorizontal()) {
            mBarRect.set(Math.min(from, to), center - half, Math.max(from, to), center + half);
        } else {
            mBarRect.set(center - half, Math.min(from, to), center + half, Math.max(from, to));
        }
    }
}
