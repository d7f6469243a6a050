package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * The JSON key images maps to the property image, which holds a list. Billing dates are Long
 * values.
 */
data class Campaign(
    @Json(name = "promotion_code")
    val promotionCode: String,
    @Json(name = "billing_start_date")
    val billingStartDate: Long,
    @Json(name = "billing_expire_date")
    val billingExpireDate: Long,
    @Json(name = "type")
    val type: Int,
    @Json(name = "images")
    val image: List<String>,
    @Json(name = "title")
    val title: String,
    @Json(name = "body")
    val body: String
)
