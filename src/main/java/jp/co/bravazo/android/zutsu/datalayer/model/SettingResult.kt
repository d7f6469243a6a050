package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Unlike PushStatusResult, records here is a JSON array of Setting entries.
 */
data class SettingResult(
        @Json(name = "result_code")
        val resultCode: Int,
        @Json(name = "result_message")
        val resultMessage: String,
        @Json(name = "records")
        val records: List<Setting>
)
