/*
 * Wraps a result code and message with the list of PainCheckData read from the records array.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PainCheckResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "records")
        val records: List<PainCheckData>
)
