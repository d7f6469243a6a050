package jp.co.bravazo.android.zutsu.datalayer.model.room

/**
 * Code, name and nameKana may be null; callers must handle missing values.
 */
data class City(
        val cId: Int,
        val code: String?,
        val name: String?,
        val nameKana: String?,
        val isDisabled: Boolean,
        val pId: Int
)
