/*
 * Models one calendar month as an array of Day objects, one per date, built with GregorianCalendar
 * when the month is constructed, plus optional links to a previous and a next Month. prepMonthView
 * builds the list for a month grid: gray copies of the previous month's trailing partial week,
 * then this month's own days turned white, then gray copies of the next month's leading partial
 * week, counting the weeks as it goes. Neighbour links are either assigned from outside or created
 * fresh. Parcelable support writes and reads the fields in one fixed order and recurses into the
 * linked neighbours.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IDay;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IMonth;
import jp.co.bravazo.android.zutsu.report.calendar.utils.ArrayIterator;

public class Month implements IMonth, Parcelable {

    private static final String TAG = "Month";

    /**
     * numberOfWeeks stays 0 until prepMonthView sets it, and it travels through the parcel as is.
     */
    private int year, numberOfWeeks;
    private IMonth.Months month;
    private IDay[] days;
    private Month next, previous;
    /**
     * writing is true only while writeToParcel emits the neighbours, so a neighbour whose link
     * points back here writes null instead of recursing forever.
     */
    private boolean writing;

    public Month(Months month, int year) {
        this.month = month;
        this.year = year;
        setDays();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other breaks unmarshalling.
     */
    protected Month(Parcel in) {
        year = in.readInt();
        numberOfWeeks = in.readInt();
        // The month travels as its enum constant name, and valueOf throws if the string matches no
        // constant.
        month = IMonth.Months.valueOf(in.readString());
        int daysTotal = in.readInt();
        days = new IDay[daysTotal];
        int dayPos = 0;
        while (dayPos < daysTotal) {
            days[dayPos] = in.readParcelable(Day.class.getClassLoader());
            dayPos++;
        }
        // A neighbour written as null because it was mid-write comes back as null, so a restored
        // pair keeps only one direction of its mutual links.
        this.next = in.readParcelable(Month.class.getClassLoader());
        this.previous = in.readParcelable(Month.class.getClassLoader());
    }

    public static final Creator<Month> CREATOR = new Creator<Month>() {
        @Override
        public Month createFromParcel(Parcel in) {
            return new Month(in);
        }

        @Override
        public Month[] newArray(int size) {
            return new Month[size];
        }
    };

    @Override
    public void setMonth(Months month) {

    }

    @Override
    public void setYear(int yearOfCalendar) {

    }

    /**
     * A month should NOT be instantiated in here, it is only assigned.
     */
    @Override
    public void setNextPointer(Month next) {
        this.next = next;
    }

    /**
     * @see #setNextPointer(Month)
     */
    @Override
    public void setPrevious(Month previous) {
        this.previous = previous;
    }

    /**
     * @see #setNextPointer(Month)
     */
    @Override
    public void createNextPointer() {
        // The new Month gets its own days but none of its links, so no link back to this month is
        // created; CircularMonthIndex supplies both the index and the year.
        CircularMonthIndex currentCalendar = new CircularMonthIndex(getMonthIndex(), getYear());
        int p = currentCalendar.next();
        next = new Month(IMonth.Months.getMapAtIndex[p], currentCalendar.getYear());
    }

    /**
     * @see #setNextPointer(Month)
     */
    @Override
    public void createPreviousPointer() {
        CircularMonthIndex currentCalendar = new CircularMonthIndex(getMonthIndex(), getYear());
        int p = currentCalendar.previous();
        previous = new Month(IMonth.Months.getMapAtIndex[p], currentCalendar.getYear());
    }

    /**
     * Calculate how many days does a particular month have. Put them into an array.
     */
    private void setDays() {
        // dayIndex is passed as the Calendar month field, and getActualMaximum then accounts for
        // month length and leap years, so February gives 28 or 29 depending on the year.
        GregorianCalendar cal = new GregorianCalendar(year, month.dayIndex, 1);
        final int MAX = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new IDay[MAX];
        for (int i = 0; i < MAX; i++) {
            // Each Day gets the year, the month, the 1-based date, Calendar.DAY_OF_WEEK and its
            // 0-based array position, so days[i] always holds date i + 1.
            Calendar c = new GregorianCalendar(year, month.dayIndex, i + 1);
            c.set(Calendar.DAY_OF_MONTH, i + 1);
            days[i] = new Day(year, month.dayIndex, i + 1, c.get(Calendar.DAY_OF_WEEK), new ArrayList<>(), i);
        }
    }

    @Override
    public int getMaxDays() {
        return days.length;
    }

    @Override
    public IDay[] getDays() {
        return days;
    }

    @Override
    public IDay getDayAtIndex(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        if (index < 0 || index >= days.length) return null;
        return days[index];
    }

    @Override
    public IDay getTheFirstDay() {
        // Relies on days being non-empty, which setDays ensures for any constructed month.
        return days[0];
    }

    @Override
    public IDay getLastDay() {
        return days[days.length - 1];
    }

    @Override
    public String getMonth() {
        return month.getMonthString();
    }

    @Override
    public int getMonthIndex() {
        // A null month yields 0, which callers cannot tell apart from the real index 0.
        return month == null ? 0 : month.dayIndex;
    }

    @Override
    public Months getMonths() {
        return month;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public List<IDay> getLastWeek() {
        // Walks back from the last day, adding gray copies until it meets a Saturday, and the
        // Saturday only ends the loop without being added. Example: a month ending on Tuesday 31
        // adds 31, 30, 29 (a Sunday), stops at Saturday 28, and after the reversal returns 29, 30,
        // 31. If the last day is itself a Saturday, it is added first, so the result is a full
        // Sunday-to-Saturday week.
        List<IDay> result = new ArrayList<>();
        if (days == null) return result;
        ArrayIterator<IDay> arrayIterator = new ArrayIterator<>(days);
        arrayIterator.setCurrentIndex(days.length - 1);
        IDay lastDay = getLastDay();
        // Copies are used so that graying the padding leaves this month's own Day objects
        // untouched.
        IDay dd = new Day((Day) lastDay);
        dd.turnBackgroundColorToGray();
        //Iterate to SATURDAY from here
        do {
            result.add(dd);
            if (arrayIterator.hasPrevious()) {
                IDay d = arrayIterator.previous();
                dd = new Day((Day) d);
                dd.turnBackgroundColorToGray();
            } else {
                dd = null;
            }
        } while (dd == null ? false : dd.getDays() != IDay.Days.SATURDAY);
        // Reversed so the list runs in date order.
        Collections.reverse(result);
        return result;
    }

    @Override
    public List<IDay> getFirstWeek() {
        // Mirrors getLastWeek going forward: gray copies from the first day up to, but not
        // including, the next Sunday. Example: a month starting on Thursday 1 returns 1, 2, 3 and
        // stops at Sunday 4; a month starting on a Sunday returns that whole first week.
        ArrayIterator<IDay> arrayIterator = new ArrayIterator<>(days);
        arrayIterator.setCurrentIndex(0);
        IDay first = getTheFirstDay();
        IDay dd = new Day((Day) first);
        dd.turnBackgroundColorToGray();
        List<IDay> result = new ArrayList<>();
        do {
            result.add(dd);
            if (arrayIterator.hasNext()) {
                IDay d = arrayIterator.next();
                dd = new Day((Day) d);
                dd.turnBackgroundColorToGray();
            } else {
                dd = null;
            }
        } while (dd == null ? false : dd.getDays() != IDay.Days.SUNDAY);
        return result;
    }

    @Override
    public IMonth getPreviousMonth() {
        return previous;
    }

    @Override
    public IMonth getNextMonth() {
        return next;
    }

    /**
     * Builds the list of {@link IDay IDays} shown for this month, padded with the
     * trailing week of the previous month and the leading week of the next month.
     * Also counts the number of weeks of this month.
     */
    public List<IDay> prepMonthView() {
        IDay theFirstDay = getTheFirstDay();
        IDay lastDay = getLastDay();
        // The neighbours are built fresh here instead of being taken from the next and previous
        // links, so padding works whether or not links are set. January steps back to index 11
        // with the year minus one, and December steps forward to index 0 with the year plus one.
        IMonth previous = getMonths() == IMonth.Months.JANUARY ? new Month(IMonth.Months.getMapAtIndex[11], getYear() - 1) :
                new Month(IMonth.Months.getMapAtIndex[getMonthIndex() - 1], getYear());
        IMonth next = getMonths() == IMonth.Months.DECEMBER ? new Month(IMonth.Months.getMapAtIndex[0], getYear() + 1) :
                new Month(IMonth.Months.getMapAtIndex[getMonthIndex() + 1], getYear());
        List<IDay> buffers = new ArrayList<>();
        // Counting starts at 1 for the week that holds the first day. Example: a 31-day month
        // starting on a Wednesday has Sundays on the 5th, 12th, 19th and 26th, giving 5 weeks.
        numberOfWeeks = 1;
        // No leading padding is needed when the month starts on a Sunday, and no trailing padding
        // when it ends on a Saturday; skipping those cases also stops the neighbour week methods
        // from returning a whole extra week.
        List<IDay> first =
                theFirstDay.getDays() == IDay.Days.SUNDAY ? null :
                        previous.getLastWeek();
        List<IDay> last =
                lastDay.getDays() == IDay.Days.SATURDAY ? null :
                        next.getFirstWeek();

        if (first != null && first.size() != 0) {
            buffers.addAll(first);
        }
        boolean first1 = true;
        IDay[] days1 = getDays();
        for (IDay day : days1) {
            // A Sunday after the first day starts a new week
            if (day.getDays() == IDay.Days.SUNDAY && !first1) numberOfWeeks++;
            // Unlike the padding copies, this month's own Day objects are changed in place, so the
            // gray and white state is reset on every call.
            day.turnBackgroundColorToWhite();
            buffers.add(day);
            first1 = false;
        }

        if (last != null && last.size() != 0) {
            buffers.addAll(last);
        }
        return buffers;
    }

    /**
     * Retrieve the number of weeks counted by {@link #prepMonthView()}.
     */
    public int getNumberOfWeeks() {
        return numberOfWeeks;
    }

    @Override
    public String getDate() {
        // Joins the month string, the year number and the year suffix with no separator between
        // them.
        return getMonth() + getYear() + "年";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(numberOfWeeks);
        dest.writeString(month.name());
        dest.writeInt(days.length);
        for (IDay day : days) {
            dest.writeParcelable((Day) day, 0);
        }
        // Neighbours are written recursively with their own links, so a long chain of months makes
        // the parcel larger. A neighbour that is already being written is written as null.
        writing = true;
        try {
            dest.writeParcelable(next != null && next.writing ? null : next, 0);
            dest.writeParcelable(previous != null && previous.writing ? null : previous, 0);
        } finally {
            writing = false;
        }
    }
}
