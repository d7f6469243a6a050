/*
 * Contract for a month index with a settable maximum and a year.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

public interface ICircularMonthIndex {
    void setMax(int maxNumber);
    int getYear();
}
