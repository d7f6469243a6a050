/*
 * Supplies a ViewModelProvider.Factory so that PetVoiceAccountListViewModel can be built with its
 * repository as a constructor argument.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.datalayer.repository.ConnectDataInfoRepository

class PetVoiceAccountListViewModelFactory(
    private val connectDataInfoRepository: ConnectDataInfoRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself. Any
        // other class reaches the throw below.
        if (modelClass.isAssignableFrom(PetVoiceAccountListViewModel::class.java)) {
            return PetVoiceAccountListViewModel(
                connectDataInfoRepository = connectDataInfoRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
