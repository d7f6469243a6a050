/*
 * Schedules and cancels a repeating RTC_WAKEUP alarm that starts CheckUpdateLocationService, first
 * immediately and then every three minutes (3 * 60 * 1000 = 180000 ms). Both methods build an
 * identical PendingIntent: the same service intent and request code 0. That match is what lets
 * cancelCheckSchedule remove the alarm set by setCheckSchedule.
 */
package jp.co.bravazo.android.zutsu.gps.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.bravazo.android.zutsu.gps.service.CheckUpdateLocationService;

/**
 * CheckUpdateLocationServiceの開始準備クラス
 */
public class CheckServiceUtility
{
    private static final String TAG = "CheckServiceUtility";

    private CheckServiceUtility()
    {
    }

    /**
     * CheckUpdateLocationServiceの設定
     * @param context
     */
    public static void setCheckSchedule(Context context)
    {
        // 初回起動予定時間
        long scheduledTime = System.currentTimeMillis();//スケジュールを設定
        // 起動対象のサービスを指定
        Intent intent = new Intent(context, CheckUpdateLocationService.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent. Calling setRepeating again with it
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // アラーム設定
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //繰り返しのアラーム設定は3分おき
        manager.setRepeating(AlarmManager.RTC_WAKEUP, scheduledTime, 3 * 60 * 1000L, pending);
    }

    /**
     * CheckUpdateLocationServiceの停止
     * @param context
     */
    public static void cancelCheckSchedule(Context context)
    {
        // 起動対象のサービスを指定
        Intent intent = new Intent(context, CheckUpdateLocationService.class);
        // The intent and request code must stay identical to those in setCheckSchedule, or cancel
        // will not match the scheduled alarm.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // アラーム取り消し
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // スケジュール削除
        manager.cancel(pending);
    }
}
