// Stand-in for the unserved MPAndroidChart library: the axis chart base: x axis, left/right y axes, content offsets, grid background and axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer;
    protected final Paint mGridBackgroundPaint = new Paint();
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mDrawGridBackground;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    /** This stand-in has no zoom or scaling; the flags are kept. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** Largest y value of the data. */
    public abstract float getYMax();

    /** Range along x: {min - pad, max + pad, pad}; the pad keeps the outer bars whole. */
    protected abstract float[] getXRange();

    protected abstract boolean isHorizontal();

    protected abstract void drawData(Canvas c);

    /** Sets the content area, axis ranges, label values and value-to-pixel mappings. */
    protected void prepare() {
        float[] xRange = getXRange();
        float yMax = getYMax();
        mXAxis.calculate(xRange[0] + xRange[2], xRange[1] - xRange[2]);
        // Both y axes span 0 to the largest y of all the data. MPAndroidChart instead takes each
        // axis's own data sets' minimum and maximum and adds that axis's top and bottom space.
        mAxisLeft.calculate(0f, yMax);
        mAxisRight.calculate(0f, yMax);

        // The offsets are fixed multiples of the text size, so the content area does not change
        // with label width. MPAndroidChart measures the labels to set its offsets.
        float label = Math.max(mXAxis.getTextSize(), mAxisLeft.getTextSize()) * 1.5f;
        float left = getPaddingLeft() + (isHorizontal() ? label * 3f + mXAxis.getXOffset() : (mAxisLeft.isEnabled() ? label * 2f : 0f));
        float right = getWidth() - getPaddingRight() - (!isHorizontal() && mAxisRight.isEnabled() ? label * 2f : 0f);
        float top = getPaddingTop() + label * 0.5f;
        float bottom = getHeight() - getPaddingBottom() - (isHorizontal() ? label * 0.5f : label + mXAxis.getYOffset());
        mViewPortHandler.setContentRect(left, top, right, bottom);

        mLeftAxisTransformer.prepare(xRange[0], xRange[1], mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, isHorizontal());
        mRightAxisTransformer.prepare(xRange[0], xRange[1], mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, isHorizontal());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing; MPAndroidChart draws its no-data text instead.
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        prepare();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        // Only the grid background, the bars and the axis labels are drawn. There are no axis
        // lines or grid lines, which MPAndroidChart draws by default.
        drawData(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawYAxisLabels(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYAxisLabels(canvas, mAxisRight, mRightAxisTransformer);
    }

    private void drawYAxisLabels(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setColor(axis.getTextColor());
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        for (int i = 0; i < axis.mEntryCount; i++) {
            String label = axis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float pos = trans.yValueToPixel(axis.mEntries[i]);
            float width = mAxisLabelPaint.measureText(label);
            float x;
            float y;
            if (isHorizontal()) {
                x = pos - width / 2f + axis.getXOffset();
                y = left ? mViewPortHandler.contentTop() - axis.getYOffset() - metrics.descent
                        : mViewPortHandler.contentBottom() + axis.getYOffset() - metrics.ascent;
            } else {
                x = left ? mViewPortHandler.contentLeft() - axis.getXOffset() - width - axis.getTextSize() / 2f
                        : mViewPortHandler.contentRight() + axis.getXOffset() + axis.getTextSize() / 2f;
                y = pos + axis.getYOffset() - (metrics.ascent + metrics.descent) / 2f;
            }
            c.drawText(label, x, y, mAxisLabelPaint);
        }
    }
}
