/*
 * Room entity for the prefecture table, whose id is the parent key that PrefectureAndCity matches
 * against City's p_id.
 */
package jp.co.bravazo.android.zutsu.datalayer.model.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike City, both name and code here are non-null.
 */
@Entity(tableName = "prefecture")
data class Prefecture(
        @PrimaryKey(autoGenerate = true) val id: Int,
        @ColumnInfo(name = "prefecture_name") val prefectureName: String,
        @ColumnInfo(name = "prefecture_code") val prefectureCode: String
)
