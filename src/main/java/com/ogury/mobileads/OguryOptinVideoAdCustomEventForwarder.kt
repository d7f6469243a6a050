/*
 * Translates Ogury opt-in video events into Google mediation rewarded-ad callbacks. onAdLoaded
 * hands the ad to the load callback and keeps the rewarded-ad callback it returns. Later events go
 * through that stored callback and are dropped while it is still null. Errors are the exception,
 * because they fall back to the load callback.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryOptinVideoAdListener
import com.ogury.ed.OguryReward
import com.ogury.mobileads.internal.OguryErrorHandler

/**
 * Call Google callbacks based on Ogury callbacks
 *
 * @param mediationLoadCallback
 * @param mediationRewardedAd
 */
class OguryOptinVideoAdCustomEventForwarder(private val mediationLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
                                            private val mediationRewardedAd: MediationRewardedAd) : OguryOptinVideoAdListener, OguryAdImpressionListener {
    private var mediationRewardedAdCallback: MediationRewardedAdCallback? = null

    override fun onAdLoaded() {
        mediationRewardedAdCallback = mediationLoadCallback.onSuccess(mediationRewardedAd)
    }

    override fun onAdDisplayed() {
        // Not used
    }

    override fun onAdClicked() {
        mediationRewardedAdCallback?.reportAdClicked()
    }

    override fun onAdClosed() {
        mediationRewardedAdCallback?.onAdClosed()
    }

    override fun onAdError(oguryError: OguryError) {
        // The Ogury error code is mapped to a Google code, and a null message becomes an empty
        // string.
        val error = AdError(
            OguryErrorHandler.getGoogleErrorCode(oguryError.errorCode),
            oguryError.message ?: "",
            "com.google.ads.mediation.ogury")
        // Before a successful load the stored callback is null, so the error fails the load. After
        // a successful load, it is reported as a failure to show.
        mediationRewardedAdCallback?.onAdFailedToShow(error) ?: mediationLoadCallback.onFailure(error)
    }

    override fun onAdRewarded(oguryReward: OguryReward) {
        mediationRewardedAdCallback?.onUserEarnedReward(OguryRewardAdapter(oguryReward))
    }

    /**
     * A single Ogury impression is reported to Google as ad opened, video start and impression, in
     * that order.
     */
    override fun onAdImpression() {
        mediationRewardedAdCallback?.onAdOpened()
        mediationRewardedAdCallback?.onVideoStart()
        mediationRewardedAdCallback?.reportAdImpression()
    }
}
