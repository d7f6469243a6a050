/*
 * Orders medicines by id, so two medicine lists can be compared without regard to their order.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import java.util.Comparator

import jp.co.bravazo.android.zutsu.drugdata.Medicine

class MedicineIdComparator : Comparator<Medicine> {
    override fun compare(a: Medicine, b: Medicine): Int {
        // Sorts by ascending id; a null id comes first.
        return compareValues(a.id, b.id)
    }
}
