/*
 * Moshi maps the snake_case JSON keys user_id, project_code and device_type onto these camelCase
 * strings.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

data class ProjectData(
    @field:Json(name = "user_id") val userId: String,
    @field:Json(name = "project_code") val projectCode: String,
    @field:Json(name = "device_type") val deviceType: String,
)
