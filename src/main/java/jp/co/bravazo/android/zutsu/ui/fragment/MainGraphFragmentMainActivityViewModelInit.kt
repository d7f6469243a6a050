/*
 * Supplies a new MainActivityViewModelFactory on each invoke, usable wherever a () ->
 * ViewModelProvider.Factory is expected.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModelFactory

internal object MainGraphFragmentMainActivityViewModelInit : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return MainActivityViewModelFactory()
    }
}
