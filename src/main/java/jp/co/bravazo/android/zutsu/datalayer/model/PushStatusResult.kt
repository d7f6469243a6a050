package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Here records is one PushStatusRecord object, not an array of them.
 */
data class PushStatusResult(
        @Json(name = "result_code")
        val resultCode: Int,
        @Json(name = "result_message")
        val resultMessage: String,
        @Json(name = "records")
        val records: PushStatusRecord
)
