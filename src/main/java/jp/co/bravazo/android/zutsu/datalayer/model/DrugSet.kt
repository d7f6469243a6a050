/*
 * Holds a named drug set and its medicines, together with the user id and token carried in the
 * same record; DrugSetResult.records carries these.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class DrugSet(
    @field:Json(name = "user_id") val userId: String,
    @field:Json(name = "user_token") val userToken: String,
    @field:Json(name = "drugset_id") val drugsetId: String,
    @field:Json(name = "drugset_name") val drugsetName: String,
    @field:Json(name = "medicines") val medicines: List<MedicineForDrugSet>
)
