/*
 * Supplier that returns a new MainActivityViewModelFactory, built with no arguments, each time it
 * is invoked.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModelFactory

internal object MainActivityViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return MainActivityViewModelFactory()
    }
}
