/*
 * Moshi model of one talk record. Each property is bound to its JSON key by an @Json annotation
 * that targets the backing field. The id is nested as a TalkID object, and the two dates are typed
 * as Period.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Property names differ from the JSON keys only for id (_id), updateDate (update_date) and
 * insertDate (insert_date).
 */
data class TalkData(
    @field:Json(name = "_id")
    val id: TalkID,

    @field:Json(name = "no")
    val no: Int,

    @field:Json(name = "category")
    val category: String,

    @field:Json(name = "detail")
    val detail: String,

    @field:Json(name = "words")
    val words: String,

    @field:Json(name = "character")
    val character: String,

    @field:Json(name = "action")
    val action: String,

    @field:Json(name = "feel")
    val feel: String,

    @field:Json(name = "priority")
    val priority: Int,

    @field:Json(name = "option")
    val option: String,

    @field:Json(name = "update_date")
    val updateDate: Period,

    @field:Json(name = "insert_date")
    val insertDate: Period,

    @field:Json(name = "disable")
    val disable: Int
)
