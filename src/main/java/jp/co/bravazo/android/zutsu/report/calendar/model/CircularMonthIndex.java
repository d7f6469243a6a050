/*
 * Month counter from 0 to 11 that wraps and adjusts its year when stepping past either end;
 * CalendarM uses it to fill the months around an anchor.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model;

import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.ICircularMonthIndex;
import jp.co.bravazo.android.zutsu.report.calendar.utils.interfaces.CustomIterator;

public class CircularMonthIndex implements ICircularMonthIndex, CustomIterator<Integer> {

    private int counter;
    private int year;

    public CircularMonthIndex(int index, int year) {
        this.counter = index;
        this.year = year;
    }

    @Override
    public void setMax(int max) {
        // Overwrites the counter directly, without a range check.
        counter = max;
    }

    @Override
    public Integer previous() {
        counter--;
        // From 0 in year Y, previous gives 11 in year Y-1.
        if (counter < 0) {
            counter = 11;
            year--;
        }
        return counter;
    }

    @Override
    public Integer next() {
        counter++;
        if (counter > 11) { // swtich to 0.
            counter = 0;
            year++;
        }
        return counter;
    }

    @Override
    public int getYear() {
        return this.year;
    }

    @Override
    public boolean hasNext() {
        return false;
    }
}
