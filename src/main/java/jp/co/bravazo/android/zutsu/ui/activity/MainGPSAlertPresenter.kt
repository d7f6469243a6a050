/*
 * Each loadForecast call builds a new ForecastBadgeJob for the given activity and invokes it.
 */
package jp.co.bravazo.android.zutsu.ui.activity

/**
 * 頭痛予報を開いた時点の予報番号を保存し、メニューの予報バッジを既読にする
 */
internal class MainGPSAlertPresenter(private val activity: MainActivity) : GPSAlertInterface {
    override suspend fun loadForecast() {
        ForecastBadgeJob(activity)()
    }
}
