/*
 * Defers the lookup of the host activity's default ViewModel factory until the returned lambda is
 * called.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun Fragment.activityViewModelFactoryProducer(): () -> ViewModelProvider.Factory = {
    requireActivity().defaultViewModelProviderFactory
}
