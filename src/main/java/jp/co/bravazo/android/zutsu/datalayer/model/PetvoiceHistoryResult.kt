/*
 * Moshi model of a history reply: code, message and a non-null list of WalkingData histories.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PetvoiceHistoryResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "histories")
    val histories: List<WalkingData>
)
