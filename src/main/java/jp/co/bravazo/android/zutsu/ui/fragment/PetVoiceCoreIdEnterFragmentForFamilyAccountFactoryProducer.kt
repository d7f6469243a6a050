/*
 * Acts as a callable that picks the ViewModel factory: the owner's default factory when the owner
 * provides one, otherwise the fragment's own default factory.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class PetVoiceCoreIdEnterFragmentForFamilyAccountFactoryProducer(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value resolves the lazy owner on the first invoke, not at
     * construction.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
}
