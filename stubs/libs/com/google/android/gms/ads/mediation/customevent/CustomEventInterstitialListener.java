// Stand-in for the unserved play-services-ads library: the interstitial custom-event listener.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
