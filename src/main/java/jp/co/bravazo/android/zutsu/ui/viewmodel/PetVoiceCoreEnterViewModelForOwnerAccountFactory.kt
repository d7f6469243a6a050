/*
 * Creates the owner's ID entry view model. It hands the same PetVoiceLinkRepository from this
 * factory's constructor to each new instance.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository

class PetVoiceCoreEnterViewModelForOwnerAccountFactory(
    private val petVoiceLinkRepository: PetVoiceLinkRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for the model class or any of its supertypes. Any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(PetVoiceCoreEnterViewModelForOwnerAccount::class.java)) {
            return PetVoiceCoreEnterViewModelForOwnerAccount(petVoiceLinkRepository = petVoiceLinkRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
