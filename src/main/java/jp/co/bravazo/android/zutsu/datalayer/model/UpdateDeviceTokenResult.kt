/*
 * Result of a device token update: result code, message, and the endpoint string read from the
 * aws_end_point key.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class UpdateDeviceTokenResult(
    @field:Json(name = "result_code")
    val resultCode: Int,

    @field:Json(name = "result_message")
    val resultMessage: String,

    @field:Json(name = "aws_end_point")
    val awsEndPoint: String,
)
