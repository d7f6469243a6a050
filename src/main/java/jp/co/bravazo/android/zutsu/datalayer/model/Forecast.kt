/*
 * Holds one forecast entry mapped from JSON. It groups weather, temperature, wind, pressure and
 * humidity objects with an integer date and a type string.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Forecast(
    @field:Json(name="weather") val weather: Weather,
    @field:Json(name="temperature") val temperature: Temperature,
    @field:Json(name="wind") val wind: Wind,
    @field:Json(name="pressure") val pressure: Pressure,
    @field:Json(name="humidity") val humidity: Humidity,
    @field:Json(name="date") val date: Int,
    @field:Json(name="type") val type: String
)
