package com.smartadserver.android.library.mediation;

import android.content.Context;

import java.util.Map;

/**
 * Interface for a SAS mediation native adapter.
 */
public interface SASMediationNativeAdAdapter extends SASMediationAdapter {

    /**
     * Requests the 3rd party SDK for a native ad.
     *
     * @param context   application's context
     * @param parameter parameter string that might define  all the parameters of the ad request, including the Placement Id.
     * @param options   map of ad request related options that might be of use in some network adapters.
     * @param listener  native adapter listener to receive callbacks from the 3rd party SDK, mainly the load status.
     */
    void requestNativeAd(Context context, String parameter, Map<String, Object> options, SASMediationNativeAdAdapterListener listener);

}
