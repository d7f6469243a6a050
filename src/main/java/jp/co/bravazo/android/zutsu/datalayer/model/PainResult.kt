/*
 * Has the same result code and message wrapper, but records is a list of plain strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PainResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "records")
        val records: List<String>
)
