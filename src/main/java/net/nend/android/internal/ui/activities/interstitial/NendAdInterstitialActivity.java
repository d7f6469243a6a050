/*
 * Shows an interstitial ad view full-screen in its own activity. A caller builds the launch extras
 * with newBundle. onCreate reads the spot id back, fetches the matching view from
 * NendAdInterstitial, and shows it only if it is not attached elsewhere. Back navigation and the
 * view's dismiss callback both end the activity, and onDestroy clears that callback.
 */
package net.nend.android.internal.ui.activities.interstitial;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import net.nend.android.NendAdInterstitial;
import net.nend.android.ui.InterstitialAdView;
import net.nend.android.ui.InterstitialAdView.DismissDelegate;

public class NendAdInterstitialActivity extends Activity {

    private static final String ARGS_KEY_OF_SPOT_ID = "ARGS_SPOT_ID";
    private InterstitialAdView adView;

    private DismissDelegate dismissDelegate = new DismissDelegate() {
        @Override
        public void onDismiss() {
            finish();
        }
    };

    public static Bundle newBundle(int spotId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_OF_SPOT_ID, spotId);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        // Dismisses the ad before the default back handling finishes the activity.
        adView.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, -1 is passed as the spot id.
        adView = NendAdInterstitial.getInterstitialAdView(getIntent().getIntExtra(ARGS_KEY_OF_SPOT_ID, -1));
        // A view that already has a parent cannot be added again, so the activity closes instead.
        if (adView != null && adView.getParent() == null) {
            adView.setDismissDelegate(dismissDelegate);
            adView.setOrientation(getResources().getConfiguration().orientation);
            setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Newer platforms deliver back gestures through the dispatcher instead of onBackPressed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        // The callback unregisters itself, so it handles a single back event.
                        getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this);
                        adView.dismiss();
                        finish();
                    }
                });
            }
        } else {
            adView = null;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the delegate so the view no longer calls finish on this destroyed activity.
        if (adView != null) adView.setDismissDelegate(null);
    }
}
