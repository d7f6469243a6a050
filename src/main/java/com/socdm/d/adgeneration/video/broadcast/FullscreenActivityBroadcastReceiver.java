/*
 * Lets other code close an ADGPlayerFullscreenActivity by sending a finish broadcast stamped with
 * that activity's identifier. The receiver registers through the context passed to register, with
 * one static filter for its single action. It finishes the activity only when the intent's
 * identifier matches its own.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.socdm.d.adgeneration.video.ADGPlayerFullscreenActivity;

public class FullscreenActivityBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_FINISH = "com.socdm.d.adgeneration.video.action.activity.finish";

    private static IntentFilter intentFilter = null;

    private final ADGPlayerFullscreenActivity activity;
    private final long identifier;
    private Context context;

    public FullscreenActivityBroadcastReceiver(ADGPlayerFullscreenActivity activity, long identifier) {
        this.activity = activity;
        this.identifier = identifier;
        intentFilter = getHtmlInterstitialIntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity == null) {
            return;
        }
        // A missing extra reads as -1, so such an intent matches only a receiver created with
        // identifier -1.
        long eventId = intent.getLongExtra("com.socdm.d.adgeneration.video.ads.AdActivityBroadcastIdentifier", -1);

        if (this.identifier != eventId) {
            return;
        }

        String action = intent.getAction();

        if (ACTION_FINISH.equals(action)) {
            activity.finish();
        }
    }

    public void register(Context context) {
        this.context = context;
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Unregisters through the context that register stored, then clears it, so a second call does
     * nothing.
     */
    public void unregister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    public static IntentFilter getHtmlInterstitialIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FINISH);
        }
        return intentFilter;
    }

}
