/*
 * Reads the nested _id object of a drug; the escaped dollar makes the JSON key literally $id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class DrugID(
    @field:Json(name="\$id") val id: String
)
