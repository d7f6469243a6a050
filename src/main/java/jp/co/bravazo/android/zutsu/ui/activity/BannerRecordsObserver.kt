/*
 * Collects bannerRecords and passes each emitted pair to a new BannerRecordsHandler, suspending
 * until the flow ends or its coroutine is cancelled.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class BannerRecordsObserver(private val activity: MainActivity) {

    suspend fun observe() {
        activity.mHamburgerMenuViewModel.bannerRecords.onEach { pair ->
            BannerRecordsHandler(activity).handle(pair)
        }.collect()
    }
}
