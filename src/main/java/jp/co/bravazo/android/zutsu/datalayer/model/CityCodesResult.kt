package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * "city_codes" is a plain list of code strings, not CityCode objects.
 */
data class CityCodesResult(
    @Json(name = "result_code") val resultCode: Int,
    @Json(name = "result_message") val resultMessage: String,
    @Json(name = "city_codes") val cityCodes: List<String>
)
