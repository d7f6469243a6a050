/*
 * Holds one city code, which Moshi reads from the JSON key city_code.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class CityCode(@field:Json(name = "city_code") val cityCode: String)
