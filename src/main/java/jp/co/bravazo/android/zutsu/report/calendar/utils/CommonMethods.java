/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package jp.co.bravazo.android.zutsu.report.calendar.utils;

public class CommonMethods {
    public static boolean isStringEmpty(String string) {
        return string == null || string.isEmpty() || string.trim().isEmpty();
    }
}
