/*
 * Groups a prefecture's code and name with its municipality entries, as read by Moshi; every field
 * may be null.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityCodeJsonResult(
    @field:Json(name = "municipals") val municipals: List<CityCodeJson>?,
    @field:Json(name = "prefecture_code") val prefectureCode: String?,
    @field:Json(name = "prefecture_name") val prefectureName: String?
)
