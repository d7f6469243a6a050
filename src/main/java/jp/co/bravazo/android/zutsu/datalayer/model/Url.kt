/*
 * Holds one URL string; url is nullable, so callers must handle a null value.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Url (
    @field:Json(name = "url")
    val url: String?
)
