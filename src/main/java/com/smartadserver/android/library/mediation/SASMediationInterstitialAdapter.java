package com.smartadserver.android.library.mediation;

import android.content.Context;

import java.util.Map;

/**
 * Interface for a SAS mediation interstitial adapter.
 */
public interface SASMediationInterstitialAdapter extends SASMediationAdapter {

    /**
     * Requests the 3rd party SDK for an interstitial ad.
     *
     * @param context   application's context
     * @param parameter parameter string that might define  all the parameters of the ad request, including the Placement Id.
     * @param options   map of ad request related options that might be of use in some network adapters.
     * @param listener  interstitial adapter listener to receive callbacks from the 3rd party SDK, mainly the load status.
     */
    void requestInterstitialAd(Context context, String parameter, Map<String, Object> options,
                               SASMediationInterstitialAdapterListener listener);

    /**
     * Shows the interstitial contained in this adapter's ad request.
     *
     * @throws Exception may throw an exception to notify that an error occurred during the interstitial's display.
     */
    void showInterstitial() throws Exception;

}
