/*
 * Response envelope holding a numeric result code, a message, and a list of plain city code
 * strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityCodesResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "city_codes") val cityCodes: List<String>
)
