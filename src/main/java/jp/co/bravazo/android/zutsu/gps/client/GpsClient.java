/*
 * Wraps Google Play services location for one lookup: permission check, GoogleApiClient
 * connection, location-settings check, a single fix, and a background area-code lookup from that
 * fix. Each outcome goes to one OnGpsEventListener. setup must come first. It builds the client
 * and request, then connects, or requests permission and leaves connect to the activity.
 * onConnected runs the settings check, and its result either reports setup finished, starts the
 * system resolution flow or reports an error. After the activity calls startLocationUpdates, the
 * first fix stops updates and starts GetCityCodeThread, whose callback reports a GpsResult or an
 * error.
 */
package jp.co.bravazo.android.zutsu.gps.client;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.ref.WeakReference;

import jp.co.bravazo.android.zutsu.gps.json.CityCodeBean;
import jp.co.bravazo.android.zutsu.gps.thread.GetCityCodeThread;
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

public class GpsClient implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener, GetCityCodeThread.OnCityCodeResultListener {

    /**
     * Request codes the activity compares in its permission and activity-result callbacks to
     * recognise requests started here.
     */
    public static final int REQUEST_CODE_PERMISSIONS_LOCATION = 10000;
    public static final int REQUEST_CODE_RESOLUTION_REQUIRED = 10001;
    public static final int REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION = 10002;

    /**
     * Codes for the three failure points: settings can't be changed, connection failed, area-code
     * lookup failed.
     */
    public static final int ERROR_CODE_SETTINGS_CHANGE_UNAVAILABLE = 1;
    public static final int ERROR_CODE_CONNECTION_FAILED = 2;
    public static final int ERROR_CODE_GET_CITY_CODE_FAILED = 3;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private OnGpsEventListener listener;
    /**
     * Held weakly so the client doesn't keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<FragmentActivity> activity;

    /**
     * interval is the wanted update period in ms, and fastestInterval caps how often updates are
     * delivered.
     */
    private static LocationRequest createLocationRequest(long interval, long fastestInterval, int priority){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(priority);
        return locationRequest;
    }

    public GpsClient(FragmentActivity activity) {
        this.activity = new WeakReference<FragmentActivity>(activity);
    }

    public void setOnGpsEventListener(OnGpsEventListener listener){
        this.listener = listener;
    }

