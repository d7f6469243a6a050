/*
 * Room entity for the city table, with each row tied to its prefecture through p_id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "city")
data class City(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "c_id") val cId: Int,
        val code: String?,
        val name: String?,
        @ColumnInfo(name = "name_kana") val nameKana: String?,
        @ColumnInfo(name = "is_disabled") val isDisabled: Boolean,
        @ColumnInfo(name = "p_id") val pId: Int
)
