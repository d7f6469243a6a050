/*
 * Loads pet health values from the repository when created and copies each into its own string
 * StateFlow for the UI. init launches a coroutine in viewModelScope that calls the repository with
 * the stored user id and token. It then collects the returned flow and overwrites all eight fields
 * on each non-null emission, skipping null ones. Collection ends when viewModelScope is cancelled
 * as the ViewModel is cleared.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceInfoRepository
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class NoteProfileViewModel(private val petVoiceInfoRepository: PetVoiceInfoRepository): ViewModel() {
    var rectalTemperature = MutableStateFlow("")
    var rest = MutableStateFlow("")
    var activity = MutableStateFlow("")
    var meal = MutableStateFlow("")
    var grooming = MutableStateFlow("")
    var drinkingWater = MutableStateFlow("")
    var excretion = MutableStateFlow("")
    var breathingRate = MutableStateFlow("")

    init {
        viewModelScope.launch {
                // The user id and token are force-unwrapped, so if either is missing, a
                // NullPointerException is thrown inside the launched coroutine and nothing is
                // loaded.
                petVoiceInfoRepository(
                    EncryptedPreferenceUtility().userId!!,
                    EncryptedPreferenceUtility().userToken!!
                ).onEach { response ->
                    if (response != null) {
                        response.let {
                            breathingRate.value = it.breathingRate.toString()
                            rectalTemperature.value = it.rectalTemperature.toString()
                            rest.value = it.rest.toString()
                            activity.value = it.activity.toString()
                            meal.value = it.meal.toString()
                            grooming.value = it.grooming.toString()
                            drinkingWater.value = it.drinkingWater.toString()
                            excretion.value = it.excretion.toString()
                        }
                    }


                }.collect()
        }
    }
}
