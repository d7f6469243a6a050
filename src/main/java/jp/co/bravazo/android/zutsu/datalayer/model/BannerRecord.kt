package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Moshi maps these snake_case keys to the properties. Order is a String, so any sort on it
 * compares text: "10" comes before "2".
 */
data class BannerRecord(
    @Json(name = "_id")
    val id: String,
    @Json(name = "period_start")
    val periodStart: Period,
    @Json(name = "period_end")
    val periodEnd: Period,
    @Json(name = "image")
    val image: String,
    @Json(name = "banner_type")
    val bannerType: String,
    @Json(name = "link_url")
    val linkUrl: String,
    @Json(name = "position")
    val position: String,
    @Json(name = "order")
    val order: String,
    @Json(name = "new_flag")
    val newFlag: String,
    @Json(name = "target_os")
    val targetOs: List<String>,
    @Json(name = "insert_date")
    val insertDate: Period,
    @Json(name = "target_user")
    val targetUser: List<Int>,
)
