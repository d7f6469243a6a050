package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Declares no members; it only extends ViewModel.
 */
class SuspendedAccountViewModel : ViewModel() {
    // TODO: Implement the ViewModel
}
