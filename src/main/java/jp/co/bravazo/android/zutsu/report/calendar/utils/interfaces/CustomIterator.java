/*
 * Iterator contract that can step both forward and backward through elements.
 */
package jp.co.bravazo.android.zutsu.report.calendar.utils.interfaces;

public interface CustomIterator<T> {

    boolean hasNext();
    T next();
    T previous();

}
