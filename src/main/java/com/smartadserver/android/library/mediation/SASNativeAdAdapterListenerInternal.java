package com.smartadserver.android.library.mediation;

/**
 * This is the internal implementation of the {@link SASMediationNativeAdAdapterListener} interface which
 * exposes the Loaded event.
 * <p>
 * This class holds the {@link SASMediationNativeAdContent} delivered by the adapter.
 */
class SASNativeAdAdapterListenerInternal extends SASMediationAdapterListenerInternal implements SASMediationNativeAdAdapterListener {

    private SASMediationNativeAdContent mediationNativeAdContent = null;


    // ----------------------------------- SASMediationNativeAdAdapterListener implementation

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNativeAdLoaded(SASMediationNativeAdContent mediationNativeAdContent) {
        // Response and content are stored before notify(), so a thread woken from wait() on this
        // listener finds RESPONSE_SUCCESS with the content.
        response = RESPONSE_SUCCESS;
        this.mediationNativeAdContent = mediationNativeAdContent;
        synchronized (this) {
            this.notify();
        }
    }


    // ----------------------------------- Getters / Setters

    /**
     * @return the {@link SASMediationNativeAdContent} delivered after a call to {@link #onNativeAdLoaded(SASMediationNativeAdContent)}
     */
    public SASMediationNativeAdContent getMediationNativeAdContent() {
        // Null until onNativeAdLoaded runs, including after a failure reported through
        // adRequestFailed.
        return mediationNativeAdContent;
    }
}
