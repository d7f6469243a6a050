/*
 * One municipality entry read by Moshi; the JSON key name_kana fills the kana property.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityCodeJson(
    @field:Json(name = "code") val code: String,
    @field:Json(name = "name") val name: String,
    @field:Json(name = "name_kana") val kana: String,
    @field:Json(name = "is_disabled") val isDisabled: Boolean
)
