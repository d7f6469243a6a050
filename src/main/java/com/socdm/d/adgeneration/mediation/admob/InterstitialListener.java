/*
 * Forwards ADG interstitial events to the Google custom-event interstitial listener and reports a
 * load's outcome at most once until the interstitial is closed. adShown is the shared latch: the
 * first receive or failure sets it, later ones are ignored, and closing clears it.
 */
package com.socdm.d.adgeneration.mediation.admob;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

public final class InterstitialListener extends ADGInterstitialListener {

    private CustomEventInterstitialListener listener;
    private boolean adShown;

    public InterstitialListener(CustomEventInterstitialListener listener) {
        adShown = false;
        this.listener = listener;
    }

    @Override
    public void onCloseInterstitial() {
        if(listener != null) listener.onDismissScreen();
        // Clearing the latch after close lets the next load report its result again.
        adShown = false;
    }

    @Override
    public void onOpenUrl() {
        if (listener == null) return;

        listener.onLeaveApplication();
    }

    @Override
    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
        if(adShown) return;
        // The latch is set before the null-listener check, so a result that arrives with no
        // listener still uses up the single report.
        adShown = true;

        if (listener == null) return;

        listener.onFailedToReceiveAd();

    }

    @Override
    public void onReceiveAd() {
        if (adShown) return;
        adShown = true;

        if (listener == null) return;

        listener.onReceivedAd();
    }
}
