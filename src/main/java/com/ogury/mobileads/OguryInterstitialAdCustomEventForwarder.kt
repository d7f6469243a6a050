/*
 * Relays Ogury interstitial events to Google mediation callbacks. onAdLoaded stores the
 * MediationInterstitialAdCallback returned by onSuccess. Whether that callback is set decides how
 * an error is reported: before it is set, the error is a load failure, and after, a show failure.
 * Click, close and impression events that arrive before a successful load are dropped by the
 * null-safe calls.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryInterstitialAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

class OguryInterstitialAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
    private val mediationInterstitialAd: MediationInterstitialAd
) :
    OguryInterstitialAdListener, OguryAdImpressionListener {

    /**
     * Null until onAdLoaded; from then on it also marks the ad as loaded for onAdError.
     */
    private var mediationInterstitialAdCallback: MediationInterstitialAdCallback? = null

    override fun onAdLoaded() {
        mediationInterstitialAdCallback =
            mediationLoadCallback.onSuccess(mediationInterstitialAd)
    }

    override fun onAdClosed() {
        mediationInterstitialAdCallback?.onAdClosed()
    }

    /**
     * OguryErrorHandler maps the error code, and a null message becomes an empty string.
     */
    override fun onAdError(oguryError: OguryError) {
        val googleError = AdError(
            OguryErrorHandler.getGoogleErrorCode(oguryError.errorCode),
            oguryError.message ?: "",
            "com.google.ads.mediation.ogury"
        )

        // For example, an error after onAdLoaded goes to onAdFailedToShow, while one during
        // loading goes to the load callback's onFailure.
        if (mediationInterstitialAdCallback != null) {
            mediationInterstitialAdCallback?.onAdFailedToShow(googleError)
        } else {
            mediationLoadCallback.onFailure(googleError)
        }
    }

    override fun onAdClicked() {
        mediationInterstitialAdCallback?.reportAdClicked()
    }

    /**
     * Opened is reported on impression, before the impression itself, because onAdDisplayed sends
     * nothing.
     */
    override fun onAdImpression() {
        mediationInterstitialAdCallback?.onAdOpened()
        mediationInterstitialAdCallback?.reportAdImpression()
    }

    override fun onAdDisplayed() {
        // No report for Ad displayed in AdMob
    }

}
