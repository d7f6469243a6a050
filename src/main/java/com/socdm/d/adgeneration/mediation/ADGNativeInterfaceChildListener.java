/*
 * Callback base class whose every method is empty, so subclasses override only the ad events they
 * need, including interstitial show and movie replay.
 */
package com.socdm.d.adgeneration.mediation;

public abstract class ADGNativeInterfaceChildListener {
	public void onReadyMediation(Object view) {
	}
	
	public void onFailedToReceiveAd() {
	}

	public void onReceiveAd(Object ad) {
	}

	public void onReceiveAd() {
	}

	public void onClickAd() {
	};

	public void onShowInterstitial() {
	}

	public void onCloseInterstitial() {
	}

	public void onCompleteMovieAd() {
	}

	public void onReplayMovieAd() {
	}
}
