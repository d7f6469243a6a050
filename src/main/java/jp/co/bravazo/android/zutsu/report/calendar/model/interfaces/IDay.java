/*
 * Contract for one calendar day cell: its day number, weekday, full date, two bottom icons,
 * clickability and a background colour that can be set directly or switched between white, gray
 * and highlight. The nested Days enum numbers weekdays from 1 for Sunday to 7 for Saturday, and
 * ColorEnum turns a colour choice into an Android packed RGB int.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

import android.graphics.Color;

public interface IDay {
    IIcons getLeft();

    IIcons getRight();

    int getDay();

    Days getDays();

    String getFullDate();

    ColorEnum getBackgroundColor();

    boolean getClickable();

    void setIcons(IIcons mLeft);

    void setBackgroundColor(ColorEnum color);

    void setIconToBottomLeft(IIcons icon);

    void setIconToBottomRight(IIcons icon);

    void setDay(IDay day);

    void turnBackgroundColorToWhite();

    void turnBackgroundColorToGray();

    void highlightColor();

    void disableHighlightColor();

    enum Days {
        SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7);

        /**
         * Indexed by dayIndex, so slot 0 is null and getMapAtIndex[3] is TUESDAY; callers must
         * pass 1 to 7.
         */
        public static Days[] getMapAtIndex = new Days[]
                { null, SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};


        public int dayIndex;

        Days(int index) {
            dayIndex = index;
        }

        /**
         * Gives a one-character Japanese weekday label; all seven constants have a case, so the
         * trailing return is not reached.
         */
        public String getMonthString() {
            switch (this) {
                case SUNDAY:
                    return "日";
                case TUESDAY:
                    return "火";
                case MONDAY:
                    return "月";
                case THURSDAY:
                    return "木";
                case FRIDAY:
                    return "金";
                case SATURDAY:
                    return "土";
                case WEDNESDAY:
                    return "水";
            }
            return "日";
        }
    }

    enum ColorEnum {
        GRAY, HIGHLIGHTBLUE, WHITE;

        /**
         * All colours are opaque; GRAY at 239 per channel is slightly darker than WHITE at 249.
         */
        public int getColor() {
            switch (this) {
                case GRAY:
                    return Color.rgb(239,239,239);
                case HIGHLIGHTBLUE:
                    return Color.rgb(0,132,249);
                case WHITE:
                default:
                    return Color.rgb(249, 249, 249);
            }
        }
    }
}
