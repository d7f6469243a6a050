// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: the interstitial custom-event listener.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onReceivedAd();
}
