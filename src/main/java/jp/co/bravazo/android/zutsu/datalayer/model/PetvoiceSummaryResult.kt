/*
 * Moshi model of a summary reply: Int totals and averages for duration and distance, plus Record
 * entries.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PetvoiceSummaryResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "total_duration")
    val totalDuration: Int,
    @field:Json(name = "total_distance")
    val totalDistance: Int,
    @field:Json(name = "average_duration")
    val averageDuration: Int,
    @field:Json(name = "average_distance")
    val averageDistance: Int,
    @field:Json(name = "records")
    val records: List<Record>
)
