/*
 * Lays out a month as a grid of DayViews, seven per row. Given a Month, it creates a DayView for
 * each entry of month.prepMonthView(). It attaches the touch listener only to clickable days and
 * records the index of the first one. onMeasure sets the width to the available width and the
 * height to 70% of the available height for six-week months, or 60% otherwise. It sizes each child
 * to one seventh of the width and one week's share of the height, and onLayout places the children
 * left to right, wrapping after every seventh.
 */
package jp.co.bravazo.android.zutsu.report.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.listeners.DayViewtouchListener;
import jp.co.bravazo.android.zutsu.report.calendar.listeners.interfaces.TouchListener;
import jp.co.bravazo.android.zutsu.report.calendar.model.Day;
import jp.co.bravazo.android.zutsu.report.calendar.model.Month;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IDay;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/**
 * Holds the <code>DayView</code>s of a month, seven per row.
 */
public class MonthView extends ViewGroup {


    /**
     * One listener instance is shared by every clickable DayView.
     */
    private final DayViewtouchListener listener;
    private final Context context;
    private final Month month;
    /**
     * Child index of the first clickable day. It stays 0 when no day is clickable.
     */
    private int firstClickable = 0;


    /**
     * The plain TouchListener is wrapped in a DayViewtouchListener. With no month, no children are
     * added.
     */
    public MonthView(Context context, TouchListener listener) {
        super(context);
        this.context = context;
        this.month = null;
        this.listener = new DayViewtouchListener(listener);
        setUpView();
    }
    public MonthView(Context context, Month month, DayViewtouchListener listener) {
        super(context);
        this.context = context;
        this.month = month;
        this.listener = listener;
        setUpView();
    }

    /**
     * The XML constructors have no month and no listener, so the view gets no children.
     */
    public MonthView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.month = null;
        this.listener = null;
        setUpView();
    }

    public MonthView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        this.month = null;
        this.listener = null;
        setUpView();
    }

    private void setUpView() {

        if (month != null) {
            addViews();
        }

    }

    private void addViews() {
        boolean first = true;
        //add views
        List<IDay> thisMonth = month.prepMonthView();
        for (int i = 0; i < thisMonth.size(); i++) {
            // Each element returned by prepMonthView must be a Day, otherwise the cast throws
            // ClassCastException.
            Day day = (Day) thisMonth.get(i);
            DayView dayView = new DayView(context, day);
            if(day.getClickable())
            {
                if(first)
                {
                    first = false;
                    firstClickable = i;
                }
                dayView.setOnTouchListener(this.listener);
            }
            // Child order follows the list order, and onLayout turns that order into grid
            // positions.
            addView(dayView);
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DebugLogger.e("monthView", "redrawingMonthViewCanvas");

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        int childWidthSize = 0;
        int childHeightSize = 0;

        childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        childHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = childWidthSize;
        int heightSize = 0;

        // month must be non-null here. Zero weeks would throw ArithmeticException in the
        // row-height division below.
        int numberOfWeeks = this.month.getNumberOfWeeks();
        if(numberOfWeeks == 6)
        {
            // For example, with 1600 px available, six weeks give 1120 px with 186 px rows, and
            // five weeks give 960 px with 192 px rows.
            heightSize = (int) (childHeightSize * 0.7F);
        }
        else
        {
            heightSize = (int) (childHeightSize * 0.6F);
        }

        // Integer division drops leftover pixels; for example, 1080 / 7 = 154 leaves 2 px unused
        // at the right.
        int childWidthGallery = widthSize / 7;
        int childHeightGallery = heightSize / numberOfWeeks;
        this.setMeasuredDimension(widthSize, heightSize);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

                        // EXACTLY forces every DayView to the same cell size.
                        child.measure(MeasureSpec.makeMeasureSpec(childWidthGallery, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeightGallery,
                                MeasureSpec.EXACTLY));

        }
    }


    /**
     * Children are placed from 0,0 in this view's coordinates, so l, t, r and b are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        int curWidth, curHeight, curLeft, curTop, curRight, curBottom;

        curLeft = 0;
        curTop = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            curWidth = child.getMeasuredWidth();
            curHeight = child.getMeasuredHeight();
            curRight = curLeft + curWidth;
            curBottom = curTop + curHeight;

            child.layout(curLeft, curTop, curRight, curBottom);

            // start a new row after the seventh day of a week
            if(i%7 == 6){
                // The next row starts at the bottom of the cell just placed.
                curTop = curBottom;
                curLeft = 0;
            } else {
                curLeft = curRight;
            }
        }
    }
}
