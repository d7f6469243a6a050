/*
 * Wraps the talk identifier; the escaped dollar makes the JSON key literally $id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class TalkID(
    @field:Json(name = "\$id")
    val id: String
)
