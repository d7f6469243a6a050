/*
 * Moshi maps a JSON reply's result_code, result_message and optional records list onto these
 * properties.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class ConnectDataInfoResult(
        @field:Json(name = "result_code") val resultCode: Int,
        @field:Json(name = "result_message") val resultMessage: String,
        @field:Json(name = "records") val records: List<ConnectRecord>?
)
