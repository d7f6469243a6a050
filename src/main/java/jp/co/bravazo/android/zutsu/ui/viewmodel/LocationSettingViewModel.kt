/*
 * Holds the location editing screen's state: two fonts loaded at construction, the edited list of
 * cities, and the register button's state.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.CityModel
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 地点編集画面のViewModelです. items holds the list as edited (rows removed or moved); the register
 * button sets register to CLICK for the activity to save it.
 */
class LocationSettingViewModel : ViewModel() {
    val medium =
        MainApplication.getFont("font/mplus-1c-medium.ttf")
    val regular =
        MainApplication.getFont("font/mplus-1c-regular.ttf")
    val items = MutableStateFlow<MutableList<CityModel>>(mutableListOf())
    val register = MutableStateFlow(ButtonStatus.WAIT)

    fun onRegisterClick() {
        // A StateFlow does not emit a value equal to its current one. A second click while
        // register is still CLICK therefore reaches no collector until something sets it back to
        // WAIT.
        register.value = ButtonStatus.CLICK
    }
}
