/*
 * Handles touches on a day cell: a press records the cell's bounds and highlights its text, and a
 * release or cancel clears that highlight. Only a release inside the recorded bounds clears the
 * previously selected cell, highlights this one and hands its day to the delegate.
 */
package jp.co.bravazo.android.zutsu.report.calendar.listeners;

import android.view.MotionEvent;
import android.view.View;

import jp.co.bravazo.android.zutsu.report.calendar.listeners.interfaces.TouchListener;
import jp.co.bravazo.android.zutsu.report.calendar.view.DayView;

public class DayViewtouchListener extends ParentTouchListener {
    /**
     * Cell chosen by the last accepted release, cleared before the next choice so only one cell
     * keeps its highlight.
     */
    private DayView previousView;

    public DayViewtouchListener(TouchListener delegate) {
       super(delegate);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isEqualToActionDown(event)) {
            // The bounds are taken on press because the release check compares against them.
            setRectangle(v);
            DayView day = (DayView) v;
            day.setTextHighlightMode();
            return true;
        } else if (isMotionEventUpOrCancelled(event)) {
            DayView day = (DayView) v;
            day.setTextNormal();
            day.removeBorderHighlight();
            // check bounds and then get notified
            if (event.getActionMasked() != MotionEvent.ACTION_CANCEL && isWithInBounds(event, v)) {
                if (previousView != null) {
                    previousView.setTextNormal();
                    previousView.removeBorderHighlight();
                    previousView.invalidate();
                    previousView = null;
                }
                day.debugMethod();
                previousView = day;
                day.setTextHighlightMode();
                v.invalidate();
                delegate.callAMethod(((DayView) v).getDay());
                return true;
            }
            // A cancel, or a release outside the pressed cell, leaves the cell plain and sends no
            // notification.
            return false;
        }
        return false;
    }
}
