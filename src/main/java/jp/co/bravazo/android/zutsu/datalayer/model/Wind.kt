package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Speed is a string tied to unit; no numeric conversion happens here.
 */
data class Wind(
        @Json(name = "unit")
        val unit: String,
        @Json(name = "speed")
        val speed: String,
        @Json(name = "direction")
        val direction: Direction
)
