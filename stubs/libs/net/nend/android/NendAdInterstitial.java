// Stand-in for a missing piece of an ad SDK whose interstitial screen sits in the tree: the interstitial entry; no ad view is ever loaded here, so the screen closes at once.
package net.nend.android;

import net.nend.android.ui.InterstitialAdView;

public class NendAdInterstitial {
    public static InterstitialAdView getInterstitialAdView(int spotId) {
        return null;
    }
}
