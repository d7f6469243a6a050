/*
 * Moshi maps result_code, result_message and a nested records object, read as ProjectData, into
 * this class.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * None of the three fields has a default value.
 */
data class BannerClickResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "records")
    val records: ProjectData
)
