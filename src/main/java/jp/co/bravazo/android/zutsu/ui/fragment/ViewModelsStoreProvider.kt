/*
 * Supplies the ViewModelStore of a lazily resolved owner.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelsStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading value forces the lazy owner on the first call; later calls reuse that same owner.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
