/*
 * Turns the create-account button into a one-shot event that the screen collects to open account
 * creation.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * PetVoice未連携（ペットのアカウントなし）画面のViewModelです.
 */
class PetVoiceNoConnectAccountViewModel : ViewModel() {

    private val _openCreateFamilyAccount: MutableSharedFlow<Unit> = MutableSharedFlow()
    val openCreateFamilyAccount: SharedFlow<Unit> = _openCreateFamilyAccount.asSharedFlow()

    /**
     * ペットの家族アカウントを作成する画面を開きます
     */
    fun onCreateFamilyAccount() {
        // The flow has no replay or buffer. If no one is collecting, emit returns at once and the
        // tap is dropped.
        viewModelScope.launch {
            _openCreateFamilyAccount.emit(Unit)
        }
    }
}
