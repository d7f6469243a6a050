package jp.co.bravazo.android.zutsu.datalayer.model

/**
 * 市区町村表示用
 */
data class CityDisplay(
    val id: Int = 0,
    val name: String = "",
    val code: String = "",
    val section: String = "",
    val isHeader: Boolean = false
)
