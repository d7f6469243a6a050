/*
 * Builds SharedViewModel instances for ViewModelProvider, handing each one the link repository and
 * unlink data source that this factory was constructed with.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceUnLinkDataSource
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository

class SharedViewModelFactory(
    private val petVoiceLinkRepository: PetVoiceLinkRepository,
    private val petVoiceUnLinkDataSource: PetVoiceUnLinkDataSource
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // isAssignableFrom accepts SharedViewModel or any supertype of it, such as ViewModel, so
        // the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(SharedViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SharedViewModel(
                petVoiceLinkRepository = petVoiceLinkRepository,
                petVoiceUnLinkDataSource = petVoiceUnLinkDataSource
            ) as T
        }
        // Any other requested class fails here instead of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
