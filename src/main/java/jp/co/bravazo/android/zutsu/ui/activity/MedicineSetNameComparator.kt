/*
 * Orders medicine sets by name using natural String order, which compares the names character by
 * character on code value.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import java.util.Comparator

import jp.co.bravazo.android.zutsu.drugdata.MedicineSet

class MedicineSetNameComparator : Comparator<MedicineSet> {
    override fun compare(a: MedicineSet, b: MedicineSet): Int {
        // Sorts by ascending name; a null name comes first.
        return compareValues(a.name, b.name)
    }
}
