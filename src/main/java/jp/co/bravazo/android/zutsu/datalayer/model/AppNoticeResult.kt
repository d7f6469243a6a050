/*
 * Moshi maps snake_case JSON keys onto these Kotlin properties through the @Json names.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Only resultCode and resultMessage lack constructor defaults; the two other fields fall back to
 * 0.
 */
data class AppNoticeResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "app_notice_no")
    val appNoticeNo: Int = 0,
    @field:Json(name = "weather_headache_forecast_date")
    val weatherHeadacheForecastDate: Int = 0
)
