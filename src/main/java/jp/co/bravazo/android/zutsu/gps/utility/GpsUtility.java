/*
 * Static helpers for the location feature. They check and request fine and background location
 * permission, show three message dialogs through MessageDialogFragment, and read an auto-location
 * flag. registerAmazon runs a record request on a new thread and then calls updateWidget.
 * updateWidget picks a time band from the current hour, requests server data for that band as
 * epoch seconds, and passes the JSON array to WeatherUtility to refresh the widget.
 */
package jp.co.bravazo.android.zutsu.gps.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.WeatherUtility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;

/**
 * GPS関連Utility
 */
public class GpsUtility {

    /**
     * コンストラクタ
     */
    private GpsUtility() {
    }


    /**
     * GPSパーミッションチェック
     *
     * @return true:許可済み false:未許可
     */
    public static boolean checkPermission(Context context) {
        // Only ACCESS_FINE_LOCATION is checked; background location permission is not part of this
        // result.
        boolean isPermission = (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        DebugLogger.i("isPermission = " + isPermission);
        return isPermission;
    }

    /**
     * GPSエラーダイアログ表示
     *
     * @param activity
     * @param dialogId
     * @param tag
     * @param listener
     */
    public static void showGpsErrorDialog(FragmentActivity activity, final int dialogId, String tag,
                                          MessageDialogFragment.OnMessageDialogFragmentListener listener) {
        String title = "現在地点取得エラー";
        String message = "現在地点を取得できませんでした。\n\n端末の位置情報設定を確認し再度お試しください。";
        // The null second button leaves a single close button. The fixed true sits in the position
        // where showRequestPermissionRationaleDialog passes its isAllowStateLoss argument.
        MessageDialogFragment.newInstance(title, message, "閉じる", null, true, dialogId, listener)
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * GpsDialog再チャレンジ表示
     *
     * @param activity
     * @param dialogId
     * @param tag
     * @param listener
     */
    public static void showGpsRetryRequestDialog(FragmentActivity activity, final int dialogId, String tag,
                                                 MessageDialogFragment.OnMessageDialogFragmentListener listener) {
        String title = "現在地点取得エラー";
        String message = "正常に位置を取得できませんでした。" + "\n"
                + "再度GPSの取得を行ってください。";
        // Yes/no dialog; the listener receives the user's choice under dialogId.
        MessageDialogFragment.newInstance(title, message, "はい", "いいえ", true, dialogId, listener)
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * 権限違反ダイアログ表示
     *
     * @param activity
     * @param dialogId
     * @param tag
     * @param listener
     */
    public static void showRequestPermissionRationaleDialog(FragmentActivity activity, final int dialogId, String tag,
                                                            boolean isAllowStateLoss, MessageDialogFragment.OnMessageDialogFragmentListener listener) {
        String message = "現在地を取得する為には位置情報取得の権限許可が必要です。" + "\n"
                + "許可しますか?";
        // Unlike the two error dialogs, the caller decides the allow-state-loss argument here.
        MessageDialogFragment.newInstance("パーミッションエラー", message, "はい", "いいえ", isAllowStateLoss, dialogId, listener)
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Amazonでの登録処理
     *
     * @param context
     */
    public static void registerAmazon(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is only logged. updateWidget runs only if this call returns
                    // without throwing, and any exception from either call ends the thread with no
                    // further action.
                    String responseRegist = Record.accessRecord(13, null);
                    updateWidget();
                    DebugLogger.i("record response = " + responseRegist);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public static boolean isAutoLocationMode(Context context) {
        // Reads the "zutsu_pref" file directly instead of going through PreferenceUtility. It
        // returns false when the key was never written.
        SharedPreferences sharedPreferences = context.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("key_auto_location_mode", false);
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    public static void requestBackGroundPermissions(Activity activity, int requestCode) {
        // 一度もパーミッション要求していない場合
        if (!PreferenceUtility.getBoolean("is_show_permission_background", false)) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    requestCode);
            PreferenceUtility.putBoolean("is_show_permission_background", true);
        }

    }

    private static void updateWidget() {
        try {
            Calendar now = Calendar.getInstance();
            HashMap<String, String> postData = new HashMap<>();

            // The hour of day (0–23) falls into four bands: 3–8, 9–14, 15–20, and a night band
            // from 21 to 2 that crosses midnight.
            int hour = now.get(Calendar.HOUR_OF_DAY);
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();

            // 朝
            if (hour >= 3 && hour <= 8) {
                // Both calendars start from the current instant, so reading the date from `to`
                // gives today's date for `from` as well. `to` is only read here, before it is
                // changed on the next line.
                from.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 3, 0, 0);   // 当日3時
                to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 8, 0, 0);     // 当日8時
            }
            // 昼間
            else if (hour >= 9 && hour <= 14) {
                from.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 9, 0, 0);    // 当日9時
                to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 14, 0, 0);     // 当日14時
            }
            // 夕方
            else if (hour >= 15 && hour <= 20) {
                from.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 15, 0, 0);    // 当日15時
                to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 20, 0, 0);     // 当日20時
            }
            // 深夜
            else {
                // For hour 1, dayShift is -1: from becomes yesterday 21:00 and to becomes today
                // 2:00. For hour 22, from is today 21:00 and to is tomorrow 2:00. Calendar is
                // lenient by default, so day 0 rolls back to the previous month's last day and day
                // 32 rolls forward into the next month.
                int dayShift = (hour < 3) ? -1 : 0;
                from.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH) + dayShift, 21, 0, 0);    // 当日21時
                to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH) + 1 + dayShift, 2, 0, 0);     // 翌日2時
            }

            // set(y, m, d, h, min, s) leaves the current milliseconds in place. Integer division
            // by 1000 drops them, giving whole epoch seconds.
            postData.put("from", Long.toString(from.getTimeInMillis() / 1000));
            postData.put("to", Long.toString(to.getTimeInMillis() / 1000));
            // The default is true, so include_rise_warning=1 is sent unless the flag has been
            // stored as false.
            boolean riseWarningFlg = PreferenceUtility.getBoolean("rise_warning_flg", true);
            if (riseWarningFlg) {
                postData.put("include_rise_warning", "1");
            }

            String response = Other.accessRecord(8, postData);
            JSONArray jsonArray = JsonUtility.newJSONArray(response);

            // ウイジェットの情報更新
            WeatherUtility.updateWidgetData(jsonArray);
        } catch (ZutsuServerException e) {
            // Only these two checked exceptions are logged here. Unchecked exceptions propagate to
            // the catch in registerAmazon's thread.
            DebugLogger.ex(e);
        } catch (IOException e) {
            DebugLogger.ex(e);
        }
    }
}
