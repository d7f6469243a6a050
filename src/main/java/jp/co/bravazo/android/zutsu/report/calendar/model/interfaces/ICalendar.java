/*
 * Contract for a calendar that is given an IMonth, builds its header and caps paging each way.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

public interface ICalendar {

    void setMonth(IMonth month);

    void setHeader();

    String peekAtNexMonth();
    void setMaxNext(int max);
    void setMaxPrevious(int max);
    String getMonthString();

}
