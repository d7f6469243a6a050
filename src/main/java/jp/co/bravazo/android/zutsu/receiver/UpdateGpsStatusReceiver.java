/*
 * Passes a GPS on/off flag from a broadcast to the listener given at construction. onReceive
 * ignores any intent whose action is not ACTION_UPDATE_GPS_STATUS, and does nothing when no
 * listener was supplied.
 */
package jp.co.bravazo.android.zutsu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * GPSのステータスが変わった場合に呼ばれるレシーバ
 */
public class UpdateGpsStatusReceiver extends BroadcastReceiver {
	private static final String TAG = UpdateGpsStatusReceiver.class.getSimpleName();
	
	public static final String ACTION_UPDATE_GPS_STATUS = "android.intent.action.UPDATE_GPS_STATUS";
	public static final String GPS_STATUS               = "gps_status";
	
	private onUpdateGpsStatusListener listener;

	public UpdateGpsStatusReceiver(onUpdateGpsStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null	&& ACTION_UPDATE_GPS_STATUS.equals(intent.getAction())) {
			if (listener != null) {
				// Reads the gps_status boolean extra, which is false when absent; the intent must
				// carry an extras bundle.
				listener.onUpdateGpsStatus(intent.getExtras().getBoolean(GPS_STATUS));
			}
		}
	}

	public interface onUpdateGpsStatusListener {
		public void onUpdateGpsStatus(boolean isGps);
	}
}
