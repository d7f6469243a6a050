package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Every field is non-nullable without a default, so each key is expected.
 */
data class WalkingData(
        @Json(name = "date")
        val date: Int,
        @Json(name = "duration")
        val duration: Int,
        @Json(name = "distance")
        val distance: Int,
        @Json(name = "path")
        val path: String
)
