/*
 * Creates the family account's ID entry view model. It passes the same PetVoiceLinkRepository,
 * given to this factory once, into every instance it builds.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository

class PetVoiceCoreEnterViewModelForFamilyAccountFactory(
    private val petVoiceLinkRepository: PetVoiceLinkRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check accepts the model class or any of its supertypes. Every other class falls
        // through to IllegalArgumentException.
        if (modelClass.isAssignableFrom(PetVoiceCoreEnterViewModelForFamilyAccount::class.java)) {
            return PetVoiceCoreEnterViewModelForFamilyAccount(petVoiceLinkRepository = petVoiceLinkRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
