/*
 * A ViewPager whose swiping can be switched off: while the flag is false, both touch methods
 * return false without calling the parent, so swipes don't change pages.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HeaderViewPager extends ViewPager {

    private static final String TAG = "HeaderViewPager";

    /**
     * Starts true, so swiping works until setFlingEnable(false) is called.
     */
    private boolean isEnable = true;

    public HeaderViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Short-circuits when disabled, so the pager never takes touches away from its child
        // views.
        return isEnable && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return isEnable && super.onTouchEvent(motionEvent);
    }

    public void setFlingEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
