/*
 * Holds fonts, a city count and click-event flows for a location list screen. The handlers set
 * flows from WAIT to CLICK for observers, and nothing here resets them.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import kotlinx.coroutines.flow.MutableStateFlow

class LocationListViewModel: ViewModel() {
    val medium =
        MainApplication.getFont("font/mplus-1c-medium.ttf")
    val regular =
        MainApplication.getFont("font/mplus-1c-regular.ttf")
    val registerLocationForCurrentLocation = MutableStateFlow(ButtonStatus.WAIT)
    val registerLocationForWeather = MutableStateFlow(ButtonStatus.WAIT)
    val locationSetting = MutableStateFlow(ButtonStatus.WAIT)
    val dialog = MutableStateFlow(ButtonStatus.WAIT)
    /**
     * Starts at 1 and is never changed here, so the limit in onRegisterClick depends on outside
     * writes.
     */
    val numOfCity = MutableStateFlow(1)
    val gpsLocation = MutableStateFlow<String>("")


    fun onRegisterClick() {
        // From 0 to 4 cities, registration proceeds. At 5 or more, the dialog event fires instead:
        // for example, a numOfCity of 5 sets dialog to CLICK.
        if(numOfCity.value < 5) {
            registerLocationForWeather.value = ButtonStatus.CLICK
        }else {
            dialog.value = ButtonStatus.CLICK
        }
    }

    fun onEditClick() {
        locationSetting.value = ButtonStatus.CLICK
    }

    fun onCurrentLocationClick() {
        registerLocationForCurrentLocation.value = ButtonStatus.CLICK
    }
}
