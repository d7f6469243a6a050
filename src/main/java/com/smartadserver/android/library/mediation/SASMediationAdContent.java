/*
 * Base for mediated ad content: show stores the listener that subclasses fetch with getListener to
 * report the ad as shown or failed to show, while subclasses supply the view, native content and
 * cleanup.
 */
package com.smartadserver.android.library.mediation;

import android.view.View;

import com.smartadserver.android.library.exception.SASAdDisplayException;

/**
 * Base class for all mediated ad contents.
 */
public abstract class SASMediationAdContent {

	private SASMediationAdContentListener listener;

    public void show(SASMediationAdContentListener listener) throws SASAdDisplayException {
        this.listener = listener;
    }

	public abstract View getMediatedAdView();

    public abstract void onDestroy();

	public abstract SASMediationNativeAdContent getNativeAdContent();

	/**
	 * Returns null until show has run.
	 */
	public SASMediationAdContentListener getListener() {
		return listener;
	}
	
	public interface SASMediationAdContentListener {
		public void onMediationAdShown();
		public void onMediationAdFailedToShow(String message);
	}
}
