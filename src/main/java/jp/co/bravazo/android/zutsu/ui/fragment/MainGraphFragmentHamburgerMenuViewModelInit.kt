/*
 * Can be passed wherever a () -> ViewModelProvider.Factory is expected; each invoke builds a
 * HamburgerMenuViewModelFactory from the repositories of a newly constructed MainApplication.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModelFactory

internal object MainGraphFragmentHamburgerMenuViewModelInit : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return HamburgerMenuViewModelFactory(
            MainApplication().appNoticeRepository,
            MainApplication().bannerRepository
        )
    }
}
