package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * records is non-null, so the key must be present; an empty array gives an empty list.
 */
data class MenstruationPeriodResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "records")
    val records: List<MenstruationData>
)
