/*
 * Returns a lambda that yields the given producer's extras, or else the host activity's default
 * creation extras.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.activityViewModelExtrasProducer(
    extrasProducer: (() -> CreationExtras)?
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
