/*
 * Moshi model for a weather entry, where all three fields, including precipitation, are read as
 * JSON strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Weather(
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "code")
    val code: String,
    @field:Json(name = "precipitation")
    val precipitation: String
)
