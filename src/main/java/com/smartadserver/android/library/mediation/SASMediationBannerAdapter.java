package com.smartadserver.android.library.mediation;

import android.content.Context;

import java.util.Map;

/**
 * Interface for a SAS mediation banner adapter.
 */
public interface SASMediationBannerAdapter extends SASMediationAdapter {

    /**
     * Requests the 3rd party SDK for a banner ad.
     *
     * @param context   application's context
     * @param parameter parameter string that might define  all the parameters of the ad request, including the Placement Id.
     * @param options   map of ad request related options that might be of use in some network adapters.
     * @param listener  banner adapter listener to receive callbacks from the 3rd party SDK, mainly the load status.
     */
    void requestBannerAd(Context context, String parameter, Map<String, Object> options, SASMediationBannerAdapterListener listener);

}
