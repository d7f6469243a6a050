package com.smartadserver.android.library.mediation;

/**
 * Native adapters use this interface to report the success or failure of the ad request and the user
 * interaction with the ad.<br/>
 * Adapters should use this listener to notify the status of the ad request.
 */
public interface SASMediationNativeAdAdapterListener extends SASMediationAdapterListener {

    /**
     * Notifies that the adapter has received an ad from its 3rd party server.
     *
     * @param mediationNativeAdContent native ad content
     */
    void onNativeAdLoaded(SASMediationNativeAdContent mediationNativeAdContent);

}
