/*
 * Payload of a transfer response: user id and user token as strings, plus an integer customer id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class TransferRecord(

    @field:Json(name = "user_id")
    val userId: String,

    @field:Json(name = "user_token")
    val userToken: String,

    @field:Json(name = "customer_id")
    val customerId: Int,
)
