/*
 * Wraps the JSON locations array, exposed in Kotlin as cityInfo.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Locations(
    @field:Json(name = "locations")
    val cityInfo: List<CityInfo>
)
