package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * The data class toString prints userToken along with every other field.
 */
data class TransferRecord(

    @Json(name = "user_id")
    val userId: String,

    @Json(name = "user_token")
    val userToken: String,

    @Json(name = "customer_id")
    val customerId: Int,
)
