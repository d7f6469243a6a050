/*
 * Watches the hamburger menu view model's badge info pairs, whose first element is a notice state.
 * A success saves the forecast date in preferences, a maintenance state opens the maintenance
 * screen, and other states are ignored.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class ForecastBadgeJob(private val activity: MainActivity) {
    suspend operator fun invoke() {
        activity.mHamburgerMenuViewModel.badgeInfoForVisibility.onEach {
            when (val state = it.first) {
                is AppNoticeResultState.Success -> {
                    // The second element may be null; then, or when the entry at 1 is null, the
                    // stored date is left unchanged.
                    val forecastDate = (it.second)?.get(1)
                    if (forecastDate != null) {
                        PreferenceUtility().putInt(
                            "weather_headache_forecast_date",
                            forecastDate
                        )
                    }
                }
                is AppNoticeResultState.Error -> {}
                is AppNoticeResultState.Maintenance -> {
                    ActivityStarter.startMaintenanceActivity()
                }
                else -> {}
            }
        }.collect()
    }
}
