/*
 * ViewPager whose height follows the page view passed to measureCurrentView, so pages of different
 * heights resize the pager.
 */
package jp.co.bravazo.android.zutsu.report.calendar.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private View mCurrentView;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Falls back to normal measuring until the stored view has been laid out with a positive
     * height, such as on the first pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null && mCurrentView.getHeight() > 0 && mCurrentView.getMeasuredHeight() > 0) {
            setMeasuredDimension(widthMeasureSpec, mCurrentView.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void measureCurrentView(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
