/*
 * Relays Ogury thumbnail events to the mediation callbacks. onAdLoaded stores the banner callback
 * returned by onSuccess, and later events report through it. Because the calls use null-safe
 * access, clicks, impressions and closes that arrive before a load succeeds are dropped.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryThumbnailAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

/**
 * Forwarder class to forward the events from the Ogury SDK to the AdMob SDK
 */
class OguryThumbnailAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    private val mediationBannerAd: MediationBannerAd
) : OguryThumbnailAdListener, OguryAdImpressionListener {

    /**
     * Stays null until onAdLoaded runs.
     */
    private var mediationBannerAdCallback: MediationBannerAdCallback? = null
    /**
     * Set on the first click; from then on, onAdClosed forwards a close.
     */
    private var clicked: Boolean = false

    override fun onAdLoaded() {
        mediationBannerAdCallback = mediationLoadCallback.onSuccess(mediationBannerAd)
    }

    override fun onAdClosed() {
        // A close is reported only after a click, to pair it with the onAdOpened sent in
        // onAdClicked.
        if (clicked) {
            mediationBannerAdCallback?.onAdClosed()
        }
    }

    override fun onAdDisplayed() {}

    override fun onAdError(oguryError: OguryError) {
        // The Ogury error code is mapped to a Google code; a null message becomes an empty string.
        val error = AdError(
            OguryErrorHandler.getGoogleErrorCode(
                oguryError.errorCode
            ),
            oguryError.message ?: "",
            "com.google.ads.mediation.ogury"
        )
        mediationLoadCallback.onFailure(error)
    }

    override fun onAdClicked() {
        mediationBannerAdCallback?.reportAdClicked()
        mediationBannerAdCallback?.onAdOpened()
        clicked = true
    }

    override fun onAdImpression() {
        mediationBannerAdCallback?.reportAdImpression()
    }

}
