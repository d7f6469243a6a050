/*
 * Moshi maps the level and name JSON keys onto these string fields.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Pressure(
    @field:Json(name = "level") val level: String,
    @field:Json(name = "name") val name: String
)
