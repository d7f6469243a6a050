/*
 * Holds one push status row decoded by Moshi. Each property is bound to its snake_case JSON key
 * through an annotation on its backing field.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PushStatusRecord(
        @field:Json(name = "_id")
        val pushStatusId: PushStatusID,
        @field:Json(name = "user_id")
        val userId: String,
        @field:Json(name = "my_push_flg")
        val myPushFlg: Int,
        @field:Json(name = "delivery_time_code")
        val deliveryTimeCode: String,
        @field:Json(name = "update_date")
        val updateDate: Period,
        @field:Json(name = "insert_date")
        val insertDate: Period
)
