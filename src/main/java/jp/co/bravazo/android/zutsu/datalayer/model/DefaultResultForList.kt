/*
 * Maps a JSON reply with result_code, result_message and a records field declared as a non-null
 * string list.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class DefaultResultForList(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "records") val records: List<String>
)
