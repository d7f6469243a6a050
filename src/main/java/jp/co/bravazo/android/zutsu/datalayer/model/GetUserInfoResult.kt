/*
 * User info response mapped by Moshi; linkedFlg is nullable, unlike the code and message fields.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class GetUserInfoResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "linked_flg")
    val linkedFlg: Boolean?
)
