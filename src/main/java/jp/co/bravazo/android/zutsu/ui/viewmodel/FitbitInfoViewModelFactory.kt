/*
 * Creates a new info view model, with no arguments, for that class or any of its supertypes. Every
 * other class throws IllegalArgumentException.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FitbitInfoViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FitbitInfoViewModel::class.java)) {
            return FitbitInfoViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
