/*
 * Function object that builds a MainApplicationViewModel by calling its factory's create method
 * directly, without going through a ViewModelProvider or store.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.ui.viewmodel.MainApplicationViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainApplicationViewModelFactory

object MainApplicationViewModelProvider : () -> MainApplicationViewModel {
    override fun invoke(): MainApplicationViewModel =
        MainApplicationViewModelFactory().create(MainApplicationViewModel::class.java)
}
