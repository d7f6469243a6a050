/*
 * Wraps a push status response with its result code and message, plus a single record rather than
 * a list.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PushStatusResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "records")
        val records: PushStatusRecord
)
