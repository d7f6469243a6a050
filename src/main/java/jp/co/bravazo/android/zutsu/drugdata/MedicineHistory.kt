/*
 * Keeps one medicine-use record, holding a list of Medicine entries and a kind code. addMedicines
 * and removeMedicines change the list and then set kind again from how many entries are left, so
 * kind matches the list only when edits go through these two methods.
 */
package jp.co.bravazo.android.zutsu.drugdata

import java.io.Serializable
import java.util.Date
import java.util.UUID

open class MedicineHistory(
        var id: String = UUID.randomUUID().toString(), // 自動で一意の値を設定
        var name: String = "",
        var kind: Int = DrugKind.NONE.kind,
        var usedDate: Date = Date(), // デフォルトで現在の日付
        var medicines: MutableList<Medicine> = ArrayList()
) : Serializable, Cloneable {
    /**
     * The copy is shallow, so the clone and the original share one medicines list; an edit through
     * either one changes both.
     */
    public override fun clone(): MedicineHistory {
        return super.clone() as MedicineHistory
    }

    fun addMedicines(medicine: Medicine) {
        this.medicines.add(medicine)

        kind = when(medicines.size){
            1 -> if(!medicine.isPrescription) DrugKind.OTC.kind else DrugKind.PRE.kind
            else -> DrugKind.MULTI.kind
        }
    }

    fun removeMedicines(medicine: Medicine) {
        this.medicines.remove(medicine)
        kind = when(medicines.size){
            0 -> DrugKind.NONE.kind
            // With one entry left, kind follows that entry; removing the prescription from a list
            // of a prescription and an OTC drug leaves OTC.
            1 -> if(!medicines[0].isPrescription) DrugKind.OTC.kind else DrugKind.PRE.kind
            else -> DrugKind.MULTI.kind
        }
    }

    fun initId(){
        this.id = UUID.randomUUID().toString()
    }
}
