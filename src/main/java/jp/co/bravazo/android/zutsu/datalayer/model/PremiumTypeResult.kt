package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PremiumTypeResult(
    @Json(name = "result_code") val resultCode: Int,
    @Json(name = "result_message") val resultMessage: String,
    @Json(name = "premium_type_code") val premiumTypeCode: Int
)
