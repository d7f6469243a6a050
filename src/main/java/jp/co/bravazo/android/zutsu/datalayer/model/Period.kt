/*
 * Splits a time into seconds and microseconds, and either part may be null.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Period(
        @field:Json(name = "sec")
        val sec: Double?,
        @field:Json(name = "usec")
        val usec: Double?
)
