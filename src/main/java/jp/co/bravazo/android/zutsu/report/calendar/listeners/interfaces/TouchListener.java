/*
 * Callback through which a touch listener hands the selected Day onward.
 */
package jp.co.bravazo.android.zutsu.report.calendar.listeners.interfaces;

import jp.co.bravazo.android.zutsu.report.calendar.model.Day;

public interface TouchListener {
    public void callAMethod(Day day);
}
