/*
 * Holds one drug entry from a list response, with Moshi mapping each snake_case JSON key onto a
 * property; DrugListResult.records carries these.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * The _id key is read as a nested DrugID object, while both flags stay as raw strings.
 */
data class DrugDataForList(
    @field:Json(name = "_id") val drugId: DrugID,
    @field:Json(name = "name") val name: String,
    @field:Json(name = "name_hira") val nameHira: String,
    @field:Json(name = "maker_name") val makerName: String,
    @field:Json(name = "maker_name_hira") val makerNameHira: String,
    @field:Json(name = "category") val category: String,
    @field:Json(name = "generic_flag") val genericFlag: String,
    @field:Json(name = "prescription_flag") val prescriptionFlag: String,
    @field:Json(name = "insert_date") val insertDate: Period,
    @field:Json(name = "update_date") val updateDate: Period
)
