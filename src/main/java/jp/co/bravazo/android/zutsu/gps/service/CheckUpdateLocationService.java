/*
 * An IntentService that, for each intent handled on its worker thread, checks whether
 * UpdateLocationService is running and starts it as a foreground service only when it is not.
 * Sending it intents repeatedly therefore restarts the location service only when it has stopped.
 */
package jp.co.bravazo.android.zutsu.gps.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/**
 * 位置情報更新サービスの監視を行うサービス
 */
public class CheckUpdateLocationService extends IntentService {

    private final static String TAG = CheckUpdateLocationService.class.getSimpleName();

    public CheckUpdateLocationService(String name) {
        super(name);
    }

    /**
     * The system creates services through a public no-argument constructor, so this one names the
     * worker thread after the class.
     */
    public CheckUpdateLocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLogger.i(StringUtility.intentToString(intent));
        if(!AndroidUtility.isServiceRunning(getApplicationContext(), UpdateLocationService.class)) {
            DebugLogger.i("start UpdateLocationService");
            // From API 26 on, a service started this way must call startForeground soon after,
            // which UpdateLocationService does in onStartCommand; on older versions this behaves
            // as a plain start.
            ContextCompat.startForegroundService(
                    getApplicationContext(),
                    new Intent(getApplicationContext(), UpdateLocationService.class));
        }
    }
}
