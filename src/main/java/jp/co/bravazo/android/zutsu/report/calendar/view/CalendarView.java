/*
 * A RelativeLayout for the calendar screen whose working code builds a day-of-week header.
 * dayHeader adds a horizontal LinearLayout, 30dp tall and spanning the full width, with the id
 * daysHeader. It then passes one label per weekday to createParamsForTextView, in the order they
 * should appear. The constructor, setupUI, setUpCalendar and createParamsForTextView have empty
 * bodies.
 */
package jp.co.bravazo.android.zutsu.report.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.CalendarFragment;
import jp.co.bravazo.android.zutsu.report.calendar.listeners.DayViewtouchListener;
import jp.co.bravazo.android.zutsu.report.calendar.model.CalendarM;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IDay;
import jp.co.bravazo.android.zutsu.util.Utility;

public class CalendarView extends RelativeLayout {

    private static final String TAG = "CalendarView";

    private Context context = null;
    private CalendarM calendar = null;
    /**
     * Black at alpha 153 of 255, which is 60% opacity.
     */
    private int dayOfWeekColor = Color.argb(153, 0, 0, 0);
    private LinearLayout dayHeader = null;
    /**
     * Static, so a single value is shared by every CalendarView instance.
     */
    public static DayViewtouchListener listenerBlah = null;
    private CalendarFragment mFragment = null;

    MonthView monthView = null;


    /**
     * Only the fragment's context is passed to RelativeLayout. Neither argument is stored, so the
     * context, mFragment and listenerBlah fields keep their declared values.
     */
    public CalendarView(CalendarFragment fragment, DayViewtouchListener listener) {
        super(fragment.getContext());
    }

    private void createParamsForTextView(String text)
    {
    }

    private void dayHeader() {
        this.dayHeader = new LinearLayout(context);
        dayHeader.setOrientation(LinearLayout.HORIZONTAL);
        // With an id set, other children of this RelativeLayout can be positioned against the
        // header using rules such as BELOW.
        dayHeader.setId(R.id.daysHeader);

        // The header is the full width of the parent and 30dp tall. Utility.getPxFromDp converts
        // the height to pixels.
        RelativeLayout.LayoutParams paramsDayHolder = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utility.getPxFromDp(30));
        addView(dayHeader, paramsDayHolder);

        // one-letter day-of-week labels, ending with Saturday
        for(int i = 1; i < 7; i++)
        {
            // Indexes 1 through 6 of getMapAtIndex are read here, so index 0 is not used. The
            // seventh label is the literal added after the loop.
            createParamsForTextView(IDay.Days.getMapAtIndex[i].getMonthString());
        }
        createParamsForTextView("土");
    }

    private void setupUI()
    {

    }

    public void setUpCalendar() {
    }


}
