/*
 * Supplier of view-model factories that builds a HamburgerMenuViewModelFactory from the app notice
 * and banner repositories held by MainApplication, creating a new factory each time it is invoked.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModelFactory

internal object HamburgerMenuViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val appNoticeRepository = MainApplication().appNoticeRepository
        val bannerRepository = MainApplication().bannerRepository
        return HamburgerMenuViewModelFactory(appNoticeRepository, bannerRepository)
    }
}
