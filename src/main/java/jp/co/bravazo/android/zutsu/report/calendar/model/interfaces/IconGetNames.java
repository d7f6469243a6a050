/*
 * Package-private contract through which each icon enum returns its integer code.
 */
package jp.co.bravazo.android.zutsu.report.calendar.model.interfaces;

interface IconGetNames {
    int getIconValue();
}
