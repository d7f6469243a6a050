/*
 * Top-level banner response, decoded by Moshi.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * All three properties are nullable, so callers must handle a missing code, message or records.
 */
data class BannerResult(
    @field:Json(name = "result_code")
    val resultCode: Int?,
    @field:Json(name = "result_message")
    val resultMessage: String?,
    @field:Json(name = "records")
    val records: List<BannerRecord>?,
)
