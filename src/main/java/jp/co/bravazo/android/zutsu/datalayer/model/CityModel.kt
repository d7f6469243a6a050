/*
 * Pairs a city name with its code; either may be omitted.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

data class CityModel(
    val name: String = "",
    val code: String = ""
)
