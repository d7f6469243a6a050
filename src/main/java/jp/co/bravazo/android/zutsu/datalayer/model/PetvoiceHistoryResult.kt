package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Each element of the histories array is parsed as a WalkingData.
 */
data class PetvoiceHistoryResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "histories")
    val histories: List<WalkingData>
)
