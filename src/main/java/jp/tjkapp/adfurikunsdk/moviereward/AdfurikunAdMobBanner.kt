/*
 * Lets the AdMob mediation layer load an Adfurikun banner as a custom event. requestBannerAd keeps
 * AdMob's listener, builds a banner for the id in serverParameter, attaches a load listener and a
 * video listener, then loads it. When the load finishes, the banner is played and its view is
 * handed to AdMob, and every other outcome reports a load failure instead. Clicks are forwarded,
 * while video play events are only logged.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

class AdfurikunAdMobBanner : CustomEventBanner {

    companion object {
    }

    /**
     * Set by each request with a non-blank parameter; read by the load callback to play and fetch
     * the view, and by onDestroy.
     */
    private var banner: AdfurikunBanner? = null

    /**
     * Replaced on every request, so callbacks from an earlier banner reach the newest AdMob
     * listener.
     */
    private var bannerListener: CustomEventBannerListener? = null
    /**
     * Built once on first use and reused for every later banner.
     */
    private var loadListener: AdfurikunBannerLoadListener? = null
    private var videoListener: AdfurikunBannerVideoListener? = null


    override fun onDestroy() {
        banner?.onDestroy()
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun requestBannerAd(context: Context, listener: CustomEventBannerListener,
                                 serverParameter: String?, adSize: AdSize,
                                 adRequest: MediationAdRequest, customEventExtras: Bundle?) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: requestBannerAd serverParameter=$serverParameter")

        bannerListener = listener

        // A null or blank id fails at once with code 1 and creates no banner; the load callbacks
        // report code 3.
        if (serverParameter.isNullOrBlank()) {
            bannerListener?.onAdFailedToLoad(1)

        } else {
            val w = Util.convertDpToPx(context, 320)
            val h = Util.convertDpToPx(context, 50)
            // The size is fixed at 320 by 50 dp converted to pixels, and a non-Activity context
            // passes null as the activity. Listeners are set in apply before load() runs in also,
            // so load results reach them.
            val banner = AdfurikunBanner(if (context is Activity) context else null, serverParameter, w, h)
                    .apply {
                        setAdfurikunBannerLoadListener(getLoadListener())
                        setAdfurikunBannerVideoListener(getVideoListener())
                    }
                    .also {
                        it.load()
                    }

            this.banner = banner
        }
    }

    private fun getLoadListener(): AdfurikunBannerLoadListener? {
        if (loadListener == null) {
            loadListener = object : AdfurikunBannerLoadListener {

                override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerLoadListener.onBannerLoadError appId=$appId, errorCode=${error?.errorCode}")
                    bannerListener?.onAdFailedToLoad(3)
                }

                override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerLoadListener.onBannerLoadFinish appId=$appId")

                    // Success needs a non-null adInfo, a banner view and a listener. The early
                    // return skips the failure report, and every other case ends in code 3.
                    if(adInfo != null) {
                        banner?.play()

                        val bannerView = banner?.getBannerView()
                        val listener = bannerListener
                        if(bannerView != null && listener!=null) {
                            listener.onAdLoaded(bannerView)
                            return
                        }
                    }

                    bannerListener?.onAdFailedToLoad(3)
                }
            }
        }

        return loadListener
    }

    private fun getVideoListener(): AdfurikunBannerVideoListener? {
        if (videoListener == null) {
            videoListener = object : AdfurikunBannerVideoListener {

                // One click is reported to AdMob as three events: clicked, opened and left
                // application, in that order.
                override fun onBannerViewClicked(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerVideoListener.onBannerViewClicked appId=$appId")

                    bannerListener?.onAdClicked()
                    bannerListener?.onAdOpened()
                    bannerListener?.onAdLeftApplication()
                }

                // Play failures, like the start and finish events below, are only logged and never
                // passed to AdMob.
                override fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerVideoListener.onBannerViewPlayFail appId=$appId, errorCode=${error?.errorCode}")
                }

                override fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerVideoListener.onBannerViewPlayFinish appId=$appId")
                }

                override fun onBannerViewPlayStart(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobBanner: AdfurikunBannerVideoListener.onBannerViewPlayStart appId=$appId")
                }
            }
        }

        return videoListener
    }
}
