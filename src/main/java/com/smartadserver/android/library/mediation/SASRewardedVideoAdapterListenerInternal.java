package com.smartadserver.android.library.mediation;

import com.smartadserver.android.library.model.SASReward;

/**
 * This is the internal implementation of the {@link SASMediationRewardedVideoAdapterListener} interface
 * which exposes the Loaded event.
 */
class SASRewardedVideoAdapterListenerInternal extends SASMediationAdapterListenerInternal implements SASMediationRewardedVideoAdapterListener {

    // ----------------------------------- SASMediationRewardedVideoAdapterListener implementation

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRewardedVideoLoaded() {
        // Success leaves error as it was. The thread waiting on this same listener object is woken
        // once response reads RESPONSE_SUCCESS.
        response = RESPONSE_SUCCESS;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRewardedVideoShown() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReward(SASReward reward) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRewardedVideoFailedToShow(String errorMessage) {

    }

}
