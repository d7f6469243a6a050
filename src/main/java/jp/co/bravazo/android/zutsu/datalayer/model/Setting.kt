package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * The "_id" key holds a nested object whose "$id" field SettingID reads.
 */
data class Setting(
        @Json(name = "_id")
        val id: SettingID,
        @Json(name = "value_id")
        val valueId: String,
        @Json(name = "value")
        val value: String,
        @Json(name = "value_name")
        val valueName: String,
        @Json(name = "setting_group")
        val settingGroup: String,
        @Json(name = "update_date")
        val updateDate: Period
)
