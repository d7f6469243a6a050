/*
 * Moshi reads result_code, result_message and the nested user object from one JSON response body.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class UserDataResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "user")
    val user: UserData
)
