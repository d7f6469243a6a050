/*
 * Temperature with unit, max and min all kept as strings, not as parsed numbers.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Temperature(
    @field:Json(name = "unit")
    val unit: String,

    @field:Json(name = "max")
    val max: String,

    @field:Json(name = "min")
    val min: String
)
