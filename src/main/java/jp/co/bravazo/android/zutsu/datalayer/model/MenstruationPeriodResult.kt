/*
 * Menstruation period response: result code and message with a non-null list of MenstruationData
 * records.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class MenstruationPeriodResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "records")
    val records: List<MenstruationData>
)
