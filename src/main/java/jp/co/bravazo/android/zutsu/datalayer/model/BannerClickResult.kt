package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * No field has a default, so Moshi needs all three keys, records included.
 */
data class BannerClickResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "records")
    val records: ProjectData
)
