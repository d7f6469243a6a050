/*
 * Handles banner mediation callbacks: a load stores the loaded view and its size, sets the
 * inherited response code to 2, then notifies a thread waiting on this object, which can then read
 * the banner through the getters.
 */
package com.smartadserver.android.library.mediation;

import android.view.View;

/**
 * Class used to listen to Mediation callbacks for banners.
 *
 */
class SASBannerAdapterListenerInternal extends SASMediationAdapterListenerInternal implements SASMediationBannerAdapterListener {

	// mediated resources
	private View mediatedBanner = null;
	/**
	 * Both sizes stay -1 when the load callback gives no size, as the one-argument form passes -1
	 * for each.
	 */
	private int bannerWidth = -1;
	private int bannerHeight = -1;

    // MediationBannerAdapterListener

	@Override
	public void onBannerLoaded(View mediatedBanner) {
        onBannerLoaded(mediatedBanner, -1, -1);
    }

	@Override
	public void onBannerLoaded(View mediatedBanner, int bannerWidth, int bannerHeight) {
		// 2: ad successfully loaded
		response = 2;
		this.mediatedBanner = mediatedBanner;
		this.bannerWidth = bannerWidth;
		this.bannerHeight = bannerHeight;

		// The fields are set before notify, so a thread woken here finds the banner already
		// stored.
		synchronized (this) {
			this.notify();
		}
	}

	// getters
	public View getMediatedBanner() {
		return mediatedBanner;
	}

	public int getBannerWidth() {
		return bannerWidth;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}
}
