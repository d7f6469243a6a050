/*
 * Function object that returns the same fragment it was given on every call.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment

internal class ViewModelsFragmentProvider(private val thisViewModels: Fragment) :
    () -> Fragment {
    override fun invoke() = thisViewModels
}
