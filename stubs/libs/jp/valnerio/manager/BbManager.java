// Stand-in for the unserved beacon/geofence SDK core: keeps its settings and a monitoring flag; no beacon or location is ever watched.
package jp.valnerio.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class BbManager {
    private static final String TAG = "BbManager";
    private static final String KEY_BEACON_ID = "BB_BeaconID";
    private static final String KEY_CONTENT = "BB_Content";
    private static BbManager instance;

    private IBbManager delegate;
    private String apiKey;
    private boolean autoNotifyBeaconContent;
    private boolean foreground;
    private int foregroundNotificationResId;
    private String foregroundNotificationTitle;
    private String foregroundNotificationMessage;
    private String foregroundNotificationGroupKey;
    private int notificationSmallIconResId;
    private volatile boolean monitoring;

    private BbManager() {
    }

    public static synchronized BbManager getInstance(Context context) {
        if (instance == null) {
            instance = new BbManager();
        }
        return instance;
    }

    public IBbManager getDelegate() {
        return delegate;
    }

    public void setDelegate(IBbManager delegate) {
        this.delegate = delegate;
    }

    public void initialize(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isAutoNotifyBeaconContent() {
        return autoNotifyBeaconContent;
    }

    public void setAutoNotifyBeaconContent(boolean autoNotifyBeaconContent) {
        this.autoNotifyBeaconContent = autoNotifyBeaconContent;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public int getForegroundNotificationResId() {
        return foregroundNotificationResId;
    }

    public void setForegroundNotificationResId(int foregroundNotificationResId) {
        this.foregroundNotificationResId = foregroundNotificationResId;
    }

    public String getForegroundNotificationTitle() {
        return foregroundNotificationTitle;
    }

    public void setForegroundNotificationTitle(String foregroundNotificationTitle) {
        this.foregroundNotificationTitle = foregroundNotificationTitle;
    }

    public String getForegroundNotificationMessage() {
        return foregroundNotificationMessage;
    }

    public void setForegroundNotificationMessage(String foregroundNotificationMessage) {
        this.foregroundNotificationMessage = foregroundNotificationMessage;
    }

    public String getForegroundNotificationGroupKey() {
        return foregroundNotificationGroupKey;
    }

    public void setForegroundNotificationGroupKey(String foregroundNotificationGroupKey) {
        this.foregroundNotificationGroupKey = foregroundNotificationGroupKey;
    }

    public void setNotificationSmallIconResId(int notificationSmallIconResId) {
        this.notificationSmallIconResId = notificationSmallIconResId;
    }

    /** No channel is needed: this stand-in posts no notification. */
    public void createNotificationChannel(String channelName) {
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public void registerFcmToken(String token) {
    }

    public void setExtraInfo(String key, String value) {
    }

    /** A beacon push carries the beacon id and content keys. */
    public boolean isBBRemoteMessageData(Map<String, String> data) {
        return data != null && data.containsKey(KEY_BEACON_ID) && data.containsKey(KEY_CONTENT);
    }

    public void onReceiveRemoteMessageData(Map<String, String> data) {
        Log.d(TAG, "beacon push received: " + data);
    }

    public void onReceiveNotificationIntentExtras(Bundle extras) {
        Log.d(TAG, "beacon notification opened: " + extras);
    }
}
