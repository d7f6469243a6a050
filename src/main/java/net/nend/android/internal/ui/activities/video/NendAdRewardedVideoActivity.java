/*
 * Hosts a rewarded video ad on top of the shared video activity base. newBundle packs the ad,
 * result receiver, spot id and mute flag under fixed keys, and onCreate reads the mute flag back
 * from the launching intent before base setup runs. Back navigation ends the ad only while
 * closeView is hidden, through onBackPressed or, on API 33 and later, a registered back callback.
 */
package net.nend.android.internal.ui.activities.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import net.nend.android.model.RewardedVideoAd;

public class NendAdRewardedVideoActivity extends BaseVideoActivity<RewardedVideoAd> {

    public static Bundle newBundle(
            RewardedVideoAd videoReward, ResultReceiver resultReceiver, int spotId, boolean isMute) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoAd", videoReward);
        bundle.putParcelable("resultReceiver", resultReceiver);
        bundle.putInt("spotId", spotId);
        bundle.putBoolean("isMute", resolveMute(isMute));
        return bundle;
    }

    // The requested mute state is not passed on; the bundle always carries false.
    private static boolean resolveMute(boolean is) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While closeView is visible the press is ignored entirely, and super is not called, so
        // the activity stays open.
        if (closeView.getVisibility() == View.GONE) {
            finishAd();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to false when the extra is absent.
            isMute = intent.getBooleanExtra("isMute", false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            if (closeView.getVisibility() == View.GONE) {
                                // Removing itself first means a later back gesture is no longer
                                // routed to this callback.
                                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this);
                                finishAd();
                            }
                        }
                    });
        }
        // Runs after isMute and the back callback are set.
        super.onCreate(savedInstanceState);
    }
}
