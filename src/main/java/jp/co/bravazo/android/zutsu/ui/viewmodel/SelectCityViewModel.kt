/*
 * Loads the cities for the given id, drops disabled ones and builds a flat list in which each
 * kana-row header is followed by its cities. The init coroutine collects the repository flow:
 * getSectionName places each city in a row, addSectionIfNeeded adds a header to both cityList and
 * sectionList, and addCityDisplay adds a city row to cityList only. isError tells the view whether
 * the last emission held no cities.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.graphics.Typeface
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeJsonDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.CityDisplay
import jp.co.bravazo.android.zutsu.datalayer.model.room.City
import jp.co.bravazo.android.zutsu.datalayer.repository.GetCityCodeJsonRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectCityViewModel(private val cityId: Int) : ViewModel() {

    private val _isError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = _isError

    val medium: Typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")

    val cityList = MutableStateFlow(mutableListOf<CityDisplay>())
    val sectionList = MutableStateFlow(mutableListOf<CityDisplay>())

    init {
        viewModelScope.launch {
            GetCityCodeJsonRepository(GetCityCodeJsonDataSource())
                .getCitiesByPrefectureSortedByNameKana(id = cityId)
                .collect { cities ->
                    if (cities.isEmpty()) {
                        // An empty emission sets the error flag and leaves both lists as they
                        // were.
                        _isError.emit(true)
                        return@collect
                    }
                    _isError.emit(false)
                    // Disabled cities are removed before grouping, so they neither create a header
                    // nor use up an index.
                    val onlyEnabledCities = cities.filter { !it.isDisabled }
                    // groupBy keeps the order in which each row first appears; cities whose
                    // reading is null or starts outside the ranges share a null key and are
                    // dropped below.
                    val sectionIsChanged = onlyEnabledCities.groupBy { cityList ->
                        getSectionName(cityList.nameKana?.firstOrNull())
                    }
                    // One counter numbers headers and cities together. For example, ｱｷﾀ, ｲﾜﾃ and
                    // ｶｺﾞ give あ行 0, cities 1 and 2, か行 3 and city 4.
                    var index = 0
                    sectionIsChanged.forEach {
                        val sectionName = it.key
                        if (sectionName != null) {
                            addSectionIfNeeded(sectionName, index++)
                        }
                        it.value.forEach { city ->
                            if (sectionName != null) {
                                addCityDisplay(city, sectionName, index++)
                            }
                        }
                    }
                    // New list instances, so the StateFlows emit even though the lists were
                    // filled in place.
                    cityList.emit(cityList.value.toMutableList())
                    sectionList.emit(sectionList.value.toMutableList())
                }
        }
    }

    // Maps the first half-width katakana of a reading to its kana row title.
    @VisibleForTesting
    private fun getSectionName(firstChar: Char?): String? {
        // Each range covers the half-width letters of one row in code order; small kana and any
        // other character give null.
        return when (firstChar) {
            in 'ｱ'..'ｵ' -> "あ行"
            in 'ｶ'..'ｺ' -> "か行"
            in 'ｻ'..'ｿ' -> "さ行"
            in 'ﾀ'..'ﾄ' -> "た行"
            in 'ﾅ'..'ﾉ' -> "な行"
            in 'ﾊ'..'ﾎ' -> "は行"
            in 'ﾏ'..'ﾓ' -> "ま行"
            in 'ﾔ'..'ﾖ' -> "や行"
            in 'ﾗ'..'ﾛ' -> "ら行"
            in 'ﾜ'..'ﾝ' -> "わ行"
            else -> null
        }
    }

    @VisibleForTesting
    private fun addSectionIfNeeded(sectionName: String, index: Int) {
        // Names are checked against the headers already present, so each row name gets a header
        // only once.
        if (sectionList.value.none { it.name == sectionName }) {
            val section = CityDisplay(
                id = index,
                name = sectionName,
                code = "",
                section = sectionName,
                isHeader = true
            )
            // A new list each time: a list changed in place equals the held value, and the StateFlow would not emit it.
            cityList.value = (cityList.value + section).toMutableList()
            sectionList.value = (sectionList.value + section).toMutableList()
        }
    }

    @VisibleForTesting
    private fun addCityDisplay(city: City, sectionName: String, index: Int) {
        // A null name or code becomes an empty string, so every city row still has both fields.
        val cityDisplay = CityDisplay(
            id = index,
            name = city.name ?: "",
            code = city.code ?: "",
            section = sectionName,
            isHeader = false,
        )
        cityList.value = (cityList.value + cityDisplay).toMutableList()
    }
}
