/*
 * Holds an area's id, name and section, plus a flag marking header rows.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

data class AreaModel(
    val id: Int = 0,
    val name: String = "",
    val section: String = "",
    val isHeader: Boolean = false
)
