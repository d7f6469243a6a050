/*
 * Wraps an AdMob banner for the mediation layer, picking at init one of two wrappers,
 * AdMobHighBanner or AdMobLowerBanner, according to Util.isAdMobHighVersion(). initWorker must run
 * first, because it reads ad_unit_id and builds just one of the wrappers. Later calls (preload,
 * isPrepared, getNativeAdView, pause, resume) branch on the stored isHighVersion flag, and they do
 * nothing when that wrapper is null. Load results come back through a lazily built listener, which
 * forwards success, failure and clicks to the base class notify methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.elvovia.ad.FiveAd

internal class BannerWorker_AdMob(private val adNetworkKey: String) : BannerWorker() {
    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        // Only the exact key "6060" reports the Google Ads Manager name; any other key reports
        // AdMob.
        return if ("6060" == adNetworkKey) "Google Ads Manager" else "AdMob"
    }

    /**
     * Stays null until initWorker reads it; a null or blank value stops init before any banner is
     * built.
     */
    private var adUnitId: String? = null
    private var highBanner: AdMobHighBanner? = null
    private var lowerBanner: AdMobLowerBanner? = null
    private var highBannerListener: AdMobHighBannerListener? = null
    private var lowerBannerListener: AdMobLowerBannerListener? = null

    override fun pause() {
        super.pause()
        lowerBanner?.pause()
        highBanner?.pause()
    }

    override fun resume() {
        super.resume()
        lowerBanner?.resume()
        highBanner?.resume()
    }

    override fun destroy() {
        super.destroy()

        highBanner?.destroy()
        highBanner = null

        lowerBanner?.destroy()
        lowerBanner = null

        highBannerListener = null
        lowerBannerListener = null
    }

    /**
     * Decides which of highBanner or lowerBanner is created and later consulted; with the default
     * false, a worker that never ran init takes the lower path and finds lowerBanner null.
     */
    private var isHighVersion: Boolean = false

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${d()}: init")
        // The flag is recorded before the activity check, so it is set even when init returns
        // early without building a banner.
        isHighVersion = Util.isAdMobHighVersion()

        // With no current activity, init stops silently: no error is reported and both banners
        // stay null, so isPrepared keeps returning false.
        AdfurikunSdk.currentActivity ?: return

        adUnitId = k()?.getString("ad_unit_id")
        // A null or whitespace-only id is reported through h and leaves both banners null.
        if (adUnitId.isNullOrBlank()) {
            val msg = "${d()}: init is failed. ad_unit_id is empty"
            LogUtil.debug_e("adfurikun", msg)
            h(msg)
        } else {
            //ad network setting
            AdNetworkSetting.setAdMob()

            // The listener is attached at construction, so callbacks from the first load already
            // reach this worker.
            if (isHighVersion) {
                highBanner = AdMobHighBanner().apply { listener = getHighBannerListener() }
            } else {
                lowerBanner = AdMobLowerBanner().apply { listener = getLowerBannerListener() }
            }
        }
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isCheckParams(param: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(param, AdfurikunAdNetwork.AdNetwork.ADMOB)
    }

    override fun isPrepared(): Boolean {
        return if (isHighVersion) {
            highBanner?.isPrepared() ?: false
        } else {
            lowerBanner?.isPrepared() ?: false
        }
    }

    override fun play() {
        super.play()
        createViewableChecker()
    }

    override fun preload() {
        // Becomes true only when the extras from i() pass
        // DfpFiveCustomEventAdapter.isContainsValue and FiveAd reports initialized; any exception
        // in either check is swallowed as false, so the load still goes ahead.
        var isToOpenWrapViaMediation = false
        i()?.let { mediationExtras ->
            isToOpenWrapViaMediation = (try { DfpFiveCustomEventAdapter.isContainsValue(mediationExtras) && FiveAd.isInitialized() } catch (e: Exception) { false })
        }

        super.preload()

        if (isHighVersion) {
            highBanner?.load(
                    AdfurikunSdk.currentActivity,
                    adUnitId,
                    p(),
                    isToOpenWrapViaMediation,
                    DfpFiveCustomEventAdapter::class.java,
                    i(),
                    AdfurikunMovieOptions.hasUserConsent)
        } else {
            lowerBanner?.load(
                    AdfurikunSdk.currentActivity,
                    adUnitId,
                    p(),
                    isToOpenWrapViaMediation,
                    DfpFiveCustomEventAdapter::class.java,
                    i(),
                    AdfurikunMovieOptions.hasUserConsent)
        }
    }

    override fun getNativeAdView(): View? = if (isHighVersion) {
        highBanner?.bannerView
    } else {
        lowerBanner?.bannerView
    }

    /**
     * Built on the first request and cached, so repeated calls return the same instance; destroy
     * clears the cache, so a later init builds a fresh one.
     */
    private fun getHighBannerListener(): AdMobHighBannerListener? {
        if (highBannerListener == null) {

            highBannerListener = object : AdMobHighBannerListener {
                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onLoadSuccess")
                    // p() chooses the info type: true reports a rectangle ad, false a banner, both
                    // tagged with this worker's key and ad unit id.
                    notifyLoadSuccess(if (p()) AdfurikunRectangleAdInfo(this@BannerWorker_AdMob, adNetworkKey, adUnitId)
                    else AdfurikunBannerAdInfo(this@BannerWorker_AdMob, adNetworkKey, adUnitId))
                }

                override fun onLoadFail(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onLoadFail errorCode=$errorCode, message=$message")
                    notifyLoadFail(AdNetworkError(adNetworkKey, errorCode, message))
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onClick")
                    notifyClick()
                }
            }
        }
        return highBannerListener
    }

    private fun getLowerBannerListener(): AdMobLowerBannerListener? {
        if (lowerBannerListener == null) {

            lowerBannerListener = object : AdMobLowerBannerListener {
                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onLoadSuccess")
                    notifyLoadSuccess(if (p()) AdfurikunRectangleAdInfo(this@BannerWorker_AdMob, adNetworkKey, adUnitId)
                    else AdfurikunBannerAdInfo(this@BannerWorker_AdMob, adNetworkKey, adUnitId))
                }

                // The lower-version callback carries only a code, so the error is built without a
                // message, unlike in the high-version listener.
                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onLoadFail errorCode=$errorCode")
                    notifyLoadFail(AdNetworkError(adNetworkKey, errorCode))
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onClick")
                    notifyClick()
                }
            }
        }
        return lowerBannerListener
    }
}
