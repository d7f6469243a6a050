/*
 * Moshi model wrapping an ID read from a JSON key literally named "$id".
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class UserID(
    @field:Json(name = "\$id")
    val id: String
)
