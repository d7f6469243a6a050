/*
 * Holds one setting entry decoded by Moshi: its identifier, value id, value, value name, group and
 * update date. Each property is mapped to a snake_case JSON key.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class Setting(
        @field:Json(name = "_id")
        val id: SettingID,
        @field:Json(name = "value_id")
        val valueId: String,
        @field:Json(name = "value")
        val value: String,
        @field:Json(name = "value_name")
        val valueName: String,
        @field:Json(name = "setting_group")
        val settingGroup: String,
        @field:Json(name = "update_date")
        val updateDate: Period
)
