/*
 * Adapts one ad slot to the LightAdWorker lifecycle by handing each call to one of four wrappers.
 * The wrapper is chosen by whether the ad type is banner or native and by whether
 * Util.isAdMobHighVersion() held at init. initWorker must run first: it reads the ad unit id from
 * the options and creates only the selected wrapper, with a cached listener, so later calls reach
 * at most that one object through null-safe calls. preload loads it, and the wrapper reports back
 * through its listener. The listener turns each event into notifyLoadSuccess, notifyLoadFail,
 * notifyClick, notifyStart or notifyPlayFinish on the base worker, and destroy tears down every
 * wrapper and listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.elvovia.ad.FiveAd

open class LightAdWorker_AdMob(private val adNetworkKey: String)
    : LightAdWorker() {

    /**
     * Set once in initWorker, and the four selection helpers and preload branch on it, so any call
     * before initWorker sees false and takes the lower path.
     */
    private var useHighVersion = false
    /**
     * At most one of the four wrappers is non-null after initWorker; the rest stay null, so the
     * null-safe calls on them below do nothing.
     */
    private var lowerBanner: AdMobLowerBanner? = null
    private var lowerBannerListener: AdMobLowerBannerListener? = null
    private var highBanner: AdMobHighBanner? = null
    private var highBannerListener: AdMobHighBannerListener? = null
    private var lowerNativeAd: AdMobLowerNativeAd? = null
    private var lowerNativeAdListener: AdMobLowerNativeAdListener? = null
    private var highNativeAd: AdMobHighNativeAd? = null
    private var highNativeAdListener: AdMobHighNativeAdListener? = null
    /**
     * Read from the "ad_unit_id" option in initWorker; it is passed to load and copied into every
     * ad info sent on success.
     */
    private var adUnitId: String? = null

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        // Only the key "6060" reports the Google Ads Manager name; any other key reports AdMob.
        return if ("6060" == getAdNetworkKey())
            "Google Ads Manager" else "AdMob"
    }

    override fun changeAdSize(width: Int, height: Int) {
        // The base worker is resized first; only the native wrappers are resized here, and the
        // banner wrappers get no size change.
        super.changeAdSize(width, height)
        if (isLowerNativeSelected()) {
            lowerNativeAd?.changeAdSize(width, height)
        } else if (isHighNativeSelected()) {
            highNativeAd?.changeAdSize(width, height)
        }
    }

    /**
     * Viewの取得
     */
    override fun getAdView(): View? {
        // Follows the same selection as initWorker; a type that is neither banner nor native
        // reaches the last branch and gets null, since no wrapper was created for it.
        return if (isLowerBannerSelected()) {
            lowerBanner?.getBannerView()
        } else if (isHighBannerSelected()) {
            highBanner?.getBannerView()
        } else {
            if (isLowerNativeSelected()) {
                lowerNativeAd?.getNativeAdView()
            } else {
                highNativeAd?.getNativeAdView()
            }
        }
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getDebugName()}: init")
        // Captured before the wrapper is chosen below, because the selection helpers read this
        // flag.
        useHighVersion = Util.isAdMobHighVersion()
        val extra = getOptions()
        adUnitId = extra?.getString("ad_unit_id")
        // A null or blank id skips wrapper creation, which leaves the worker inert: isPrepared
        // reports false and preload finds no wrapper to load.
        if (!adUnitId.isNullOrBlank()) {
            AdNetworkSetting.setAdMob()

            // Exactly one branch runs; the listener getter creates and caches the listener, so the
            // wrapper and the field share the one instance that destroy later clears.
            when {
                isLowerBannerSelected() -> {
                    lowerBanner = AdMobLowerBanner().apply {
                        setListener(getLowerBannerListener())
                    }
                }
                isHighBannerSelected() -> {
                    highBanner = AdMobHighBanner().apply {
                        setListener(getHighBannerListener())
                    }
                }
                isLowerNativeSelected() -> {
                    lowerNativeAd = AdMobLowerNativeAd().apply {
                        setListener(getLowerNativeAdListener())
                    }
                }
                isHighNativeSelected() -> {
                    highNativeAd = AdMobHighNativeAd().apply {
                        setListener(getHighNativeAdListener())
                    }
                }
                else -> {}
            }
            LogUtil.debug("adfurikun", "${getDebugName()}: init unitId:$adUnitId")
        } else {
            LogUtil.debug_e("adfurikun", "${getDebugName()}: init " +
                    "is failed. ad_unit_id is empty")
        }
    }

    /**
     * 必要なパラメータがkeyに含まれているか
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        // Always checks against the ADMOB network, whatever key this worker was built with.
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.ADMOB)
    }

    override fun isPrepared(): Boolean {
        // Same selection as getAdView; a missing wrapper counts as not prepared, and the result is
        // logged before it is returned.
        val ret = if (isLowerBannerSelected()) {
            lowerBanner?.isPrepared() ?: false
        } else if (isHighBannerSelected()) {
            highBanner?.isPrepared() ?: false
        } else {
            if (isLowerNativeSelected()) {
                lowerNativeAd?.isPrepared() ?: false
            } else {
                highNativeAd?.isPrepared() ?: false
            }
        }
        LogUtil.debug("adfurikun", "${getDebugName()}: try isPrepared: $ret")
        return ret
    }

    /**
     * テスト広告
     */
    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun pause() {
        super.pause()
        // Viewability checks stop before the banners pause; the native wrappers are not paused
        // here.
        stopViewableChecker()
        lowerBanner?.pause()
        highBanner?.pause()
    }

    override fun play() {
        super.play()
        // Only banners create the viewable checker on play; native ads create it in onAdImpression
        // instead.
        if (isBannerAdType()) {
            createViewableChecker()
        }
    }

    override fun preload() {
        // Branches on useHighVersion directly rather than on the selection helpers; the wrapper
        // not created in initWorker is null, so its load call is skipped.
        if (isNativeAdType()) {
            if (useHighVersion) {
                highNativeAd?.load(AdfurikunSdk.currentActivity, adUnitId,
                    getAdMobAdChoicesPlacement(), AdfurikunMovieOptions.hasUserConsent)
            } else {
                lowerNativeAd?.load(AdfurikunSdk.currentActivity, adUnitId,
                    getAdMobAdChoicesPlacement(), AdfurikunMovieOptions.hasUserConsent)
            }
        } else {
            // Stays false unless extras are present, the adapter finds its value in them and
            // FiveAd reports initialized; any exception during the check is swallowed and leaves
            // it false.
            var fiveAISDKBannerFlag = false
            val extras = getCustomEventExtras()
            if (extras != null) {
                try {
                    fiveAISDKBannerFlag = DfpFiveCustomEventAdapter.isContainsValue(extras)
                            && FiveAd.isInitialized()
                } catch (ignored: Exception) {
                }
            }
            // Both banner wrappers get the same arguments: the flag, the custom event adapter
            // class, the extras fetched again and the consent state.
            if (useHighVersion) {
                highBanner?.load(AdfurikunSdk.currentActivity, adUnitId, true,
                    fiveAISDKBannerFlag, DfpFiveCustomEventAdapter::class.java,
                    getCustomEventExtras(), AdfurikunMovieOptions.hasUserConsent)
            } else {
                lowerBanner?.load(AdfurikunSdk.currentActivity, adUnitId, true,
                    fiveAISDKBannerFlag, DfpFiveCustomEventAdapter::class.java,
                    getCustomEventExtras(), AdfurikunMovieOptions.hasUserConsent)
            }
        }
    }

    override fun resume() {
        super.resume()
        // Mirrors pause: viewable checks restart and both banner wrappers resume, skipping
        // whichever is null.
        startViewableChecker()
        lowerBanner?.resume()
        highBanner?.resume()
    }

    override fun setup(width: Int, height: Int) {
        // Only the native wrappers receive the width, height and current activity; banners rely on
        // the base setup alone.
        super.setup(width, height)
        if (isLowerNativeSelected()) {
            lowerNativeAd?.setup(AdfurikunSdk.currentActivity, width, height)
        } else if (isHighNativeSelected()) {
            highNativeAd?.setup(AdfurikunSdk.currentActivity, width, height)
        }
    }

    override fun destroy() {
        // Base cleanup runs first; each wrapper is destroyed and its field cleared, then the
        // listeners are dropped so a later initWorker builds fresh ones through the lazy getters.
        super.destroy()
        if (highBanner != null) {
            highBanner?.destroy()
            highBanner = null
        }
        if (lowerBanner != null) {
            lowerBanner?.destroy()
            lowerBanner = null
        }
        highBannerListener = null
        lowerBannerListener = null
        if (highNativeAd != null) {
            highNativeAd?.destroy()
            highNativeAd = null
        }
        if (lowerNativeAd != null) {
            lowerNativeAd?.destroy()
            lowerNativeAd = null
        }
        highNativeAdListener = null
        lowerNativeAdListener = null
    }

    /**
     * The four helpers split the ad type by useHighVersion; for any one call at most one returns
     * true, and all return false for a type that is neither banner nor native.
     */
    private fun isHighNativeSelected(): Boolean {
        return (isNativeAdType() && useHighVersion)
    }

    private fun isHighBannerSelected(): Boolean {
        return (isBannerAdType() && useHighVersion)
    }

    private fun isLowerNativeSelected(): Boolean {
        return (isNativeAdType() && !useHighVersion)
    }

    private fun isLowerBannerSelected(): Boolean {
        return (isBannerAdType() && !useHighVersion)
    }

    /**
     * AdMobLowerNativeAdListener設定
     */
    private fun getLowerNativeAdListener(): AdMobLowerNativeAdListener {
        // Created on the first call and reused after that; destroy nulls the field, so the next
        // call makes a new object.
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : AdMobLowerNativeAdListener {
                // Native viewability starts on the first reported impression, not on play.
                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onAdImpression")
                    //Viewability (native)
                    createViewableChecker()
                }
                override fun onClick() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onClick")
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onLoadFail errorCode: $errorCode")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }
                override fun onLoadSuccess(nativeAd: Any, isVideo: Boolean) {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onLoadSuccess")
                    // The ad is wrapped in AdMobParts with this worker, and the info carries the
                    // key and ad unit id; isVideo picks Movie or Image as the media type name.
                    val nativeAdInfo = AdfurikunNativeAdInfo(
                        null, getAdNetworkKey(), adUnitId, AdMobParts(this@LightAdWorker_AdMob, nativeAd)
                    )
                    nativeAdInfo.mediaTypeStatus = if (isVideo) AdNetworkWorkerCommon.MediaType.Movie.name
                        else AdNetworkWorkerCommon.MediaType.Image.name
                    notifyLoadSuccess(nativeAdInfo)
                }
                override fun onVideoFinish() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onVideoFinish")
                    // A finished video is reported with true as a completed play.
                    notifyPlayFinish(true)
                }
                override fun onVideoStart() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobLowerNativeAdListener.onVideoStart")
                    notifyStart()
                }
            }
        }
        // Non-null here because the branch above assigned it whenever it was null.
        return lowerNativeAdListener!!
    }

    /**
     * AdMobHighBannerListener設定
     */
    private fun getHighBannerListener(): AdMobHighBannerListener {
        if (highBannerListener == null) {
            // Same lazy caching as the native listener getter.
            highBannerListener = object : AdMobHighBannerListener {
                override fun onClick() {
                    LogUtil.debug("adfurikun",
                        "${getDebugName()} HighBannerListener.onClick")
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                                                        "HighBannerListener.onLoadFail " +
                                                        "errorCode=$errorCode, message=$message")
                    // Unlike the lower banner callback, this failure carries its message into
                    // AdNetworkError along with the code.
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode, message))
                }

                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun",
                        "${getDebugName()} HighBannerListener.onLoadSuccess")
                    // Banner success reports rectangle info with no media type set.
                    notifyLoadSuccess(AdfurikunRectangleAdInfo(null, getAdNetworkKey(), adUnitId))
                }
            }
        }
        return highBannerListener!!
    }

    /**
     * AdMobHighNativeAdListener設定
     */
    private fun getHighNativeAdListener(): AdMobHighNativeAdListener {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : AdMobHighNativeAdListener {
                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onAdImpression")
                    //Viewability (native)
                    createViewableChecker()
                }
                override fun onClick() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onClick")
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onLoadFail errorCode: $errorCode")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }

                override fun onLoadSuccess(nativeAd: Any, isVideo: Boolean) {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onLoadSuccess")
                    val nativeAdInfo = AdfurikunNativeAdInfo(
                        null, getAdNetworkKey(), adUnitId, AdMobParts(this@LightAdWorker_AdMob, nativeAd)
                    )
                    nativeAdInfo.mediaTypeStatus = if (isVideo) AdNetworkWorkerCommon.MediaType.Movie.name
                        else AdNetworkWorkerCommon.MediaType.Image.name
                    notifyLoadSuccess(nativeAdInfo)
                }
                override fun onVideoFinish() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onVideoFinish")
                    notifyPlayFinish(true)
                }
                override fun onVideoStart() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "AdMobHighNativeAdListener.onVideoStart")
                    notifyStart()
                }
            }
        }
        return highNativeAdListener!!
    }

    /**
     * AdMobLowerBannerListener設定
     */
    private fun getLowerBannerListener(): AdMobLowerBannerListener {
        if (lowerBannerListener == null) {
            lowerBannerListener = object : AdMobLowerBannerListener {
                override fun onClick() {
                    LogUtil.debug(
                        "adfurikun",
                        "${getDebugName()} LowerBannerListener.onClick"
                    )
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getDebugName()} LowerBannerListener.onLoadFail errorCode=${errorCode}"
                    )
                    // Only the error code is forwarded; this callback has no message.
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }

                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun", "${getDebugName()} " +
                        "LowerBannerListener.onLoadSuccess")
                    notifyLoadSuccess(AdfurikunRectangleAdInfo(null, getAdNetworkKey(), adUnitId))
                }
            }
        }
        return lowerBannerListener!!
    }
}
