/*
 * Holds one pain check entry: a pattern and a level, both kept as strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PainCheckData(
        @field:Json(name = "pattern")
        val pattern: String,
        @field:Json(name = "level")
        val level: String
)
