// Stand-in for the unserved MPAndroidChart library: the chart view base: data, legend, description, the content area and a Y animation phase.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T> extends ViewGroup {
    protected T mData;
    /**
     * The legend and the description are kept but never drawn by the drawing code here;
     * MPAndroidChart draws both by default.
     */
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    /** 0..1: how much of each value is drawn while animating. */
    protected float mPhaseY = 1f;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes the legend (and anything else derived from the data) and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            computeLegend();
        }
        invalidate();
    }

    protected abstract void computeLegend();

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** This stand-in handles no touch; the flag is kept. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
