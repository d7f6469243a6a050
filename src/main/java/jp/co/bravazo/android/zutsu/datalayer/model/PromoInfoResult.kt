package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PromoInfoResult(
    @Json(name = "result_code") val resultCode: Int,
    @Json(name = "result_message") val resultMessage: String,
    @Json(name = "campaign") val campaign: Campaign?
)
