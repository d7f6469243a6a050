package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PushStatusRecord(
        @Json(name = "_id")
        val pushStatusId: PushStatusID,
        @Json(name = "user_id")
        val userId: String,
        @Json(name = "my_push_flg")
        val myPushFlg: Int,
        @Json(name = "delivery_time_code")
        val deliveryTimeCode: String,
        @Json(name = "update_date")
        val updateDate: Period,
        @Json(name = "insert_date")
        val insertDate: Period
)
