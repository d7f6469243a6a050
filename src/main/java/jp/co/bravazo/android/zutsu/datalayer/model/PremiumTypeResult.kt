/*
 * Moshi maps the snake_case JSON keys of a premium type response onto these fields.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PremiumTypeResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "premium_type_code") val premiumTypeCode: Int
)
