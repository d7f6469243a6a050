/*
 * Supplies the data-connect view model to ViewModelProvider. Every instance is built with the one
 * GetAuthUrlRepository that was given to this factory.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import jp.co.bravazo.android.zutsu.datalayer.repository.GetAuthUrlRepository

class DataConnectViewModelFactory(
    private val getAuthUrlRepository: GetAuthUrlRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // The check also passes when ViewModel itself is requested. Any unrelated class falls
        // through to the exception.
        if (modelClass.isAssignableFrom(DataConnectViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DataConnectViewModel(getAuthUrlRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
