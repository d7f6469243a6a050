package com.smartadserver.android.library.mediation;

/**
 * Class used to listen to Mediation callbacks for interstitials.
 *
 */
class SASInterstitialAdapterListenerInternal extends SASMediationAdapterListenerInternal implements SASMediationInterstitialAdapterListener {

    // MediationInterstitialAdapterListener
	@Override
	public void onInterstitialLoaded() {
		// 2: ad successfully loaded
		response = 2;
		// notify must run while holding this monitor, else IllegalMonitorStateException; it wakes
		// a single thread waiting on this listener.
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void onInterstitialFailedToShow(String message) {
		// nothing to do
	}

	@Override
	public void onInterstitialShown() {
		// nothing to do
	}

}
