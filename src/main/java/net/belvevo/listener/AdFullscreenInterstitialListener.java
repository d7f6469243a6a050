/*
 * Interstitial events covering loading, showing, tapping and closing, each an empty default that
 * subclasses may override.
 */
package net.belvevo.listener;

public abstract class AdFullscreenInterstitialListener {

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
