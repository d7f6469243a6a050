package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import jp.co.bravazo.android.zutsu.datalayer.repository.ConnectDataInfoRepository

class PetVoiceAccountListViewModelFactory(
    private val connectDataInfoRepository: ConnectDataInfoRepository,
    private val navController: NavController,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for the class itself or any supertype of it; every other class throws.
        if (modelClass.isAssignableFrom(PetVoiceAccountListViewModel::class.java)) {
            return PetVoiceAccountListViewModel(
                connectDataInfoRepository = connectDataInfoRepository,
                navController = navController
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
