/*
 * Adapts the Adfurikun movie SDK to the Google Mobile Ads custom-event interstitial contract.
 * requestInterstitialAd stores the mediation listener, registers the server parameter as an
 * Adfurikun app ID and starts a load. showInterstitial plays the ad once the SDK reports it
 * prepared. SDK events arrive through one lazily built AdfurikunListener, which forwards load,
 * open, click and close events to the stored CustomEventInterstitialListener only when their app
 * ID matches this instance's appId. The lifecycle overrides pass the same appId to the SDK's
 * pause, resume and removal calls.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener

class AdfurikunAdMobInterstitial : CustomEventInterstitial {

    /**
     * Set only from a non-blank server parameter; it stays null after a rejected request, so the
     * listener callbacks then forward nothing.
     */
    private var appId: String? = null
    private var interstitialListener: CustomEventInterstitialListener? = null
    /**
     * Built once by getListener and reused, so both registrations hand the SDK the same object.
     */
    private var adfurikunListener: AdfurikunListener<MovieData>? = null

    /**
     * Unregisters the listener through the static SDK call and drops this instance's app ID.
     */
    override fun onDestroy() {
        AdfurikunSdk.releaseAdfurikunListener()
        AdfurikunSdk.removeAppId(appId)
    }

    override fun onPause() {
        AdfurikunSdk.onPause(appId)
    }

    override fun onResume() {
        AdfurikunSdk.onResume(appId)
    }

    /**
     * The steps run in a fixed order: initialise with the context if it is an Activity (otherwise
     * null), add the ID as a banner-interstitial type, register the listener, resume the ID, then
     * load. The result comes back later through onPrepareSuccess or onPrepareFailure.
     */
    override fun requestInterstitialAd(context: Context, listener: CustomEventInterstitialListener, serverParameter: String?, adRequest: MediationAdRequest, customEventExtras: Bundle?) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: requestInterstitialAd serverParameter=${serverParameter}")
        interstitialListener = listener
        // A null or blank parameter fails at once with an invalid-request code and leaves appId
        // unchanged.
        if (serverParameter.isNullOrBlank()) {
            interstitialListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
        } else {
            appId = serverParameter
            AdfurikunSdk.initLocal(context as? Activity)
            AdfurikunSdk.addAppId(serverParameter, AdfurikunMovieType.AdType.BANNER_INTERSTITIAL)
            AdfurikunSdk.setAdfurikunListener(getListener(), false)
            AdfurikunSdk.onResume(serverParameter)
            AdfurikunSdk.load(serverParameter)
        }
    }

    override fun showInterstitial() {
        LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: showInterstitial appId=${appId}")
        // If the ad is not prepared, nothing is played and the mediation listener gets no
        // callback.
        if (AdfurikunSdk.isPrepared(appId)) {
            // Registers the listener again right before play, so the SDK holds this instance's
            // listener when playback events begin.
            AdfurikunSdk.setAdfurikunListener(getListener(), false)
            AdfurikunSdk.play(appId)
        }
    }

    private fun getListener(): AdfurikunListener<MovieData> {
        if (null == adfurikunListener) {
            adfurikunListener = object : AdfurikunListener<MovieData> {
                override fun onPrepareSuccess(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onPrepareSuccess appId=${appId}")
                    // Each event carries its own app ID, and only events that match this
                    // instance's non-blank appId are forwarded. For example, a success for ID "B"
                    // is ignored while appId is "A".
                    if (!this@AdfurikunAdMobInterstitial.appId.isNullOrBlank() && this@AdfurikunAdMobInterstitial.appId == appId) {
                        interstitialListener?.onAdLoaded()
                    }
                }
                override fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onPrepareFailure appId=${appId}, errorCode=${error?.errorCode}")
                    if (!this@AdfurikunAdMobInterstitial.appId.isNullOrBlank() && this@AdfurikunAdMobInterstitial.appId == appId) {
                        // Any SDK error is reported as no fill; the error code is only logged.
                        interstitialListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                    }
                }
                override fun onStartPlaying(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobInterstitial.appId.isNullOrBlank() && this@AdfurikunAdMobInterstitial.appId == data.adfurikunAppId) {
                        interstitialListener?.onAdOpened()
                    }
                }
                // Playback end and failure are only logged; the mediation side learns of the close
                // through onAdClose.
                override fun onFinishedPlaying(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
                }
                override fun onFailedPlaying(data: MovieData, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
                }
                override fun onAdClose(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobInterstitial.appId.isNullOrBlank() && this@AdfurikunAdMobInterstitial.appId == data.adfurikunAppId) {
                        interstitialListener?.onAdClosed()
                    }
                }
                override fun onClick(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onClick appId=${data.adfurikunAppId}")
                    // One SDK click becomes two mediation events, clicked then left-application.
                    if (!this@AdfurikunAdMobInterstitial.appId.isNullOrBlank() && this@AdfurikunAdMobInterstitial.appId == data.adfurikunAppId) {
                        interstitialListener?.onAdClicked() // click
                        interstitialListener?.onAdLeftApplication() // leaving
                    }
                }
                // This two-argument variant only logs and forwards nothing.
                override fun onPrepareSuccess(appId: String?, isManualMode: Boolean) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobInterstitial: AdfurikunListener.onPrepareSuccess appId=${appId} isManualMode=${isManualMode}")
                }
            }
        }
        return adfurikunListener as AdfurikunListener<MovieData>
    }
}
