/*
 * Medicine record mapped by Moshi from snake_case JSON keys; the name and the maker name each come
 * with a hiragana reading field.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class MedicineForDrugSet(
    @field:Json(name = "id")
    val id: String,
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "name_hira")
    val nameHira: String,
    @field:Json(name = "maker_name")
    val makerName: String,
    @field:Json(name = "maker_name_hira")
    val makerNameHira: String,
    @field:Json(name = "prescription_flag")
    val prescriptionFlag: Int,
)
