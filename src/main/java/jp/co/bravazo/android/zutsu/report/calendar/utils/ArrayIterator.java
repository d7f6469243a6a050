/*
 * Steps through an array both ways from a cursor starting at 0.
 */
package jp.co.bravazo.android.zutsu.report.calendar.utils;

import jp.co.bravazo.android.zutsu.report.calendar.utils.interfaces.CustomIterator;

public class ArrayIterator<T>
        implements CustomIterator {

    private int currentIndex;

    private T[] array;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public T previous() {
        currentIndex--;
        return array[currentIndex];
    }

    /**
     * Moves the cursor before reading, so from the initial index 0 the first call returns
     * array[1]; check hasNext first or the read throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public T next() {
        currentIndex++;
        return array[currentIndex];
    }

    @Override
    public boolean hasNext() {
        return currentIndex < array.length - 1;
    }

    public boolean hasPrevious() {
        return currentIndex > 0;
    }
}
