/*
 * Callback contract: implementers receive each updated device Location.
 */
package jp.co.bravazo.android.zutsu.gps

import android.location.Location

/**
 * 端末の位置情報が変わった際の通知を受け取る
 */
interface LocationChangeInterface {
    fun onLocationChanged(location: Location)
}
