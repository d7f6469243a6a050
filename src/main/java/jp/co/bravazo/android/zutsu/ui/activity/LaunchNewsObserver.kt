/*
 * Hands each launch badge value from the view model to a new LaunchNewsHandler bound to this
 * activity.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun MainActivity.observeLaunchNews() {
    mHamburgerMenuViewModel.badgeInfoForLaunch.onEach { LaunchNewsHandler(this).handle(it) }.collect()
}
