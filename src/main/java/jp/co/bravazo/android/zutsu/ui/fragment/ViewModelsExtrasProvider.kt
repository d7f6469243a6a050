/*
 * Resolves CreationExtras for a lazily obtained ViewModel owner, trying three sources in order.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelsExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * An explicit producer's non-null result wins and the lazy owner is then never resolved;
     * otherwise the owner's default extras are used if it offers them, else CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
