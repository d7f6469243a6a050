/*
 * Creates the note profile view model. Every instance from one factory gets the same
 * PetVoiceInfoRepository that was passed to the constructor.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceInfoRepository

class NoteProfileViewModelFactory(
    private val petVoiceInfoRepository: PetVoiceInfoRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also accepts supertypes such as ViewModel itself. Unrelated classes throw
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(NoteProfileViewModel::class.java)) {
            return NoteProfileViewModel(petVoiceInfoRepository = petVoiceInfoRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
