/*
 * Pairs a code read from the JSON key chitenCode with its list of Forecast entries.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityInfo(
    @field:Json(name = "chitenCode") val code: String,
    @field:Json(name = "forecasts") val forecasts: List<Forecast>
)
