package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * prescription_flag decodes as an Int, not a Boolean; every field here is non-null.
 */
data class MedicineForDrugSet(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "name_hira")
    val nameHira: String,
    @Json(name = "maker_name")
    val makerName: String,
    @Json(name = "maker_name_hira")
    val makerNameHira: String,
    @Json(name = "prescription_flag")
    val prescriptionFlag: Int,
)
