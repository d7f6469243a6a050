package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * One history record. It reuses MedicineForDrugSet, the same medicine shape as DrugSet.
 */
data class DrugHistory(
    @Json(name = "drughistory_id") val drugHistoryId: String,
    @Json(name = "drughistory_name") val drugHistoryName: String,
    @Json(name = "drug") val drug: Int,
    @Json(name = "used_date") val usedDate: Long,
    @Json(name = "medicines") val medicines: List<MedicineForDrugSet>
)
