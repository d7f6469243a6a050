/*
 * Keeps an ordered list of consecutive months around an anchor month plus an index to the shown
 * one. build fills maxPrevious months before the anchor, the anchor and maxNext months after, then
 * links neighbours; navigation moves the index only within the list. Set the limits and month
 * before build, since allMonths stays null until build or buildOneMonth runs.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.ICalendar;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IDay;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IMonth;

public class CalendarM implements ICalendar { // Model

    private List<IMonth> allMonths;

    /**
     * Set to maxPrevious by build and moved afterwards only by the two navigation methods.
     */
    private int currentMonthIndex;

    private int numberOfWeeks;

    public CalendarM(Month m) {
        this.month = m;
    }

    public List<IMonth> getAllMonths() {
        return allMonths;
    }

    public int getMaxSizeOfAllMonths() {
        return allMonths.size();
    }

    @Override
    public String getMonthString() {
        return allMonths.get(currentMonthIndex).getMonth() +
                allMonths.get(currentMonthIndex).getYear() + "年";
    }

    private void setCurrentMonth() {
        // Overwrites the anchor's slot with a fresh copy of the anchor month.
        allMonths.set(maxPrevious, new Month(month.getMonths(), month.getYear()));
        currentMonthIndex = maxPrevious;
    }

    @Override
    public void setMaxPrevious(int max) {
        // Zero or below falls back to 5, so setMaxPrevious(0) stores 5; without any call the field
        // stays 0.
        if (max <= 0) {
            max = 5;
        }
        maxPrevious = max;
    }

    @Override
    public void setMaxNext(int max) {
        // Only negatives are clamped; 0 means no months after the anchor.
        if (max < 0) {
            max = 0;
        }
        maxNext = max;
    }

    public IMonth getMonth() {
        return month;
    }

    @Override
    public void setMonth(IMonth month) {
        this.month = month;
    }

    private int maxPrevious = 0, maxNext = 0;
    private IMonth month;

    public void build() {
        // One slot per month: 5 previous and 2 next give 8 slots, indices 0 to 4 earlier, 5 the
        // anchor, 6 and 7 later.
        int last_index = maxNext + maxPrevious + 1;
        allMonths = new ArrayList<>(last_index);
        for (int i = 0; i < last_index; i++) {
            // Placeholders are needed because the fill methods use set, which requires existing
            // indices.
            allMonths.add(new Month(month.getMonths(), month.getYear()));
        }
        // Order matters: fillNextMonths places the anchor and sets the index, and linking needs
        // every slot filled.
        fillPreviousMonths();
        fillNextMonths();
        setUpPointers();
    }

    public void buildOneMonth() {
        int last_index = maxNext + maxPrevious + 1;
        allMonths = new ArrayList<>(last_index);
        // Holds just the anchor; the index and neighbour links are left unchanged.
        allMonths.add(new Month(month.getMonths(), month.getYear()));
    }

    private void setUpPointers() {
        for (int i = 0; i < allMonths.size(); i++) {
            // The first entry reads index 1, so the list must hold at least two months; each entry
            // must be a Month for the casts.
            if (i == 0) {
                allMonths.get(i).setNextPointer((Month) allMonths.get(i + 1));
                allMonths.get(i).createPreviousPointer();
            } else if (i == allMonths.size() - 1) {
                allMonths.get(i).setPrevious((Month) allMonths.get(i - 1));
                allMonths.get(i).createNextPointer();
            } else {
                allMonths.get(i).setNextPointer((Month) allMonths.get(i + 1));
                allMonths.get(i).setPrevious((Month) allMonths.get(i - 1));
            }
        }
    }

    /**
     * This will set up the months that are before the current month.
     */
    private void fillPreviousMonths() {
        // Steps back from the anchor one month at a time, wrapping the year: an anchor at index 1
        // with 3 previous fills slots 2, 1, 0 with indices 0, 11 and 10, the last two in the year
        // before.
        CircularMonthIndex circular = new CircularMonthIndex(month.getMonthIndex(), month.getYear());
        int temp;
        for (int i = maxPrevious - 1; i >= 0; i--) {
            temp = circular.previous();
            allMonths.set(i, new Month(IMonth.Months.getMapAtIndex[temp], circular.getYear()));
        }
    }

    /**
     * This will set up the months that are after the current month.
     */
    private void fillNextMonths() {
        // A fresh counter starts again at the anchor, independent of the one used for earlier
        // months.
        CircularMonthIndex circular = new CircularMonthIndex(month.getMonthIndex(), month.getYear());
        setCurrentMonth();

        int temp;
        // Runs over slots maxPrevious+1 to maxPrevious+maxNext: with 5 and 2, slots 6 and 7 get
        // the months one and two after the anchor.
        for (int i = currentMonthIndex + 1; i < maxNext + currentMonthIndex + 1; i++) {
            temp = circular.next();
            allMonths.set(i, new Month(IMonth.Months.getMapAtIndex[temp], circular.getYear()));
        }
    }

    public IMonth getMonthAtIndex(int index) {
        return allMonths.get(index);
    }

    public IMonth getCurrentMonth() {

        return allMonths.get(currentMonthIndex);
    }

    /**
     * ヘッダーに表示する文字列を組み立て西暦＋月を表示する。
     */
    public String getHeader() {

        return allMonths.get(currentMonthIndex).getYear() +
                allMonths.get(currentMonthIndex).getMonth();
    }

    /**
     *  This is the read.
     */
    public int getCurrentMonthIndex() {
        return currentMonthIndex;
    }

    @Override
    public void setHeader() {

    }

    /**
     *  This is the update.
     */
    public void moveOnToNextMonth() {
        if (canWeGoForward()) {
            this.currentMonthIndex++;
        }
    }

    /**
     *  This is the update.
     */
    public void moveToPreviousMonth() {
        if (canWeGoBack()) {
            this.currentMonthIndex--;
        }
    }

    /**
     *  The current index can't equal to the size.
     */
    public boolean canWeGoForward() {
        return !(this.currentMonthIndex == allMonths.size() - 1);
    }

    /**
     *  The current index has to be greater than 0.
     */
    public boolean canWeGoBack() {
        return this.currentMonthIndex > 0;
    }

    public int getNumberOfWeeks() {
        return numberOfWeeks;
    }

    /**
     * Will create a list of days including the trailing previous week
     * and the next free week.
     *
     * @return the days of the current month with the surrounding weeks.
     */
    @Deprecated
    public List<IDay> prepMonthView() {

        // Pads with the previous month's last week when the month doesn't start on Monday, and
        // with the next month's first week when it doesn't end on Sunday.
        IMonth mMonth = getCurrentMonth();
        IDay firstDay = mMonth.getTheFirstDay();
        IDay lastDay = mMonth.getLastDay();
        List<IDay> previousWeek = null, nextWeek = null;
        List<IDay> result = new ArrayList<>();
        numberOfWeeks = 1;
        if (firstDay.getDays() != IDay.Days.MONDAY) {
            previousWeek = mMonth.getPreviousMonth().getLastWeek();
        }
        if (lastDay.getDays() != IDay.Days.SUNDAY) {
            nextWeek = mMonth.getNextMonth().getFirstWeek();
        }
        if (previousWeek != null && previousWeek.size() != 0) {
            result.addAll(previousWeek);
        }
        IDay[] currentMonth = mMonth.getDays();
        // Counts Mondays after the first day: a 31-day month starting Wednesday has Mondays on
        // days 6, 13, 20 and 27, giving 5 weeks; padding days aren't counted.
        boolean isMonday = true;
        for (IDay day : currentMonth) {
            if (day.getDays() == IDay.Days.MONDAY && !isMonday) {
                numberOfWeeks++;
            }
            isMonday = false;
            // Only this month's days are made white and clickable; padding days keep their state.
            day.turnBackgroundColorToWhite();
            result.add(day);
        }

        if (nextWeek != null && nextWeek.size() != 0) {
            result.addAll(nextWeek);
        }
        return result;
    }

    @Override
    public String peekAtNexMonth() {
        // The index is unchecked; call only while canWeGoForward is true, or get throws
        // IndexOutOfBoundsException.
        int peekAtIndex = currentMonthIndex + 1; // next month index.
        return allMonths.get(peekAtIndex).getYear() + " " +
                allMonths.get(peekAtIndex).getMonth();
    }

    public String peekAtPreviousMonth() {
        int peekAtIndex = currentMonthIndex - 1; // previous month index.
        return allMonths.get(peekAtIndex).getYear() + " " +
                allMonths.get(peekAtIndex).getMonth();
    }

    public int peekAtNextIndex(int id) {
        return id + 1;
    }

    public int peekAtPreviousIndex(int id) {
        return id - 1;
    }

    public int getCurrentMonthInt() {
        // Returns the current month's getMaxDays value, not a month number.
        return allMonths.get(currentMonthIndex).getMaxDays();
    }

    public IMonth getCurrMonth() {
        return allMonths.get(currentMonthIndex);
    }
}
