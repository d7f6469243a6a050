package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class DrugDataForList(
    @Json(name = "_id") val drugId: DrugID,
    @Json(name = "name") val name: String,
    @Json(name = "name_hira") val nameHira: String,
    @Json(name = "maker_name") val makerName: String,
    @Json(name = "maker_name_hira") val makerNameHira: String,
    @Json(name = "category") val category: String,
    @Json(name = "generic_flag") val genericFlag: String,
    @Json(name = "prescription_flag") val prescriptionFlag: String,
    @Json(name = "insert_date") val insertDate: Period,
    @Json(name = "update_date") val updateDate: Period
)
