/*
 * A foreground service that keeps a Google Play services location client connected while the app
 * holds permission and location is enabled, and hands each low-power fix to a background worker.
 * onCreate builds the request and client and registers a receiver for provider changes. That
 * receiver's callbacks connect or disconnect the client, and onConnected then asks for updates
 * with this service as listener. onCityCodeResult compares a city code with the one kept in
 * "zutsu_pref", stores a changed code and broadcasts it locally. onDestroy stops updates,
 * disconnects and unregisters the receiver.
 */
package jp.co.bravazo.android.zutsu.gps.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.gps.json.CityCodeBean;
import jp.co.bravazo.android.zutsu.gps.receiver.LocationProvidersChangeReceiver;
import jp.co.bravazo.android.zutsu.gps.receiver.UpdateLocationBroadcastReceiver;
import jp.co.bravazo.android.zutsu.gps.worker.RegisterNewLocationWorker;
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * 位置情報の取得を行い、地点コードを取得するサービス
 */
public class UpdateLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationProvidersChangeReceiver.OnLocationProvidersChangedListener {

    /**
     * 位置情報取得間隔 60分
     */
    private final static long INTERVAL = 1000 * 60 * 60;

    /**
     * 最速位置情報取得間隔 60分
     */
    private final static long FASTEST_INTERVAL = 1000 * 60 * 60;

    /**
     * 位置情報取得設定
     */
    private LocationRequest mLocationRequest;

    /**
     * 位置情報APIのクライアント
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * 位置情報関連の設定変更を監視するレシーバinstance
     */
    private LocationProvidersChangeReceiver receiver;

    /**
     * LocationRequestを作成する。
     * @return LocationRequestのインスタンス
     */
    private static LocationRequest createLocationRequest() {
        // INTERVAL and FASTEST_INTERVAL are both 1000*60*60 = 3,600,000 ms, so the fused provider
        // is asked for one fix an hour and not to deliver faster. PRIORITY_LOW_POWER favours
        // coarse, battery-saving sources.
        LocationRequest request = LocationRequest.create();
        request.setInterval(INTERVAL);
        request.setFastestInterval(FASTEST_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        return request;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLogger.i("intent = " + StringUtility.intentToString(intent));
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initService assigns the client before its permission check, so onDestroy's disconnect
        // path finds a non-null client even after stopSelf.
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        DebugLogger.i("intent = " + StringUtility.intentToString(intent));
        DebugLogger.i("flgas = " + String.valueOf(flags));
        DebugLogger.i("startId = " + String.valueOf(startId));
        // On API 26+ the service has to enter the foreground after startForegroundService, so this
        // runs on every start; the fixed id 1001 makes repeated starts reuse one notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(GPS_NOTIFICATION_ID, createGpsNotification());
        }
        // With a null intent the service asks not to be recreated if its process is killed.
        if(intent == null) {
            return Service.START_NOT_STICKY;
        }
        // In auto location mode START_REDELIVER_INTENT has the system recreate the service and
        // redeliver the last intent after a kill; otherwise it stays stopped.
        return GpsUtility.isAutoLocationMode(getApplicationContext()) ?
                Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed and the client disconnected before unregistering. receiver is null
        // when permission was missing and registerReceiver never ran, and unregistering an
        // unregistered receiver would throw IllegalArgumentException.
        clientDisconnect();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLogger.i("GoogleApiClientの接続が完了しました");
        if (bundle != null) {
            DebugLogger.d("bundle = " + bundle.toString());
        } else {
            DebugLogger.d("bundle is null ");
        }
        // requestLocationUpdates needs a connected client, so if the client is not connected at
        // this callback the code reconnects instead of requesting.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        } else {
            DebugLogger.e("接続されていない");
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures and suspensions are only logged here; the next connect attempt comes from a
        // provider change that reports location enabled.
        DebugLogger.w("GoogleApiClientの接続に失敗しました", "connectionResult = " + connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {
        DebugLogger.w("GoogleApiClientの接続が中断されました", "i = " + String.valueOf(i));
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLogger.i("location = " + location.toString());
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // 地域コード取得
        // A service has no activity for GetCityCodeThread, so the worker looks the code up, stores
        // it in "zutsu_pref" and registers it when it changed.
        RegisterNewLocationWorker.Companion.createWorkRequest(location, null);
    }

    @Override
    public void onLocationProvidersTurnOn() {
        // Both callbacks read the current location setting instead of relying on which one fired.
        onLocationProvidersChanged();
    }

    @Override
    public void onLocationProvidersTurnOff() {
        onLocationProvidersChanged();
    }

    public void onLocationProvidersChanged() {
        boolean isEnable = Utility.isLocationEnabled();
        DebugLogger.i("location enabled = " + String.valueOf(isEnable));
        // clientConnect connects only when not already connected; clientDisconnect first removes
        // location updates.
        if (isEnable) {
            clientConnect();
        } else {
            clientDisconnect();
        }
    }

    public void onCityCodeResult(CityCodeBean bean) {

        // A null bean means the lookup failed; the stored code stays as it was and nothing is
        // broadcast.
        if(bean == null) {
            DebugLogger.e("地域コード取得失敗");
            return;
        }
        SharedPreferences prefs = getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
        // A missing preference reads as "", so the first code received counts as a change.
        // Example: stored "" and bean code "X" leads to storing, registering and broadcasting "X";
        // a second call with "X" only logs.
        String currentCityCode = prefs.getString("city_code", "");
        DebugLogger.i("current city code = " + currentCityCode);
        DebugLogger.i("new city code = " + bean.getCityCode());
        if(!currentCityCode.equals(bean.getCityCode())) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("city_code", bean.getCityCode());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later read in this process already sees the new code.
            editor.apply();

            // Runs only when the code changed, before the broadcast.
            GpsUtility.INSTANCE.registerAmazon();

            Intent intent = new Intent();
            intent.setAction(UpdateLocationBroadcastReceiver.ACTION_UPDATE_LOCATION);
            intent.putExtra("CITY_CODE", bean.getCityCode());
            // LocalBroadcastManager delivers only inside this process, to receivers registered
            // with it, such as UpdateLocationBroadcastReceiver under an ACTION_UPDATE_LOCATION
            // filter.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            DebugLogger.i("保持している地点コードと同じ地点コードを取得したので更新通知しません。");
        }
    }

    /**
     * サービス初期化
     */
    private void initService() {
        mLocationRequest = createLocationRequest();
        mGoogleApiClient = createGoogleApiClient();
        // Without permission the service stops itself. With permission the provider receiver is
        // always registered, but the client connects now only if location is enabled; otherwise it
        // waits for a provider change.
        if (GpsUtility.checkPermission(getApplicationContext())) {
            receiver = new LocationProvidersChangeReceiver();
            receiver.setOnLocationProvidersChangedListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(receiver, intentFilter);
            if (Utility.isLocationEnabled()) {
                mGoogleApiClient.connect();
            }
        } else {
            stopSelf();
        }
    }

    /**
     * GoogleApiClientの作成
     */
    private GoogleApiClient createGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        return builder.build();
    }

