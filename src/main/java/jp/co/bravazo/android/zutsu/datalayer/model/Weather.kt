package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Precipitation and code are kept as strings; any numeric parsing happens elsewhere.
 */
data class Weather(
    @Json(name = "name")
    val name: String,
    @Json(name = "code")
    val code: String,
    @Json(name = "precipitation")
    val precipitation: String
)
