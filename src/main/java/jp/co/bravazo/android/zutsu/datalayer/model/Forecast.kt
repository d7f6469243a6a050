package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * No field has a default, so each must be present. date must fit in an Int.
 */
data class Forecast(
    @Json(name="weather") val weather: Weather,
    @Json(name="temperature") val temperature: Temperature,
    @Json(name="wind") val wind: Wind,
    @Json(name="pressure") val pressure: Pressure,
    @Json(name="humidity") val humidity: Humidity,
    @Json(name="date") val date: Int,
    @Json(name="type") val type: String
)
