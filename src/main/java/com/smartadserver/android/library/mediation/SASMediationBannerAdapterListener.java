package com.smartadserver.android.library.mediation;

import android.view.View;

/**
 * Banner adapters use this interface to report the success or failure of the ad request and the user
 * interaction with the ad.
 */
public interface SASMediationBannerAdapterListener extends SASMediationAdapterListener {

    /**
     * Notifies that the adapter has received an ad from its 3rd party server.
     *
     * @param view banner {@link View} containing the 3rd party ad
     */
    void onBannerLoaded(View view);

    /**
     * Notifies that the adapter has received an ad from its 3rd party server.
     *
     * @param view       banner {@link View} containing the 3rd party ad
     * @param widthInDp  width of the ad view (in dp)
     * @param heightInDp height of the ad view (in dp)
     */
    void onBannerLoaded(View view, int widthInDp, int heightInDp);

}
