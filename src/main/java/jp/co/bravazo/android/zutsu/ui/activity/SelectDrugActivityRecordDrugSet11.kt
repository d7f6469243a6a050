package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.drugdata.MedicineSet

class `SelectDrugActivity$recordDrugSet$1$1`(private val medicineSet: MedicineSet) : (MedicineSet) -> Boolean  {
    override fun invoke(it: MedicineSet): Boolean {
        // Matches sets whose first component equals this set's id.
        return it.component1() == medicineSet.id
    }
}
