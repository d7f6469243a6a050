// Stand-in for the unserved MPAndroidChart library: a pie chart that draws its slices from the data, with optional hole, centre text and entry labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private boolean mRotateEnabled = true;

    public PieChart(Context context) {
        super(context);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setTextSize(13f * getResources().getDisplayMetrics().density);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    /** In dp. */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** This stand-in never rotates on touch; the flag is kept. */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** One entry per slice (its label and colour), then the data set's own label with no form, as in the library. */
    @Override
    protected void computeLegend() {
        PieDataSet set = mData.getDataSet();
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), Legend.LegendForm.DEFAULT, set.getColor(i)));
        }
        if (set.getLabel() != null) {
            entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.NONE, Color.TRANSPARENT));
        }
        mLegend.setEntries(entries);
    }

    /**
     * Draws slices, entry labels, hole and centre text only: unlike the library, this stub draws
     * no slice values even with value drawing enabled, no translucent ring around the hole and no
     * highlighted slice.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - set.getSelectionShift() * density;
        if (radius <= 0f) {
            return;
        }
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.abs(e.getValue());
        }
        float angle = 270f;
        // This stub uses the slice space as degrees of arc, while the library takes it in dp and
        // keeps a gap of that width in pixels.
        float space = set.getSliceSpace();
        for (int i = 0; total > 0f && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * mPhaseY;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle + space / 2f, Math.max(0f, sweep - space), true, mSlicePaint);
            if (mDrawEntryLabels && e.getLabel() != null && sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float labelRadius = radius * (mDrawHole ? 0.75f : 0.6f);
                canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius, mEntryLabelPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            canvas.drawCircle(cx, cy, radius * 0.5f, mHolePaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\\r?\\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }
}
