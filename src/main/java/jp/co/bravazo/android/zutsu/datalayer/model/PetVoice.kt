/*
 * Moshi model carrying a single pet id under JSON key pet_id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class PetVoice(
    @field:Json(name = "pet_id")
    val petId: Int
)
