/*
 * Serves Adfurikun rectangle ads through the Google Mobile Ads custom-event banner contract.
 * requestBannerAd stores the banner listener, builds a fixed-size AdfurikunRectangle and loads it
 * with two lazily created listeners attached. When a load finishes, the rectangle is played and
 * its view is handed to the banner listener. Load errors and missing data become no-fill failures,
 * and the video listener forwards clicks. onDestroy releases the rectangle; onPause and onResume
 * do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

class AdfurikunAdMobRectangle : CustomEventBanner {

    companion object

    private var rectangle: AdfurikunRectangle? = null
    private var loadListener: AdfurikunRectangleLoadListener? = null
    private var videoListener: AdfurikunRectangleVideoListener? = null
    /**
     * Saved before validation, so even a rejected request reports its failure here.
     */
    private var bannerListener: CustomEventBannerListener? = null

    override fun onResume() {
    }

    /**
     * The requested adSize and the extras are not read; the ad is always 300×250 dp, converted to
     * pixels by Util.
     */
    override fun requestBannerAd(context: Context, listener: CustomEventBannerListener, serverParameter: String?, adSize: AdSize, adRequest: MediationAdRequest, customEventExtras: Bundle?) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: requestBannerAd serverParameter=${serverParameter}")
        bannerListener = listener
        if (serverParameter.isNullOrBlank()) {
            bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
            return
        }
        val width = Util.convertDpToPx(context, 300)
        val height = Util.convertDpToPx(context, 250)
        // Only an Activity context is passed on; any other context becomes null.
        rectangle = AdfurikunRectangle(context as? Activity, serverParameter, width, height).apply {
            setAdfurikunRectangleLoadListener(getLoadListener())
            setAdfurikunRectangleVideoListener(getVideoListener())
            load()
        }
    }

    private fun getLoadListener(): AdfurikunRectangleLoadListener {
        if (null == loadListener) {
            loadListener = object : AdfurikunRectangleLoadListener {
                override fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=${appId}")
                    // Play is called before the view is fetched. A null adInfo or a null rectangle
                    // view ends in a no-fill failure.
                    adInfo?.let { adInfo ->
                        rectangle?.play()
                        rectangle?.getRectangleView()?.let { view ->
                            bannerListener?.let { listener ->
                                listener.onAdLoaded(view)
                            } ?: bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                        } ?: bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                    } ?: bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                }

                override fun onRectangleLoadError(error: AdfurikunMovieError?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleLoadListener.onRectangleLoadError appId=${appId}, errorCode=${error?.errorCode}")
                    // Every load error maps to no fill; the SDK error code is only logged.
                    bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
                }
            }
        }
        return loadListener as AdfurikunRectangleLoadListener
    }

    private fun getVideoListener(): AdfurikunRectangleVideoListener {
        if (null == videoListener) {
            videoListener = object : AdfurikunRectangleVideoListener {
                // Play start, finish and failure events are only logged.
                override fun onRectangleViewPlayStart(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=${appId}")
                }

                override fun onRectangleViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=${appId}")
                }

                override fun onRectangleViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=${appId}, errorCode=${error?.errorCode}")
                }

                // One click yields clicked, opened and left-application on the banner listener, in
                // that order.
                override fun onRectangleViewClicked(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobRectangle: AdfurikunRectangleVideoListener.onRectangleViewClicked appId=${appId}")
                    bannerListener?.onAdClicked()
                    bannerListener?.onAdOpened()
                    bannerListener?.onAdLeftApplication()
                }
            }
        }
        return videoListener as AdfurikunRectangleVideoListener
    }

    override fun onPause() {
    }

    /**
     * Releases the rectangle if a request created one; a rejected request leaves it null, and then
     * this does nothing.
     */
    override fun onDestroy() {
        rectangle?.onDestroy()
    }
}
