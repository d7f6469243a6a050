/*
 * Predicate for removeAll that selects every set carrying the given name; SelectDrugActivity uses
 * it when a drug set is deleted.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.drugdata.MedicineSet

class MedicineSetNameMatcher(private val drugSetName: String) : (MedicineSet) -> Boolean {
    override fun invoke(it: MedicineSet): Boolean {
        // Matches sets whose second component equals the name exactly, including case.
        return (it.component2() == drugSetName)
    }
}
