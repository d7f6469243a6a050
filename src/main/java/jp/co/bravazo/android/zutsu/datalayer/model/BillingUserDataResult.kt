/*
 * Billing user response decoded by Moshi, where records is a single Boolean rather than a list.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class BillingUserDataResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "records")
    val records: Boolean
)
