/*
 * A singleton callable that builds a PetVoiceCoreEnterViewModelForFamilyAccountFactory wired to
 * the application's petVoiceLinkRepository.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelProvider

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceCoreEnterViewModelForFamilyAccountFactory

internal object PetVoiceCoreIdEnterFragmentForFamilyAccountViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Each invoke fetches the application instance and returns a new factory.
        val application = MainApplication.getInstance()
        return PetVoiceCoreEnterViewModelForFamilyAccountFactory(
            application.petVoiceLinkRepository
        )
    }
}
