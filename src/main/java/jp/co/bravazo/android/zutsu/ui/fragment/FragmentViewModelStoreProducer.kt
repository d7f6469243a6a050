/*
 * Returns a lambda that reads the lazy owner only when invoked, so the owner is initialized on
 * that first call.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

fun fragmentViewModelStoreProducer(owner: Lazy<ViewModelStoreOwner>): () -> ViewModelStore
        = { owner.value.viewModelStore }
