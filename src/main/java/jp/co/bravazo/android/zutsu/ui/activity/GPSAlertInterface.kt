/*
 * A single suspend hook for loading the forecast, so callers need a coroutine.
 */
package jp.co.bravazo.android.zutsu.ui.activity

/**
 * ハンバーガーメニューの頭痛予報(気圧予報)の表示に伴う処理
 */
interface GPSAlertInterface {
    suspend fun loadForecast()
}
