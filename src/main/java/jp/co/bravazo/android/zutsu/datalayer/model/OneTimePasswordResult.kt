/*
 * Wraps a result code and message with one OneTimePasswordRecord; here records is a single object,
 * not a list.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class OneTimePasswordResult(
        @field:Json(name = "result_code")
        val resultCode: Int,
        @field:Json(name = "result_message")
        val resultMessage: String,
        @field:Json(name = "records")
        val records: OneTimePasswordRecord
)
