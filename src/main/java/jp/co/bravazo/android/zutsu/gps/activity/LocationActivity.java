/*
 * Runs a one-shot lookup of the device's current location behind a cancellable progress dialog,
 * then offers to save the matching area code. onCreate shows the progress dialog and builds a
 * GpsClient, which checks permission, connects and checks location settings, calling back into
 * this activity at each step. Setup finishing starts location updates with a 30-second timeout. A
 * result is matched against PlaceData.cityInfo and leads to a confirmation dialog, and an error
 * leads to a retry dialog. Dialog buttons come back through onMessageDialogButtonClick and
 * onProgressButtonClick keyed by integer id. gpsManager, timeoutTimer and timeoutPending are
 * shared across these callbacks, and onDestroy disconnects the client and cancels any pending
 * timer.
 */
package jp.co.bravazo.android.zutsu.gps.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationRequest;

import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.bravazo.android.zutsu.gps.client.GpsClient;
import jp.co.bravazo.android.zutsu.gps.client.GpsResult;
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility;
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment;
import jp.co.bravazo.android.zutsu.graph.dialog.ProgressDialogFragment;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.PlaceData;

public class LocationActivity extends FragmentActivity
        implements MessageDialogFragment.OnMessageDialogFragmentListener,
        GpsClient.OnGpsEventListener, ProgressDialogFragment.ProgressDialogFragmentListener {

    /**
     * Fragment tags for the dialogs; dismissProgressDialog finds the progress dialog again by its
     * tag.
     */
    private static final String DIALOG_TAG_TIMEOUT = "DIALOG_TAG_TIMEOUT";
    private static final String DIALOG_TAG_REQUEST_PERMISSION_RATIONELE = "REQUEST_PERMISSION_RATIONALE";
    private static final String DIALOG_TAG_GPS_ERROR = "DIALOG_TAG_GPS_ERROR";
    private static final String DIALOG_TAG_GPS_RETRY = "DIALOG_TAG_GPS_RETRY";
    private static final String PROGRES_DIALOG_TAG_WAIT = "PROGRES_DIALOG_TAG_WAIT";

    /**
     * A lookup that gets no result within 30000 ms (30 seconds) after updates start shows the
     * timeout dialog.
     */
    private static final int TIME_OUT_MILLISECOND = 30000;

    /**
     * Created in initActivity and nulled in onDestroy; the callbacks other than onDestroy and the
     * progress cancel use it without a null check.
     */
    private GpsClient gpsManager;

    /**
     * Set in onGpsResult before the register dialog is shown, so registerCityCode can read its
     * city code when the user answers yes.
     */
    private GpsResult result;

    /**
     * Non-null only while a timeout is scheduled; cancelTimeoutTimer resets it, so repeated
     * cancels do nothing.
     */
    private Timer timeoutTimer;

    /**
     * Set when the timeout fires after fragment state was saved, because dialogs can't be shown
     * then; onPostResume shows the deferred timeout dialog.
     */
    private boolean timeoutPending;

    /**
     * Integer ids handed to the dialogs and returned as the tag or id argument of the click
     * callbacks to tell which dialog was clicked.
     */
    private static final int DIALOG_ID_TIMEOUT = 2000;
    private static final int DIALOG_ID_REGISTER_CITY_CODE = 2001;
    private static final int DIALOG_ID_ERROR = 2002;
    private static final int DIALOG_ID_REQUEST_PERMISSION_RATIONELE = 2003;
    private static final int DIALOG_ID_PROGRESS = 2004;
    private static final int DIALOG_ID_RETRY = 2005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before any content or dialog is attached, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shown before the client is built, so the dismissProgressDialog calls in later client
        // callbacks find it.
        showProgressDialog();
        initActivity();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Picks up a timeout that fired while state was saved; the flag is cleared first so the
        // dialog is shown once.
        if (timeoutPending) {
            timeoutPending = false;
            dismissProgressDialog();
            showTimeoutDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disconnecting also stops location updates; the reference is then nulled so nothing later
        // reaches the client through this activity.
        if (gpsManager != null){
            gpsManager.disConnectGoogleApiClient();
            gpsManager = null;
        }
        cancelTimeoutTimer();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogger.d("start");
        DebugLogger.i("requestCode = " + requestCode);
        DebugLogger.i("resultCode = " + resultCode );
        DebugLogger.i("intent  = " + StringUtility.intentToString(data));

        // Only the settings-resolution request started in GpsClient.onResult is handled. RESULT_OK
        // means the user accepted the settings change, so updates start with a timeout as in
        // startLocation; any other result closes the activity.
        if (requestCode == GpsClient.REQUEST_CODE_RESOLUTION_REQUIRED) {
            if (resultCode == RESULT_OK) {
                startTimeoutTimer();
                gpsManager.startLocationUpdates();
            } else {
                dismissProgressDialog();
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLogger.i("requestCode = " + requestCode);
        DebugLogger.i("permissions = " + Arrays.toString(permissions));
        DebugLogger.i("grantResults = " + Arrays.toString(grantResults));

        if (requestCode == GpsClient.REQUEST_CODE_PERMISSIONS_LOCATION){
            // Only a single granted result counts; an empty array, as from an interrupted request,
            // or a denial goes to the else branch. A grant connects the client, which leads to
            // onConnected and the settings check.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                gpsManager.connect();
            } else {
                DebugLogger.w("DENYED");
                boolean shouldShowRequestPermissionRationele = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );
                DebugLogger.i("shouldShowRequestPermissionRationele = " + shouldShowRequestPermissionRationele);
                // True means the user denied but can still be asked, so a rationale dialog offers
                // to ask again. False means Android won't show the prompt again, so the lookup
                // ends with the error dialog.
                if (shouldShowRequestPermissionRationele){
                    GpsUtility.showRequestPermissionRationaleDialog(
                            this,
                            DIALOG_ID_REQUEST_PERMISSION_RATIONELE,
                            DIALOG_TAG_REQUEST_PERMISSION_RATIONELE,
                            true,
                            this
                    );
                } else {
                    dismissProgressDialog();
                    showErrorDialog();
                }
            }
        }
    }

    @Override
    public void onGpsSetupFinish() {

        // Location settings are satisfied, so a fix can be requested now.
        startLocation();

    }

    @Override
    public void onGpsResult(GpsResult result) {
        // タイムアウトタイマーをキャンセル
        cancelTimeoutTimer();
        this.result = result;

        String cityName = null;
        String cityCode = null;
        // Each cityInfo row holds the name at index 1 and the code at index 2. The loop doesn't
        // stop at a match, so if two rows share the code, two register dialogs are shown and
        // cityName keeps the later name. The progress dialog stays open behind the register dialog
        // until registerDialogClick dismisses it.
        for (int i = 0; i < PlaceData.cityInfo.length; i++) {
            cityCode = PlaceData.cityInfo[i][2];

            if (result.getCityCodeBean().getCityCode().equals(cityCode)){
                // 登録可能な地域コードを取得したので、登録の確認をするダイアログを表示
                cityName = PlaceData.cityInfo[i][1];
                showRegisterCityCodeDialog(cityName);
            }

        }
        // No row matched the returned code, so the error dialog is shown; its button closes the
        // activity.
        if (cityName == null) {
            dismissProgressDialog();
            showErrorDialog();
        }

    }

    @Override
    public void onGpsError(int errorCode) {
        // タイムアウトタイマーをキャンセル
        cancelTimeoutTimer();
        // プログレスダイアログを消去
        dismissProgressDialog();
        // Its positive button restarts the lookup with a new progress dialog and timeout.
        showRetryDialog();

    }

    @Override
    public void onMessageDialogButtonClick(DialogInterface dialog, int which, int tag) {
        // tag is the integer dialog id, not the fragment tag string.
        switch (tag) {
            case DIALOG_ID_TIMEOUT:
                finish();
                break;
            case DIALOG_ID_REGISTER_CITY_CODE:
                registerDialogClick(dialog, which, tag);
                break;
            case DIALOG_ID_REQUEST_PERMISSION_RATIONELE:
                requestPermissionRationaleClick(dialog, which, tag);
                break;
            case DIALOG_ID_RETRY:
                // Any button other than the positive one, the negative one included, closes the
                // activity.
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        showProgressDialog();
                        startLocation();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case DIALOG_ID_ERROR:
                finish();
                break;

        }
    }

    @Override
    public void onProgressButtonClick(ProgressDialogFragment dialogFragment, DialogInterface dialog, int which, int id) {
        switch (id) {
            case DIALOG_ID_PROGRESS:
                // Only the cancel button acts. The listener is cleared before disconnecting so
                // that no client callback reaches the finishing activity.
                if (which == ProgressDialog.BUTTON_NEGATIVE) {
                    if (gpsManager != null) {
                        gpsManager.setOnGpsEventListener(null);
                        // イベントリスナーを差し替えた後、バックグラウンドで行っているリクエスト待ちを停止
                        gpsManager.disConnectGoogleApiClient();
                    }
                    // タイムアウトタイマーをキャンセル
                    cancelTimeoutTimer();
                    finish();
                }
                break;
        }
    }

    private void initActivity(){
        gpsManager = new GpsClient(this);
        // Asks for updates every 10000 ms, no more often than every 2000 ms, at low-power
        // priority. The listener is set after setup because connection and permission results
        // arrive later, through callbacks.
        gpsManager.setup(10000L, 2000L, LocationRequest.PRIORITY_LOW_POWER);
        gpsManager.setOnGpsEventListener(this);
    }

    private void cancelTimeoutTimer(){
        // Harmless when no timer is pending.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void startTimeoutTimer(){
        // Drops any earlier timeout, so after a retry only one is pending.
        cancelTimeoutTimer();
        // A daemon timer, so its thread doesn't keep the process alive; the task itself moves the
        // timeout onto the main thread.
        timeoutTimer = new Timer(true);
        TimeoutTimerTask task = new TimeoutTimerTask(new OnTimeoutListener() {
            @Override
            public void onTimerout() {
                // Stops updates and disconnects before the dialog, so no fix arrives to report a
                // result after the timeout.
                gpsManager.disConnectGoogleApiClient();
                // After onSaveInstanceState and before the next resume a dialog fragment can't be
                // shown, so the dialog is left to onPostResume.
                if (getSupportFragmentManager().isStateSaved()) {
                    timeoutPending = true;
                    return;
                }
                dismissProgressDialog();
                showTimeoutDialog();

            }
        });
        // Runs once, 30000 ms after scheduling.
        timeoutTimer.schedule(task,TIME_OUT_MILLISECOND);
    }

    private void dismissProgressDialog(){
        // Returns null when the dialog was already dismissed or never shown, so repeated calls do
        // nothing.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().
                findFragmentByTag(PROGRES_DIALOG_TAG_WAIT);
        if (progressDialogFragment != null){
            progressDialogFragment.dismiss();
        }
    }

    private void requestPermissionRationaleClick(DialogInterface dialog, int which, int tag){
        // Yes asks for the permission again, which returns to onRequestPermissionsResult; no ends
        // with the error dialog; other buttons are ignored.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                GpsUtility.requestPermissions(this, GpsClient.REQUEST_CODE_PERMISSIONS_LOCATION);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismissProgressDialog();
                showErrorDialog();
                break;
            default:
                break;
        }
    }

    private void registerCityCode() {
        // Stores the looked-up code. point_registration is written only when absent, so an
        // existing value is kept. apply writes to disk asynchronously, but the in-memory values
        // already hold the change when getAll runs below.
        SharedPreferences sp = getSharedPreferences("zutsu_pref", MODE_PRIVATE);
        SharedPreferences.Editor spEditer = sp.edit();
        spEditer.putString("city_code", result.getCityCodeBean().getCityCode());
        if(!sp.contains("point_registration")){
            spEditer.putString("point_registration", "setting");
        }
        spEditer.apply();
        GpsUtility.registerAmazon(getApplicationContext());

        // Logs the whole preference map after the update.
        Map<String,?> keys = sp.getAll();
        DebugLogger.d("プリファレンスの状態を表示");
        DebugLogger.i("zutsu_pref" + " = " + keys.toString());
    }

    private void registerDialogClick(DialogInterface dialog, int which, int tag){
        // Only yes saves the code and returns RESULT_OK; any other button finishes with no result
        // set, which a caller sees as RESULT_CANCELED.
        if (which == DialogInterface.BUTTON_POSITIVE){

            registerCityCode();
            setResult(RESULT_OK);

        }
        // The progress dialog is still open here, because onGpsResult leaves it up when a code
        // matches.
        dismissProgressDialog();

        finish();
    }

    private void showErrorDialog(){
        GpsUtility.showGpsErrorDialog(
            this,
            DIALOG_ID_ERROR,
            DIALOG_TAG_GPS_ERROR,
            this
        );
    }

    private void showRetryDialog(){
        GpsUtility.showGpsRetryRequestDialog(
            this,
            DIALOG_ID_RETRY,
            DIALOG_TAG_GPS_RETRY,
            this
        );
    }

    private void showProgressDialog(){
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(
            "取得中",
            "現在位置を取得しています",
            0,
            0,
            true,
            DIALOG_ID_PROGRESS,
            "キャンセル",
            this
        );
        // Not cancelable, so back and outside touches leave it up; only its cancel button, handled
        // in onProgressButtonClick, ends the wait.
        progressDialogFragment.setCancelable(false);
        progressDialogFragment.show(getSupportFragmentManager(),PROGRES_DIALOG_TAG_WAIT);
    }

    private void showRegisterCityCodeDialog(String cityName){
        // The matched area name is the dialog title.
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(
            cityName,
            "登録しますか？",
            "はい",
            "いいえ",
            true,
            DIALOG_ID_REGISTER_CITY_CODE,
            this
        );
        // Shown under a literal tag string, not under one of the tag constants.
        messageDialogFragment.show(getSupportFragmentManager(),"DIALOG_ID_REGISTER_CITY_CODE");    }

    private void showTimeoutDialog(){
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(
            "現在地点取得タイムアウト",
            "時間内に現在地点を取得できませんでした。\n\n端末の位置情報設定を確認し再度お試しください。",
            "閉じる",
            null,
            true,
            DIALOG_ID_TIMEOUT,
            this
        );
        messageDialogFragment.show(getSupportFragmentManager(),DIALOG_TAG_TIMEOUT);
    }

    private void startLocation(){
        // The timer starts before updates, so the timeout covers the whole wait for a fix.
        startTimeoutTimer();
        gpsManager.startLocationUpdates();
    }


    /**
     * Called on the main thread by TimeoutTimerTask when the timeout fires.
     */
    private interface OnTimeoutListener{

        public void onTimerout();

    }


    /**
     * 位置情報の取得タイムアウト発生時に呼び出されるタスク
     */
    static class TimeoutTimerTask extends TimerTask{

        // タイムアウトを受け取る受け皿
        private OnTimeoutListener listener;

        // UIスレッドへ動作を渡す
        private Handler uiHandler;

        /**
         * The listener is fixed for the task's lifetime.
         */
        public TimeoutTimerTask(OnTimeoutListener listener) {
            this.listener = listener;

            // Bound to the main looper, so the listener runs on the UI thread even though the
            // Timer calls run on its own thread; dialog and fragment work must happen there.
            uiHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {

            // With no listener the timeout is dropped.
            if(listener != null){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimerout();
                    }
                });
            }
        }
    }


}
