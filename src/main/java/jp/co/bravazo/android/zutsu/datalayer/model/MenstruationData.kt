package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * id is read from the _id key; the times decode as Period objects, while term stays a String.
 */
data class MenstruationData(
    @Json(name = "_id")
    val id: String,
    @Json(name = "from_time")
    val fromTime: Period,
    @Json(name = "to_time")
    val toTime: Period,
    @Json(name = "term")
    val term: String,
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "insert_date")
    val insertDate: Period,
    @Json(name = "update_date")
    val updateDate: Period
)
