package com.smartadserver.android.library.mediation;

import com.smartadserver.android.library.model.SASReward;

/**
 * Rewarded video adapters use this interface to report the success or failure of the ad request and
 * the user interaction with the ad.<br/>
 * Adapters should use this listener to notify the success of its request for an ad
 * ({@link #onRewardedVideoLoaded()} or {@link #adRequestFailed(String, boolean)}), success of its
 * request for display of the ad ({@link #onRewardedVideoShown()}, {@link #onRewardedVideoFailedToShow(String)}),
 * if the user earned a reward ({@link #onReward(SASReward)}), the user's interaction with the ad
 * ({@link #onAdFullScreen()}, {@link #onAdClicked()}, {@link #onAdLeftApplication()}) and lastly
 * when the ad is closed ({@link #onAdClosed()}).
 */
public interface SASMediationRewardedVideoAdapterListener extends SASMediationAdapterListener {

    /**
     * Notifies that the adapter has received an ad from its 3rd party server.
     */
    void onRewardedVideoLoaded();

    /**
     * Notifies the SDK that the adapter has been called to display an ad.
     * <p>
     * It can either trigger the proper {@link #onAdFullScreen()} event if the ad is effectively displayed, or
     * the {@link #onRewardedVideoFailedToShow(String)} event if it cannot be shown.
     */
    void onRewardedVideoShown();

    /**
     * Notifies the SDK that the user won the reward with the corresponding reward value.
     * <p>
     * This method requires that {@link #onRewardedVideoShown()} has always been called before
     * eventually calling this method. Each call to {@link #onReward(SASReward)} must match a call to
     * {@link #onRewardedVideoShown()}.
     *
     * @param reward the {@link SASReward} to be rewarded to the user.
     */
    void onReward(SASReward reward);

    /**
     * Notifies the SDK that the requested ad isn't valid to be displayed.
     *
     * @param errorMessage the error message explaining the failure reason
     */
    void onRewardedVideoFailedToShow(String errorMessage);

}
