package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Pressure(
    @Json(name = "level") val level: String,
    @Json(name = "name") val name: String
)
