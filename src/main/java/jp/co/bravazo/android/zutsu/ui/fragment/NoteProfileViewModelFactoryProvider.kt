/*
 * Supplies a ViewModel factory for profile notes, built from the application-wide pet voice info
 * repository.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelProvider

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModelFactory

internal object NoteProfileViewModelFactoryProvider :
    () -> ViewModelProvider.Factory {
    /**
     * Each call creates a new factory instance.
     */
    override fun invoke() = NoteProfileViewModelFactory(
        MainApplication.getInstance().petVoiceInfoRepository
    )
}
