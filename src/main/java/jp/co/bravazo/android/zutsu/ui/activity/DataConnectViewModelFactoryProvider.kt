/*
 * Supplier of view-model factories that builds a DataConnectViewModelFactory from the auth URL
 * repository held by MainApplication, creating a new factory each time it is invoked.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.viewmodel.DataConnectViewModelFactory

internal object DataConnectViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val authUrlRepository = MainApplication().getAuthUrlRepository
        return DataConnectViewModelFactory(authUrlRepository)
    }
}
