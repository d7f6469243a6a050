// Stand-in for the unserved MPAndroidChart library: draws the x-axis labels of a vertical-bar chart below its content (the formatter gives each label).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    protected void preparePaint() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        preparePaint();
        MPPointF anchor = new MPPointF(0.5f, 0f);
        // This stub always puts the labels below the content whatever the axis position, while the
        // library places them by position, which is top by default.
        float y = mViewPortHandler.contentBottom() + mXAxis.getYOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            drawLabel(c, mXAxis.getFormattedLabel(i), mTrans.xValueToPixel(mXAxis.mEntries[i]), y, anchor, 0f);
        }
    }

    /** Draws the text with its anchor point (fractions of its width and height) at x, y. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        if (formattedLabel == null || formattedLabel.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = metrics.descent - metrics.ascent;
        c.save();
        c.translate(x, y);
        c.rotate(angleDegrees);
        c.drawText(formattedLabel, -width * anchor.x, -height * anchor.y - metrics.ascent, mAxisLabelPaint);
        c.restore();
    }
}
