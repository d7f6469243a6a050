/*
 * Adapts Adfurikun native ads to the Google Mobile Ads custom-event native contract.
 * requestNativeAd checks the server parameter and picks the ad size. It then builds an
 * AdfurikunNativeAd, wires it to two lazily created listeners and loads it. The load listener
 * turns a finished load into a UnifiedNativeAdMapper filled from the ad info and starts playback,
 * while the video listener forwards clicks. Both listeners report to the CustomEventNativeListener
 * stored at request time. onDestroy releases the native ad; onPause and onResume do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.NativeMediationAdRequest
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.mediation.customevent.CustomEventNative
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener

class AdfurikunAdMobNativeAd : CustomEventNative {

    companion object {
        /**
         * Keys a host app may set in customEventExtras. Their values go straight to
         * AdfurikunNativeAd as width and height, the same unit as the pixel defaults converted
         * below.
         */
        const val CUSTOM_EVENT_KEY_WIDTH = "adfurikun_ad_mob_native_ad_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "adfurikun_ad_mob_native_ad_height"
    }

    private var mediationListener: CustomEventNativeListener? = null
    private var loadListener: AdfurikunNativeAdLoadListener? = null
    private var videoListener: AdfurikunNativeAdVideoListener? = null
    private var nativeAd: AdfurikunNativeAd? = null

    override fun onResume() {
    }

    override fun requestNativeAd(context: Context, listener: CustomEventNativeListener, serverParameter: String?, adRequest: NativeMediationAdRequest, customEventExtras: Bundle?) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: requestNativeAd serverParameter=${serverParameter}")
        // Saved before validation, so a rejected request still reports its failure to this
        // listener.
        mediationListener = listener
        if (serverParameter.isNullOrBlank()) {
            mediationListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
            return
        }
        // Bundle.getInt returns 0 for a missing key, so absent extras also fall through to the
        // defaults.
        var width = customEventExtras?.getInt(CUSTOM_EVENT_KEY_WIDTH) ?: 0
        var height = customEventExtras?.getInt(CUSTOM_EVENT_KEY_HEIGHT) ?: 0
        // If either side is not positive, both are replaced. For example, a width of 640 with no
        // height becomes the 320×180 dp default converted to pixels.
        if (width <= 0 || height <= 0) {
            width = Util.convertDpToPx(context, 320)
            height = Util.convertDpToPx(context, 180)
        }
        // The context is passed on only when it is an Activity, otherwise null.
        nativeAd = AdfurikunNativeAd(context as? Activity, serverParameter, width, height).apply {
            setAdfurikunNativeAdLoadListener(getLoadListener())
            setAdfurikunNativeAdVideoListener(getVideoListener())
            load()
        }
    }

    private fun getLoadListener(): AdfurikunNativeAdLoadListener {
        if (null == loadListener) {
            loadListener = object : AdfurikunNativeAdLoadListener {
                override fun onNativeAdLoadFinish(adInfo: AdfurikunNativeAdInfo?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=${appId}")
                    // A null adInfo is reported as no fill.
                    adInfo?.let { adInfo ->
                        mediationListener?.onAdLoaded(NativeAdMapper().apply {
                            headline = adInfo.title
                            body = adInfo.description
                            // Every network other than JS_TAG is marked as having video content.
                            hasVideoContent = (adInfo.adNetwork != AdfurikunAdNetwork.AdNetwork.JS_TAG)
                            // The SDK's own ad view becomes the media view when one exists.
                            nativeAd?.nativeAdView?.let { adView -> mediaView = adView }
                        })
                        // Playback starts right after the mapper is handed to the mediation
                        // listener.
                        nativeAd?.play()
                    } ?: mediationListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                }

                override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=${appId}, errorCode~${error?.errorCode}")
                    // Any load error is reported as no fill; its code is only logged.
                    mediationListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                }
            }
        }
        return loadListener as AdfurikunNativeAdLoadListener
    }

    private fun getVideoListener(): AdfurikunNativeAdVideoListener {
        if (null == videoListener) {
            videoListener = object : AdfurikunNativeAdVideoListener {
                // Play start, finish and failure are only logged and never reach the mediation
                // listener.
                override fun onNativeAdViewPlayStart(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=${appId}")
                }

                override fun onNativeAdViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=${appId}")
                }

                override fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=${appId}, errorCode=${error?.errorCode}")
                }

                // A single click is reported as clicked, opened and left-application, in that
                // order.
                override fun onNativeAdViewClicked(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobNativeAd: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=${appId}")
                    mediationListener?.onAdClicked()
                    mediationListener?.onAdOpened()
                    mediationListener?.onAdLeftApplication()
                }
            }
        }
        return videoListener as AdfurikunNativeAdVideoListener
    }

    override fun onPause() {
    }

    override fun onDestroy() {
        // Releases the native ad if a request created one; after a rejected request it is null and
        // nothing happens.
        nativeAd?.onDestroy()
    }

    /**
     * Adds nothing to UnifiedNativeAdMapper; it lets the load listener create a mapper and set its
     * fields directly.
     */
    private class NativeAdMapper : UnifiedNativeAdMapper() {
    }
}
