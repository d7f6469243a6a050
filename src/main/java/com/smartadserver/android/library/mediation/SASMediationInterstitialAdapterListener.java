package com.smartadserver.android.library.mediation;

/**
 * Interstitial adapters use this interface to report the success or failure of the ad request and
 * the user interaction with the ad.<br/>
 * Adapters should use this listener to notify the success of its request for an ad
 * ({@link #onInterstitialLoaded()} or {@link #adRequestFailed(String, boolean)}), success of its request
 * for display of the ad ({@link #onInterstitialShown()}, {@link #onInterstitialFailedToShow(String)}),
 * the user's interaction with the ad ({@link #onAdFullScreen()}, {@link #onAdClicked()},
 * {@link #onAdLeftApplication()}) and lastly when the ad is closed ({@link #onAdClosed()})
 */
public interface SASMediationInterstitialAdapterListener extends SASMediationAdapterListener {

    /**
     * Notifies that the adapter has received an ad from its 3rd party server.
     */
    void onInterstitialLoaded();

    /**
     * Notifies the SDK that the adapter has been called to display its current interstitial ad.
     * <p>
     * It can either trigger the proper {@link #onAdFullScreen()} event if the interstitial is effectively displayed, or
     * the {@link #onInterstitialFailedToShow(String)} event if it cannot be shown.
     */
    void onInterstitialShown();

    /**
     * Notifies the SDK that the requested interstitial isn't valid to be displayed.
     *
     * @param errorMessage the error message explaining the reason of failure
     */
    void onInterstitialFailedToShow(String errorMessage);

}
