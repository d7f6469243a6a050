/*
 * Wraps a drug list response: a result code and message plus the decoded DrugDataForList records.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class DrugListResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "records") val records: List<DrugDataForList>
)
