/*
 * Holds one record of past drug use with the medicines taken; DrugHistoryResult.records carries
 * these.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * used_date is read from a JSON number into a Long.
 */
data class DrugHistory(
    @field:Json(name = "drughistory_id") val drugHistoryId: String,
    @field:Json(name = "drughistory_name") val drugHistoryName: String,
    @field:Json(name = "drug") val drug: Int,
    @field:Json(name = "used_date") val usedDate: Long,
    @field:Json(name = "medicines") val medicines: List<MedicineForDrugSet>
)