    /**
     * The client and request are built before connect, because connect and the later settings
     * check use them.
     */
    public void setup(long interval, long fastestInterval, int priority) {
        // 位置情報取得APi関連オブジェクト生成
        mGoogleApiClient = createGoogleApiClient();
        mLocationRequest = createLocationRequest(interval, fastestInterval, priority);

        // Runtime permissions only exist from API 23; below that the permission is granted at
        // install, so connect straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (GpsUtility.checkPermission(activity.get())) {
                connect();
            } else {
                // No connect here; the activity calls connect from onRequestPermissionsResult once
                // the permission is granted.
                GpsUtility.requestPermissions(activity.get(), REQUEST_CODE_PERMISSIONS_LOCATION);
            }
        } else {
            connect();
        }
    }

    /**
     * Replaces the activity and listener, then runs the main setup with low-power priority.
     */
    public void setup(long interval, long fastestInterval, FragmentActivity activity, OnGpsEventListener listener) {
        this.activity = new WeakReference<FragmentActivity>(activity);
        this.listener = listener;
        setup(interval, fastestInterval, LocationRequest.PRIORITY_LOW_POWER);
    }

    private GoogleApiClient createGoogleApiClient(){
        // Built on the activity's context, with this object receiving the connection callbacks.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity.get());
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        return builder.build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLogger.i("GoogleApiClientの接続が完了しました");
        // The connection hint bundle can be null.
        if(bundle != null){
            DebugLogger.d("bundle = " + bundle.toString());
        } else {
            DebugLogger.d("bundle is null ");
        }
        // The settings check needs a connected client, so it starts here, on connection.
        checkLocationSetting();

    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension is only logged; no error goes to the listener.
        DebugLogger.w("GoogleApiClientの接続が中断されました");
        DebugLogger.w("i = " + String.valueOf(i));

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLogger.e("GoogleApiClientの接続に失敗しました");
        DebugLogger.e("connectionResult = " + connectionResult.toString());
        // A connection failure ends the flow with an error to the listener.
        sendError(ERROR_CODE_CONNECTION_FAILED);
    }

    public void connect(){
        mGoogleApiClient.connect();
    }

    private void checkLocationSetting(){

        if (mGoogleApiClient.isConnected()) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            // Asks for the settings dialog to be shown without a never option.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(mGoogleApiClient, builder.build());
            // The check runs asynchronously; its outcome arrives in onResult.
            result.setResultCallback(this);
        }
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();

        DebugLogger.i("status = " + status.toString());

        // 位置情報取得が利用できない場合、エラーを報告して終了
        // 位置情報を利用できるように設定変更できる可能性がある場合、設定変更画面を表示て終了(Activity側でresultを受け取って処理を再開)
        switch (status.getStatusCode()){
            // Status codes other than these three are logged and nothing is reported.
            case LocationSettingsStatusCodes.SUCCESS:
                sendGpsSetupFinish();
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                DebugLogger.e("位置情報取得を利用できません");
                sendError(ERROR_CODE_SETTINGS_CHANGE_UNAVAILABLE);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The activity checks this code in onActivityResult before starting updates.
                    status.startResolutionForResult(activity.get(), REQUEST_CODE_RESOLUTION_REQUIRED);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution can't be launched, the exception is only logged and no
                    // listener call is made.
                    DebugLogger.ex(e, "Error");
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // 現在位置を取得したので、位置情報の更新を停止
        stopLocationUpdates();

        // The first fix is used, and updates are already stopped so no second lookup starts.
        DebugLogger.i("location = " + location.toString());
        // 現在位置の座標を取得
        double loc_lat = location.getLatitude();
        double loc_lng = location.getLongitude();

        // The lookup runs off the main thread and calls back into onCityCodeResult, passing the
        // activity through.
        GetCityCodeThread getCityCodeThread = new GetCityCodeThread(loc_lat, loc_lng, this, activity.get());
        getCityCodeThread.start();

    }

    @Override
    public void onCityCodeResult(CityCodeBean cityCodeBean, FragmentActivity fragmentActivity) {

        // A null bean is how the thread signals that the lookup failed.
        if (cityCodeBean == null) {
            // 取得失敗時はエラーを報告
            DebugLogger.e("地域コード取得失敗");
            sendError(ERROR_CODE_GET_CITY_CODE_FAILED);
        }else {
            GpsResult result = new GpsResult();
            result.setCityCodeBean(cityCodeBean);
            sendGpsResult(result);
        }

    }

    private void sendError(int errorCode){

        // Events are dropped while no listener is set, as after the activity clears it on cancel.
        if(listener != null){
            listener.onGpsError();
        }

    }

    private void sendGpsSetupFinish(){
        if (listener != null){
            listener.onGpsSetupFinish();
        }
    }

    private void sendGpsResult(GpsResult result){
        if (listener!=null){
            // The activity passed on may be null once the weak reference is cleared.
            listener.onGpsResult(result, activity.get());
        }
    }

    public void startLocationUpdates(){
        // Fixes then arrive in onLocationChanged until removed; the client must be connected.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    public void stopLocationUpdates(){
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    public void disConnectGoogleApiClient(){
        // The guard lets this run before setup or more than once; updates are removed before
        // disconnecting because removal needs a connected client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Callbacks for each stage of the lookup, implemented by the activity.
     */
    public interface OnGpsEventListener{

        public void onGpsSetupFinish();
        public void onGpsResult(GpsResult result, FragmentActivity fragmentActivity);
        public void onGpsError();

    }


}
