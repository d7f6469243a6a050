/*
 * Maps one banner entry from a JSON response onto Kotlin properties, using Moshi's @field:Json
 * names for the snake_case keys.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Every property is non-null. Order, position and newFlag stay strings rather than numbers, and
 * all three date keys share the Period type.
 */
data class BannerRecord(
    @field:Json(name = "_id")
    val id: String,
    @field:Json(name = "period_start")
    val periodStart: Period,
    @field:Json(name = "period_end")
    val periodEnd: Period,
    @field:Json(name = "image")
    val image: String,
    @field:Json(name = "banner_type")
    val bannerType: String,
    @field:Json(name = "link_url")
    val linkUrl: String,
    @field:Json(name = "position")
    val position: String,
    @field:Json(name = "order")
    val order: String,
    @field:Json(name = "new_flag")
    val newFlag: String,
    @field:Json(name = "target_os")
    val targetOs: List<String>,
    @field:Json(name = "insert_date")
    val insertDate: Period,
    @field:Json(name = "target_user")
    val targetUser: List<Int>,
)
