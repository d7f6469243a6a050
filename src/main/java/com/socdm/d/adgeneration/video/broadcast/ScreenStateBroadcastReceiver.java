/*
 * Turns system screen-state broadcasts into two callbacks on a listener. Screen-off calls
 * onScreenOff, while both screen-on and user-present call onScreenOn, so a listener can get
 * onScreenOn twice for one wake followed by a keyguard dismissal. Registration uses the context
 * given to register and a static filter shared by all instances.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.ADGPlayerError;

public class ScreenStateBroadcastReceiver extends BroadcastReceiver {
    private static IntentFilter intentFilter = null;

    private final ScreenStateBroadcastReceiverListener listener;
    private Context context;

    public ScreenStateBroadcastReceiver(ScreenStateBroadcastReceiverListener listener) {
        this.listener = listener;
        intentFilter = getIntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("[ScreenStateBroadcastReceiver] onReceive");
        if (listener == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        }
    }

    /**
     * Stores the context even if registration throws, so unregister will still try to unregister,
     * and any failure there is swallowed.
     */
    public void register(Context context) {
        this.context = context;
        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            LogUtils.w(ADGPlayerError.UNSPECIFIED.toString(), e);
        }
    }

    public void unregister() {
        if (context == null) {
            return;
        }

        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            // 解除の失敗は無視する
        }
        context = null;
    }

    public static IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }
        return intentFilter;
    }

    /**
     * Called from onReceive; a null listener passed to the constructor makes the receiver ignore
     * every broadcast.
     */
    public interface ScreenStateBroadcastReceiverListener {
        void onScreenOff();
        void onScreenOn();
    }
}
