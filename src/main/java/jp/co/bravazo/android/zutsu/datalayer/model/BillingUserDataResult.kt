package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Unlike BannerResult, no field is nullable, and records is a single Boolean.
 */
data class BillingUserDataResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "records")
    val records: Boolean
)
