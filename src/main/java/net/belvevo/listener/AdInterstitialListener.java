/*
 * Interstitial event callbacks for load, show, tap, display-rate cancel and close; every default
 * does nothing.
 */
package net.belvevo.listener;

@SuppressWarnings("unused")
public abstract class AdInterstitialListener {

    public void onLoadFailure(Exception e) {
    }

    public void onReceiveAd() {
    }

    public void onShowFailure(Exception e) {
    }

    public void onShowAd() {
    }

    public void onTapAd() {
    }

    public void onCancelDisplayRate() {
    }

    public void onCloseAd() {
    }
}
