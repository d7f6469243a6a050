package jp.co.bravazo.android.zutsu.datalayer.model.room

/**
 * All fields are non-null here, unlike the nullable code and name in City.
 */
data class Prefecture(
        val id: Int,
        val prefectureName: String,
        val prefectureCode: String
)
