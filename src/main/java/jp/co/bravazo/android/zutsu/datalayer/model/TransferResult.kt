/*
 * Transfer response envelope; unlike the talk list, records holds one TransferRecord rather than a
 * list.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class TransferResult(
    @field:Json(name = "result_code")
    val resultCode: Int,

    @field:Json(name = "result_message")
    val resultMessage: String,

    @field:Json(name = "records")
    val records: TransferRecord
)
