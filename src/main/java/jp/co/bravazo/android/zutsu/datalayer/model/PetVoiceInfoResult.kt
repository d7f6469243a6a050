/*
 * Moshi model of a reply with code, message and a pet that may be absent.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PetVoiceInfoResult(
    @field:Json(name = "result_code")
    val resultCode: Int,
    @field:Json(name = "result_message")
    val resultMessage: String,
    @field:Json(name = "pet")
    val pet: Pet?
)
