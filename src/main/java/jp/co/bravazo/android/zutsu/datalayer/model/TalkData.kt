package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class TalkData(
    @Json(name = "_id")
    val id: TalkID,

    @Json(name = "no")
    val no: Int,

    @Json(name = "category")
    val category: String,

    @Json(name = "detail")
    val detail: String,

    @Json(name = "words")
    val words: String,

    @Json(name = "character")
    val character: String,

    @Json(name = "action")
    val action: String,

    @Json(name = "feel")
    val feel: String,

    @Json(name = "priority")
    val priority: Int,

    @Json(name = "option")
    val option: String,

    @Json(name = "update_date")
    val updateDate: Period,

    @Json(name = "insert_date")
    val insertDate: Period,

    @Json(name = "disable")
    val disable: Int
)
