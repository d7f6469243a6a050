package com.smartadserver.android.library.mediation;

/**
 * This is the internal implementation of the {@link com.smartadserver.android.library.mediation.SASMediationAdapterListener}
 * interface.
 * Tracks the adapter's response.
 */
class SASMediationAdapterListenerInternal implements SASMediationAdapterListener {
    /**
     * NO_RESPONSE stays in place until the adapter calls back, so a caller checking getResponse
     * can tell a pending request from a reported one.
     */
    protected static final int NO_RESPONSE = -1;
    protected static final int RESPONSE_FAILURE = 0;
    protected static final int RESPONSE_NOAD = 1;
    protected static final int RESPONSE_SUCCESS = 2;

    protected int response = NO_RESPONSE;
    			/* RESPONSE_FAILURE: Call to adapterListener.adRequestFailed(error, false). error is set.
                 * RESPONSE_NOAD:	Call to adapterListener.adRequestFailed(error, true), means mediation adapter ok but no ad. error is set.
                 * RESPONSE_SUCCESS:	Success.
                 */

    protected String error = null;


    /**
     * {@inheritDoc}
     */
    @Override
    public void adRequestFailed(final String error, boolean noAd) {
        // Response and error are both written under this listener's monitor before notify(), so a
        // thread woken from wait() on it sees them together.
        synchronized (this) {
            response = noAd ? RESPONSE_NOAD : RESPONSE_FAILURE;
            this.error = error;
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * @return the error that occurred when attempting to load the ad
     */
    public String getError() {
        return error;
    }

    /**
     * @return the Mediation adapter's response
     */
    public int getResponse() {
        return response;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdFullScreen() {

    }

    @Override
    public void onAdClosed() {

    }
}
