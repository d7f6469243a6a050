/*
 * Creates a new guide view model, with no arguments, when the requested class is that model or one
 * of its supertypes. Otherwise it throws IllegalArgumentException.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FitbitGuideViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FitbitGuideViewModel::class.java)) {
            return FitbitGuideViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
