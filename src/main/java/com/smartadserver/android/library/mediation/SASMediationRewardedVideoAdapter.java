package com.smartadserver.android.library.mediation;

import android.content.Context;

import java.util.Map;

/**
 * Interface for a SAS mediation rewarded video adapter.
 */
public interface SASMediationRewardedVideoAdapter extends SASMediationAdapter {

    /**
     * Requests the 3rd party SDK for a rewarded video ad.
     *
     * @param context   application's context
     * @param parameter parameter string that might define  all the parameters of the ad request, including the Placement Id.
     * @param options   map of ad request related options that might be of use in some network adapters.
     * @param listener  rewarded video adapter listener to receive callbacks from the 3rd party SDK, mainly the load status.
     */
    void requestRewardedVideoAd(Context context, String parameter, Map<String, Object> options,
                                SASMediationRewardedVideoAdapterListener listener);

    /**
     * Shows the rewarded video contained in this adapter's ad request.
     *
     * @throws Exception may throw an exception to notify that an error occurred during the rewarded video's display.
     */
    void showRewardedVideoAd() throws Exception;

}
