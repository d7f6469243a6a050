/*
 * Wraps the string found under the JSON key "$id". The backslash stops Kotlin string
 * interpolation.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class SettingID(
        @field:Json(name = "\$id")
        val id: String
)
