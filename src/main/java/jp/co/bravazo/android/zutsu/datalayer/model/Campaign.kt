/*
 * Campaign entry decoded by Moshi from snake_case JSON keys.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * The JSON key images fills the list property image, and the billing start and expire dates arrive
 * as raw Long values.
 */
data class Campaign(
    @field:Json(name = "promotion_code")
    val promotionCode: String,
    @field:Json(name = "billing_start_date")
    val billingStartDate: Long,
    @field:Json(name = "billing_expire_date")
    val billingExpireDate: Long,
    @field:Json(name = "type")
    val type: Int,
    @field:Json(name = "images")
    val image: List<String>,
    @field:Json(name = "title")
    val title: String,
    @field:Json(name = "body")
    val body: String
)
