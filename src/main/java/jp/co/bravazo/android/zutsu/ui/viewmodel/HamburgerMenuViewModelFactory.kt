/*
 * Creates the hamburger menu's view model from two repositories given to this factory. The banner
 * repository is not handed over directly; it is wrapped in a BannerTopUsecase. The notice
 * repository is passed as is.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import jp.co.bravazo.android.zutsu.datalayer.repository.AppNoticeRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.BannerRepository
import jp.co.bravazo.android.zutsu.domainlayer.BannerTopUsecase

class HamburgerMenuViewModelFactory(
    private val appNoticeRepository: AppNoticeRepository,
    private val bannerRepository: BannerRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // A new BannerTopUsecase is built on every call, but all of them wrap the same
        // bannerRepository.
        if (modelClass.isAssignableFrom(HamburgerMenuViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HamburgerMenuViewModel(
                bannerTopUsecase = BannerTopUsecase(bannerRepository),
                appNoticeRepository = appNoticeRepository
            ) as T
        }
        // Reached for any class that is neither the menu model nor one of its supertypes.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
