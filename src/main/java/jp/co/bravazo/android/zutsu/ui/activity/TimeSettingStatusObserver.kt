/*
 * Collects the time-setting status flow and sets the status TextView to a fixed label for the two
 * recognized values.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.widget.TextView
import jp.co.bravazo.android.zutsu.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun MainActivity.observeTimeSettingStatus() {
    mHamburgerMenuViewModel.timeSettingStatus.onEach { status ->
        val tvTimeSettingStatus = findViewById<TextView>(R.id.tv_time_setting_status)
        // Matching is exact and case-sensitive, so any other string leaves the text as it was.
        if (status == "morning") {
            tvTimeSettingStatus.text = "朝方"
        } else if (status == "evening") {
            tvTimeSettingStatus.text = "夕方"
        }
    }.collect()
}
