/*
 * Gives access to the system NotificationManager and makes sure the basic notification channel
 * exists. The constructor runs createChannels. On Oreo and later, that creates the channel named
 * by notification_channel_id_basic once, with default importance, vibration and private
 * lock-screen visibility.
 */
package jp.co.bravazo.android.zutsu.util.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * Androidのチャンネルを登録する(Android 8以上の対応のため)
 *
 */
public class NotificationHelper {

    final Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
        createChannels();

        context.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
    }

    public NotificationManager getManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通知チャンネルの生成
     *
     */
    @TargetApi(26)
    public void createChannels() {
        if (!Utility.isNewerOreo()) return;

        final NotificationManager manager = getManager();
        if (manager == null) return;

        final NotificationChannel channel = manager.getNotificationChannel(mContext.getString(R.string.notification_channel_id_basic));
        // An existing channel is kept as it is, so the settings below only apply when the channel
        // is first created.
        if (channel != null) return;

        final NotificationChannel c = new NotificationChannel(mContext.getString(R.string.notification_channel_id_basic), mContext.getString(R.string.notification_channel_name_basic), NotificationManager.IMPORTANCE_DEFAULT);
        c.enableVibration(true);
        c.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        manager.createNotificationChannel(c);
    }
}
