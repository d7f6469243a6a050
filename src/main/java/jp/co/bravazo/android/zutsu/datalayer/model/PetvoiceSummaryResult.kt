package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Durations and distances are Int, so Moshi rejects fractional numbers such as 1.5 in these keys.
 */
data class PetvoiceSummaryResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "total_duration")
    val totalDuration: Int,
    @Json(name = "total_distance")
    val totalDistance: Int,
    @Json(name = "average_duration")
    val averageDuration: Int,
    @Json(name = "average_distance")
    val averageDistance: Int,
    @Json(name = "records")
    val records: List<Record>
)
