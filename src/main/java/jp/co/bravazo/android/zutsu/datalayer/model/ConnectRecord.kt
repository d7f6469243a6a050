/*
 * Maps one JSON record to a user ID with optional fitbit and pet_voice data.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class ConnectRecord(
        @field:Json(name = "user_id") val userId: String,
        @field:Json(name = "fitbit") val fitbit: Fitbit?,
        @field:Json(name = "pet_voice") val petVoice: PetVoice?)
