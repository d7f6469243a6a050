/*
 * Humidity value from JSON; min is kept as a String, not a number.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Humidity(
    @field:Json(name = "unit")
    val unit: String,
    @field:Json(name = "min")
    val min: String
)
