/*
 * Receives a broadcast whose action matches ACTION_UPDATE_LOCATION, reads its "CITY_CODE" extra
 * and passes it to the listener given at construction. UpdateLocationService sends this broadcast
 * through LocalBroadcastManager when the stored city code changes, so a caller registers this
 * receiver with a matching filter to be told the new code.
 */
package jp.co.bravazo.android.zutsu.gps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/**
 * 現在地の地域コードが更新されたことを通知するレシーバー
 */
public class UpdateLocationBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_UPDATE_LOCATION = "android.intent.action.UPDATE_LOCATION";

    private onUpdateLocationListener listener;

    public interface onUpdateLocationListener {
        public void onUpdateLocation(String cityCode);
    }

    public UpdateLocationBroadcastReceiver(onUpdateLocationListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLogger.i(StringUtility.intentToString(intent));
        // Every received intent is logged before this guard runs; a null listener, a null intent
        // or any other action returns without calling back.
        if (listener == null || intent == null || !ACTION_UPDATE_LOCATION.equals(intent.getAction())) {
            return;
        }
        // A missing "CITY_CODE" key reaches the listener as an empty string.
        String cityCode = intent.getExtras().getString("CITY_CODE", "");
        listener.onUpdateLocation(cityCode);
    }
}
