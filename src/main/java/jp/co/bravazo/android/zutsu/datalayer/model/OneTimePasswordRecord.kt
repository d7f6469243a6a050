/*
 * Maps one one-time password record from JSON, with its expiry and customer id as integers.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class OneTimePasswordRecord(
        @field:Json(name = "one_time_password")
        val oneTimePassword: String,
        @field:Json(name = "expire_date")
        val expireDate: Int,
        @field:Json(name = "customer_id")
        val customerId: Int
)
