/*
 * Turns a location-provider broadcast into one of two listener calls. Utility.isLocationEnabled()
 * at receive time decides which call is made, not anything in the intent.
 */
package jp.co.bravazo.android.zutsu.gps.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * 位置情報の設定(PROVIDERS_CHANGED)が変わった際に、位置情報が有効か無効かをリスナーへ通知する
 */
class LocationProvidersChangeReceiver : BroadcastReceiver() {

    interface OnLocationProvidersChangedListener {
        fun onLocationProvidersTurnOff()
        fun onLocationProvidersTurnOn()
    }

    /**
     * Optional. While it is null, onReceive returns without notifying anyone.
     */
    private var listener: OnLocationProvidersChangedListener? = null

    fun setOnLocationProvidersChangedListener(listener: OnLocationProvidersChangedListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        // The state is read afresh on each broadcast, so a broadcast that changes nothing still
        // repeats the call for the current state.
        if (Utility.isLocationEnabled()) {
            listener?.onLocationProvidersTurnOn()
        } else {
            listener?.onLocationProvidersTurnOff()
        }
    }
}
