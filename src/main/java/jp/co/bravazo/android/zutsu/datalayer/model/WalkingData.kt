/*
 * Moshi model for one walking record: date, duration and distance parse as JSON integers, and path
 * as a string.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class WalkingData(
        @field:Json(name = "date")
        val date: Int,
        @field:Json(name = "duration")
        val duration: Int,
        @field:Json(name = "distance")
        val distance: Int,
        @field:Json(name = "path")
        val path: String
)
