/*
 * Menstruation record from JSON: the key _id maps to id, and the start, end, insert and update
 * times are each Period objects, while term stays a String.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class MenstruationData(
    @field:Json(name = "_id")
    val id: String,
    @field:Json(name = "from_time")
    val fromTime: Period,
    @field:Json(name = "to_time")
    val toTime: Period,
    @field:Json(name = "term")
    val term: String,
    @field:Json(name = "user_id")
    val userId: String,
    @field:Json(name = "insert_date")
    val insertDate: Period,
    @field:Json(name = "update_date")
    val updateDate: Period
)
