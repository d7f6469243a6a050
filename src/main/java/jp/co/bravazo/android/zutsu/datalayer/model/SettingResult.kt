/*
 * Wraps a settings response with its result code and message, plus a list of Setting entries found
 * under "records".
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class SettingResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "records")
        val records: List<Setting>
)
