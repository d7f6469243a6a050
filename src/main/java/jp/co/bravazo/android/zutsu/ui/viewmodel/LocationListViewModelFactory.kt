/*
 * Creates a new location list view model, with no arguments, when that class or one of its
 * supertypes is requested. Any other class throws IllegalArgumentException.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LocationListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LocationListViewModel::class.java)) {
            return LocationListViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
