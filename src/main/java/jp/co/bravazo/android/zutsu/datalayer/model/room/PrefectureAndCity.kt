/*
 * Room relation that loads a prefecture together with every city whose p_id equals its id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model.room

import androidx.room.Embedded
import androidx.room.Relation

data class PrefectureAndCity(
        @Embedded val prefecture: Prefecture,
        @Relation(parentColumn = "id", entityColumn = "p_id") val cities: List<City>
)
