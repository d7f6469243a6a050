package jp.co.bravazo.android.zutsu.drugdata

import java.io.Serializable
import java.util.Date

/**
 * 登録済みの薬セット（名前を付けて保存した薬の組み合わせ）
 */
data class MedicineSet(
    var id: String = "",
    var name: String = "",
    var updatedDate: Date = Date(),
    var medicines: MutableList<Medicine> = ArrayList()
) : Serializable
