/*
 * Holds the scope strings that Moshi reads from a JSON "scope" array.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Fitbit (
    @field:Json(name = "scope") val scope: List<String>
)
