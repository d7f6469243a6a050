package jp.co.bravazo.android.zutsu.datalayer.model.room

/**
 * Groups a Prefecture with a list of City rows; the list may be empty.
 */
data class PrefectureAndCity(
        val prefecture: Prefecture,
        val cities: List<City>
)
