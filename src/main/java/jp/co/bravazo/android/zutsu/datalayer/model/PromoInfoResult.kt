/*
 * Moshi-mapped promo info response; campaign is nullable, so a JSON null campaign still parses.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PromoInfoResult(
    @field:Json(name = "result_code") val resultCode: Int,
    @field:Json(name = "result_message") val resultMessage: String,
    @field:Json(name = "campaign") val campaign: Campaign?
)
