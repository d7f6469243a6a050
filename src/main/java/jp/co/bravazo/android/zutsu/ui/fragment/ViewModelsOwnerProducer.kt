/*
 * Adapts an untyped producer into a ViewModelStoreOwner supplier, calling the producer anew on
 * each invoke.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelsOwnerProducer internal constructor(private val ownerProducer: () -> Any) :
    () -> ViewModelStoreOwner {
    /**
     * Throws ClassCastException if the produced object is not a ViewModelStoreOwner.
     */
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
