/*
 * Holds three menstruation settings that Moshi reads from the JSON keys interval, term and
 * enabled.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class MenstruationState(
        @field:Json(name = "interval")
        val interval: String,
        @field:Json(name = "term")
        val term: String,
        @field:Json(name = "enabled")
        val enabled: String
)
