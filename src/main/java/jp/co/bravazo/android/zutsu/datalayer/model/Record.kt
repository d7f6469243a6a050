/*
 * Holds one date, duration and distance entry; only distance may be null.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Record(
        @field:Json(name = "date")
        val date: Int,
        @field:Json(name = "duration")
        val duration: Int,
        @field:Json(name = "distance")
        val distance: Int?

)
