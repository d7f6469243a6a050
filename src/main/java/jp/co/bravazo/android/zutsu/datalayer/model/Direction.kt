/*
 * Moshi maps a JSON object's code and name fields onto a Direction.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Direction(
        @field:Json(name = "code") val code: String,
        @field:Json(name = "name") val name: String)
