/*
 * Collects resumeGpsSetting and runs a new GpsSettingHandler for each emission, ignoring the
 * emitted value, until the flow ends or is cancelled.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class GpsSettingObserver(private val activity: MainActivity) {

    suspend fun observe() {
        activity.mHamburgerMenuViewModel.resumeGpsSetting.onEach {
            GpsSettingHandler(activity).handle()
        }.collect()
    }
}
