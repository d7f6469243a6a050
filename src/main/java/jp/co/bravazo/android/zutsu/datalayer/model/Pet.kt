/*
 * Holds one pet's record read from JSON: its id plus health and activity readings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Only petId is non-null, so every other reading may come back null from JSON and callers must
 * check it before use. walkingRecordTime is the one string among them; the rest are integers.
 */
data class Pet(
        @field:Json(name = "pet_id")
        val petId: Int,
        @field:Json(name = "duration")
        val duration: Int?,
        @field:Json(name = "walking_record_time")
        val walkingRecordTime: String?,
        @field:Json(name = "rectal_temperature")
        val rectalTemperature: Int?,
        @field:Json(name = "rest")
        val rest: Int?,
        @field:Json(name = "activity")
        val activity: Int?,
        @field:Json(name = "meal")
        val meal: Int?,
        @field:Json(name = "grooming")
        val grooming: Int?,
        @field:Json(name = "drinking_water")
        val drinkingWater: Int?,
        @field:Json(name = "excretion")
        val excretion: Int?,
        @field:Json(name = "breathing_rate")
        val breathingRate: Int?
)
