/*
 * Defers fetching the host activity's ViewModelStore until the lambda runs, and requireActivity()
 * throws if the fragment is detached.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

fun Fragment.activityViewModelStoreProducer(): () -> ViewModelStore = {
    requireActivity().viewModelStore
}