    /**
     * GoogleApiClient側のクライアント接続
     */
    private void clientConnect() {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * GoogleApiClient側のクライアント接続切断
     */
    private void clientDisconnect() {
        // Updates are removed while the client is still connected, because removeLocationUpdates
        // does nothing useful on a disconnected client and this method checks for a connection
        // before calling it.
        stopLocationUpdates();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * LocationAPIのクライアント開始
     */
    private void startLocationUpdates() {
        // The Fused API calls need a connected client, so this method and stopLocationUpdates do
        // nothing when it is not connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * LocationAPIのクライアント停止
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /* Android O フォアグランドサービス対応用 */
    private final  int GPS_NOTIFICATION_ID = 1001;

    /* Android O フォアグランドサービス対応用 */
    private Notification createGpsNotification() {
        Notification notification;
        Context context = getApplicationContext();
        String packageName = context.getResources().getString(R.string.app_name);
        int smallIconResId = R.drawable.icon_push;
        String ticker = "お知らせ";
        String contentText = "位置情報を取得中です。";
        // Below API 26 the builder takes no channel and the notification is built with
        // getNotification. From API 26 a channel id read from resources is required.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            notification =
                    new Notification.Builder(context)
                            .setSmallIcon(smallIconResId)
                            .setTicker(ticker)
                            .setContentTitle(packageName)
                            .setContentText(contentText)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .getNotification();
        } else {
            String channelId = context.getString(R.string.notification_channel_id_basic);
            notification =
                    new Notification.Builder(context, channelId)
                            .setSmallIcon(smallIconResId)
                            .setTicker(ticker)
                            .setContentTitle(packageName)
                            .setContentText(contentText)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .build();
        }
        return notification;
    }

}
