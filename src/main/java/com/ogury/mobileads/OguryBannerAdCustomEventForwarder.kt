/*
 * Translates Ogury banner listener events into Google mediation callbacks for one load. The load
 * callback handles success and failure. The MediationBannerAdCallback it returns on success is
 * kept for later events; until then, click, close and impression events are dropped by the
 * null-safe calls. A click flag gates closing, so onAdClosed is only forwarded after onAdOpened
 * has been reported.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryBannerAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

class OguryBannerAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    private val mediationBannerAd: MediationBannerAd
) :
    OguryBannerAdListener, OguryAdImpressionListener {

    private var mediationBannerAdCallback: MediationBannerAdCallback? = null
    /**
     * Set in onAdClicked and never reset, so every close after the first click is forwarded.
     */
    private var clicked: Boolean = false

    override fun onAdLoaded() {
        mediationBannerAdCallback = mediationLoadCallback.onSuccess(mediationBannerAd)
    }

    override fun onAdClosed() {
        if (clicked) {
            // Closing is only reported after a click has opened the ad.
            mediationBannerAdCallback?.onAdClosed()
        }
    }

    /**
     * Every Ogury error goes to the load callback's onFailure, even one that arrives after a
     * successful load. OguryErrorHandler maps the code, and a null message becomes an empty
     * string.
     */
    override fun onAdError(oguryError: OguryError) {
        val googleError = AdError(
            OguryErrorHandler.getGoogleErrorCode(oguryError.errorCode),
            oguryError.message ?: "",
            "com.google.ads.mediation.ogury"
        )
        mediationLoadCallback.onFailure(googleError)
    }

    /**
     * Click and opened are reported first, then the flag is set, so a later onAdClosed pairs with
     * this onAdOpened.
     */
    override fun onAdClicked() {
        mediationBannerAdCallback?.reportAdClicked()
        mediationBannerAdCallback?.onAdOpened()
        clicked = true
    }

    override fun onAdImpression() {
        mediationBannerAdCallback?.reportAdImpression()
    }

    override fun onAdDisplayed() {
        // No report for Ad displayed in AdMob
    }
}
