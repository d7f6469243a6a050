/*
 * Collects badge info pairs from the view model and shows or hides two badge icons by comparing
 * the received counts with numbers stored in preferences. A maintenance result opens the
 * maintenance screen instead.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.view.View
import android.widget.ImageView
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun MainActivity.observeNumbers() {
    mHamburgerMenuViewModel.badgeInfoForVisibility.onEach { numbers ->
        when (numbers.first) {
            is AppNoticeResultState.Success -> {
                // Shadows the outer pair, so from here numbers is the nullable list in the pair's
                // second slot.
                val numbers = numbers.second

                // Index 0 drives the notification badge and index 1 the forecast badge. A null
                // list leaves both badges untouched.
                val numberOfNotificationTasks = numbers?.get(0)
                val appNoticeNoForDisplay = numbers?.get(1)

                // Both stored values default to 0, so when nothing is stored any positive count
                // shows its badge.
                val appNoticeNoForDisplayPf: Int = PreferenceUtility().getInt("app_notice_no_for_display", 0)
                val headacheNumForDisplayPf: Int = PreferenceUtility().getInt("weather_headache_forecast_date", 0)

                if (numberOfNotificationTasks != null) {
                    // Only a strictly greater count shows the badge; for example, 5 against a
                    // stored 5 hides it.
                    if (numberOfNotificationTasks > appNoticeNoForDisplayPf) {
                        findViewById<ImageView>(R.id.iv_notification_badge).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_notification_badge).visibility = View.GONE
                    }
                }

                if (appNoticeNoForDisplay != null) {
                    if (appNoticeNoForDisplay > headacheNumForDisplayPf) {
                        findViewById<ImageView>(R.id.iv_forecast_badge).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_forecast_badge).visibility = View.GONE
                    }
                }
            }
            is AppNoticeResultState.Error -> {

            }
            is AppNoticeResultState.Maintenance -> {
                ActivityStarter.startMaintenanceActivity()
            }


        }
    }.collect()
}
