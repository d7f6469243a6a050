package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PetVoiceLinkResult(
    @Json(name = "result_code")
    val resultCode: Int,
    @Json(name = "result_message")
    val resultMessage: String,
    @Json(name = "pet_id")
    val petId: Int
)
