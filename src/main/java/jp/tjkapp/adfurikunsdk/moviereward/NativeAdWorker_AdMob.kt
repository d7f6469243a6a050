/*
 * Wraps one of two AdMob native ad implementations behind the common native worker calls.
 * initWorker picks the implementation once, from Util.isAdMobHighVersion(). Each later call
 * (setup, preload, size change, view lookup, readiness check, destroy) is forwarded to whichever
 * of the two objects was created. initWorker must run first: it reads ad_unit_id, and only when
 * that is non-blank does it create the ad object and attach a cached listener. That listener turns
 * the ad's callbacks into the worker's impression, click, load and movie notifications.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

open class NativeAdWorker_AdMob(private val adNetworkKey: String) : NativeAdWorker() {
    /**
     * Set once in initWorker and checked by every forwarding method, so only the matching
     * ad/listener pair is ever created and used; the other pair stays null.
     */
    private var highVersionFlag = false
    private var lowerNativeAd: AdMobLowerNativeAd? = null
    private var lowerNativeAdListener: AdMobLowerNativeAdListener? = null
    private var highNativeAd: AdMobHighNativeAd? = null
    private var highNativeAdListener: AdMobHighNativeAdListener? = null
    /**
     * Read from the "ad_unit_id" option in initWorker, then passed to load in preload and recorded
     * in each AdfurikunNativeAdInfo built on load success.
     */
    private var adUnitId: String? = null

    /**
     * Forwards after the base class handles the size; when init failed, no ad object exists and
     * the safe call does nothing.
     */
    override fun changeAdSize(width: Int, height: Int) {
        super.changeAdSize(width, height)
        if (highVersionFlag) {
            highNativeAd?.changeAdSize(width, height)
        } else {
            lowerNativeAd?.changeAdSize(width, height)
        }
    }

    /**
     * Both ad objects are destroyed without checking the flag, because at most one was ever
     * created; clearing the listener fields lets the getters build fresh ones if init runs again.
     */
    override fun destroy() {
        super.destroy()

        highNativeAd?.destroy()
        highNativeAd = null
        lowerNativeAd?.destroy()
        lowerNativeAd = null

        highNativeAdListener = null
        lowerNativeAdListener = null
    }

    /**
     * The name depends only on the key: for example "6060" gives "Google Ads Manager", and any
     * other key gives "AdMob".
     */
    override fun getAdNetworkName(): String? {
        return if ("6060" == getAdNetworkKey()) {
            "Google Ads Manager"
        } else {
            "AdMob"
        }
    }

    /**
     * Returns null when the active ad object was never created; otherwise it returns whatever that
     * object's nativeAdView holds.
     */
    override fun getNativeAdView(): View? {
        var view: View? = null
        if (highVersionFlag) {
            if (highNativeAd != null) {
                view = highNativeAd!!.nativeAdView
            }
        } else {
            if (lowerNativeAd != null) {
                view = lowerNativeAd!!.nativeAdView
            }
        }
        return view
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": init")
        // Must be set before any other method runs, since all of them branch on it.
        highVersionFlag = Util.isAdMobHighVersion()
        // A null options bundle or a missing key both leave adUnitId null, which leads to the
        // failure branch below.
        adUnitId = getOptions()?.getString("ad_unit_id")
        adUnitId.let {
            // Blank ids are rejected as well as null, so "" or "  " log the error and call
            // reportSevere without creating any ad object.
            if (!it.isNullOrBlank()) {
                AdNetworkSetting.setAdMob()
                if (highVersionFlag) {
                    highNativeAd = AdMobHighNativeAd().apply {
                        setListener(getHighNativeAdListener())
                    }
                } else {
                    lowerNativeAd = AdMobLowerNativeAd().apply {
                        setListener(getLowerNativeAdListener())
                    }
                }
            } else {
                ("${logPrefix()}: init is failed. ad_unit_id is empty").let { msg ->
                    LogUtil.debug_e("adfurikun", msg)
                    reportSevere(msg)
                }
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(
            options,
            AdfurikunAdNetwork.AdNetwork.ADMOB
        )
    }

    /**
     * Reports false when no ad object exists, for example after a failed init or after destroy.
     */
    override fun isPrepared(): Boolean {
        val ret = if (highVersionFlag) {
            highNativeAd?.isPrepared ?: false
        } else {
            lowerNativeAd?.isPrepared ?: false
        }
        LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: " + ret)
        return ret
    }

    /**
     * Loads using the current activity, the ad unit id, the AdChoices placement and the
     * user-consent flag; this does nothing when init did not create an ad object.
     */
    override fun preload() {
        super.preload()
        if (highVersionFlag) {
            highNativeAd?.load(AdfurikunSdk.currentActivity, adUnitId, adMobAdChoicesPlacement, AdfurikunMovieOptions.hasUserConsent)
        } else {
            lowerNativeAd?.load(AdfurikunSdk.currentActivity, adUnitId, adMobAdChoicesPlacement, AdfurikunMovieOptions.hasUserConsent)
        }
    }

    /**
     * Passes the current activity and the requested size to the active ad object after the base
     * setup.
     */
    override fun setup(width: Int, height: Int) {
        super.setup(width, height)
        if (highVersionFlag) {
            highNativeAd?.setup(AdfurikunSdk.currentActivity, width, height)
        } else {
            lowerNativeAd?.setup(AdfurikunSdk.currentActivity, width, height)
        }
    }

    /**
     * Builds the listener on first use and caches it in the field, so repeated calls return the
     * same instance until destroy clears it.
     */
    private fun getHighNativeAdListener(): AdMobHighNativeAdListener? {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : AdMobHighNativeAdListener {
                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onAdImpression")
                    // An impression starts the viewability check, rather than counting the ad as
                    // viewed on the spot.
                    createViewableChecker()
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onClick")
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onLoadFail errorCode: $errorCode")
                    // The network's integer error code is wrapped together with this worker's key,
                    // so the failure can be traced to the network.
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }

                override fun onLoadSuccess(nativeAd: Any, isVideo: Boolean) {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onLoadSuccess")
                    val info: AdfurikunNativeAdInfo?
                    info = AdfurikunNativeAdInfo(this@NativeAdWorker_AdMob, getAdNetworkKey(), adUnitId, AdMobParts(this@NativeAdWorker_AdMob, nativeAd))
                    val mediaType =
                        if (isVideo) AdNetworkWorkerCommon.MediaType.Movie else AdNetworkWorkerCommon.MediaType.Image
                    info.mediaTypeStatus = mediaType.name
                    notifyLoadSuccess(info)
                }

                override fun onVideoFinish() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onVideoFinish")
                    // Video completion is always reported as finished, with true.
                    notifyMovieFinish(true)
                }

                override fun onVideoStart() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobHighNativeAdListener.onVideoStart")
                    notifyMovieStart()
                }
            }
        }

        return highNativeAdListener
    }

    /**
     * Mirrors the high-version listener callback for callback, so both implementations produce the
     * same worker notifications.
     */
    private fun getLowerNativeAdListener(): AdMobLowerNativeAdListener? {
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : AdMobLowerNativeAdListener {
                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onAdImpression")
                    createViewableChecker()
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onClick")
                    notifyClick()
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onLoadFail errorCode: $errorCode")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }

                override fun onLoadSuccess(nativeAd: Any, isVideo: Boolean) {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onLoadSuccess")
                    val info: AdfurikunNativeAdInfo?
                    info = AdfurikunNativeAdInfo(this@NativeAdWorker_AdMob, getAdNetworkKey(), adUnitId, AdMobParts(this@NativeAdWorker_AdMob, nativeAd))
                    val mediaType =
                        if (isVideo) AdNetworkWorkerCommon.MediaType.Movie else AdNetworkWorkerCommon.MediaType.Image
                    info.mediaTypeStatus = mediaType.name
                    notifyLoadSuccess(info)
                }

                override fun onVideoFinish() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onVideoFinish")
                    notifyMovieFinish(true)
                }

                override fun onVideoStart() {
                    LogUtil.debug("adfurikun", "${logPrefix()} AdMobLowerNativeAdListener.onVideoStart")
                    notifyMovieStart()
                }
            }
        }

        return lowerNativeAdListener
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    /**
     * AdMob reports that it supports test mode.
     */
    override fun isProvideTestMode(): Boolean {
        return true
    }
}
