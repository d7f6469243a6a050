/*
 * Response envelope holding a numeric result code, a message, and a single CityCode under the
 * records key.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityCodeResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "records") val records: CityCode
)
