package jp.co.bravazo.android.zutsu.ui.activity

/**
 * Extra keys. Sender and receiver must both use these constants for the lookups to match.
 */
const val cityCodeStr = "cityCode"
const val locationInfoStr = "locationInfo"
