/*
 * Contract for one calendar month: its year, month name, day count, IDay array with first and last
 * weeks, and links to the previous and next month that can be set or created on demand. Months
 * numbers January to December from 0 to 11 and maps that number back to a constant and to a
 * Japanese label.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.model.Month;

public interface IMonth {
    String getDate();

    IDay getTheFirstDay();

    String getMonth();

    int getYear();

    int getMaxDays();

    IDay[] getDays();

    List<IDay> getFirstWeek();

    List<IDay> getLastWeek();

    IDay getLastDay();

    IDay getDayAtIndex(int index);

    int getMonthIndex();

    void setPrevious(Month month);

    void setNextPointer(Month month);

    void setYear(int year);

    void setMonth(Months months);

    Months getMonths();

    void createNextPointer();

    void createPreviousPointer();

    IMonth getNextMonth();

    IMonth getPreviousMonth();

    public enum Months {
        JANUARY(0), FEBRUARY(1), MARCH(2), APRIL(3), MAY(4), JUNE(5), JULY(6), AUGUST(7), SEPTEMBER(8), OCTOBER(9), NOVEMBER(10), DECEMBER(11);

        /**
         * Unlike IDay.Days this table starts at 0, so getMapAtIndex[dayIndex] returns the same
         * constant, e.g. 11 gives DECEMBER.
         */
        public static Months[] getMapAtIndex = new Months[]
                {JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER};

        public int dayIndex;

        Months(int index) {
            dayIndex = index;
        }

        /**
         * Returns the month number followed by 月, e.g. "10月" for OCTOBER; JANUARY has no case and
         * falls through to "1月".
         */
        public String getMonthString() {
            switch (this) {
                case FEBRUARY:
                    return "2月";
                case MARCH:
                    return "3月";
                case APRIL:
                    return "4月";
                case MAY:
                    return "5月";
                case JUNE:
                    return "6月";
                case JULY:
                    return "7月";
                case AUGUST:
                    return "8月";
                case SEPTEMBER:
                    return "9月";
                case OCTOBER:
                    return "10月";
                case NOVEMBER:
                    return "11月";
                case DECEMBER:
                    return "12月";
            }
            return "1月";
        }
    }
}
