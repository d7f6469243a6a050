/*
 * Moshi model for wind data: speed stays a string beside its unit, and direction is parsed into a
 * nested Direction.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Wind(
        @field:Json(name = "unit")
        val unit: String,
        @field:Json(name = "speed")
        val speed: String,
        @field:Json(name = "direction")
        val direction: Direction
)
