// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: the events a custom event reports.
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
