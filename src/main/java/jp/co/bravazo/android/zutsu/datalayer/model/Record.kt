package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Only distance is nullable; date and duration must be present as integers.
 */
data class Record(
        @Json(name = "date")
        val date: Int,
        @Json(name = "duration")
        val duration: Int,
        @Json(name = "distance")
        val distance: Int?

)
