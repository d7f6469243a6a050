/*
 * Collects the view model's GPS status flow and writes a fixed label into the status TextView for
 * each emitted value.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.widget.TextView
import jp.co.bravazo.android.zutsu.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun MainActivity.observeGpsStatus() {
    mHamburgerMenuViewModel.gpsStatus.onEach { status ->
        val tvGpsStatus = findViewById<TextView>(R.id.tv_gps_status)
        // Values other than 1, 2 or 3 leave the previous text in place.
        when (status) {
            1 ->
                tvGpsStatus.text = "取得中"
            2 ->
                tvGpsStatus.text = "未取得"
            3 ->
                tvGpsStatus.text = "無効"
        }

    }.collect()
}
