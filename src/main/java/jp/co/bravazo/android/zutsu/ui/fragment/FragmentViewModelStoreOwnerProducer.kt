/*
 * Returns a new lambda that delegates every call to the given owner producer.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

fun ownerProducer(ownerProducer: () -> ViewModelStoreOwner)
        : () -> ViewModelStoreOwner = { ownerProducer.invoke() }
