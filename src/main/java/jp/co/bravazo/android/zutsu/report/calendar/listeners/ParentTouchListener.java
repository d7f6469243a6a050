/*
 * Base touch listener that keeps the delegate and the pressed view's bounds in parent coordinates;
 * subclasses record bounds on press and test a release against them. Its own onTouch returns
 * false, consuming nothing.
 */
package jp.co.bravazo.android.zutsu.report.calendar.listeners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import jp.co.bravazo.android.zutsu.report.calendar.listeners.interfaces.TouchListener;

public class ParentTouchListener implements View.OnTouchListener {
    protected TouchListener delegate;
    protected Rect rectangle;

    public ParentTouchListener(TouchListener delegate) {
        this.delegate = delegate;
    }

    protected boolean isMotionEventUpOrCancelled(MotionEvent event) {
        return isEqualToMotionEventUp(event) || event.getAction() == MotionEvent.ACTION_CANCEL;
    }

    protected boolean isEqualToActionDown(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    protected boolean isEqualToMotionEventUp(MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_UP;
    }

    protected boolean isWithInBounds(MotionEvent event, View v) {
        boolean result = false;
        // Event coordinates are relative to the view, so adding its left and top moves them into
        // the rectangle's parent space: left 100 and x 30 give 130. Without a prior press the
        // rectangle is null and the result is false.
        if (rectangle != null && rectangle.contains((int) event.getX() + v.getLeft(), (int) event.getY() + v.getTop())) {
            result = true;
        }
        return result;
    }

    protected void setRectangle(View v) {
        rectangle = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
