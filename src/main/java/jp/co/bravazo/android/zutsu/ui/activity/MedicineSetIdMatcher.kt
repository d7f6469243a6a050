/*
 * Predicate for removeAll that is true for any set sharing the given set's id, so a saved set
 * replaces its older entry.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.drugdata.MedicineSet

class MedicineSetIdMatcher(private val medicineSet: MedicineSet) : (MedicineSet) -> Boolean  {
    override fun invoke(it: MedicineSet): Boolean {
        // Matches sets whose first component equals this set's id.
        return it.component1() == medicineSet.id
    }
}
