/*
 * Runs an AppLovin banner inside the mediation layer: initWorker reads zone_id, obtains an
 * AppLovinSdk instance and creates one AppLovinAdView with four cached listeners attached. preload
 * uses mIsLoading to keep loads from overlapping, then asks the view for its next ad, rebuilding
 * the view from the stored sdk and app context when it is null. The load listener clears
 * mIsLoading, keeps the received ad in loadedAd and reports success or failure, and isPrepared and
 * play both key off loadedAd. destroy drops the view, sdk and ad, so loads do nothing until init
 * runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

internal class BannerWorker_AppLovin(private val adNetworkKey: String) : BannerWorker() {
    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "AppLovin"
    }

    /**
     * May be null; init reports the missing id but continues, and the view is still built with a
     * null zone.
     */
    private var zoneId: String? = null
    private var adView: AppLovinAdView? = null
    private var sdk: AppLovinSdk? = null
    /**
     * Set by adReceived and cleared only by destroy, so once an ad arrives, isPrepared stays true
     * even if a later load fails.
     */
    private var loadedAd: AppLovinAd? = null

    /**
     * Each listener is built lazily by its getter and reused, so a rebuilt view gets the same
     * instances; destroy does not clear these fields.
     */
    private var adLoadListener: AppLovinAdLoadListener? = null
    private var adClickListener: AppLovinAdClickListener? = null
    private var adViewEventListener: AppLovinAdViewEventListener? = null
    private var adDisplayListener: AppLovinAdDisplayListener? = null

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
        loadedAd = null
        zoneId = null
        sdk = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${d()}: init")
        // Without an app context, init returns before reading zone_id, leaving sdk and adView
        // null.
        val context = AdfurikunSdk.appContext ?: return

        // apply runs on the possibly null string, so a missing zone_id is reported through h while
        // init still goes on to build the SDK and the view.
        zoneId = k()?.getString("zone_id").apply {
            if (this == null) {
                val msg = "${d()}: no zone_id"
                LogUtil.debug_w("adfurikun", msg)
                h(msg)
            } else {
                LogUtil.debug_w("adfurikun", "${d()}: zone_id:$this")
            }
        }

        val settings = AppLovinSdkSettings(context)
        val sdkKey = "YOUR_APPLOVIN_SDK_KEY"
        // The safe call means a null instance skips the whole block, leaving sdk, adView and
        // mSdkVersion unset.
        sdk = AppLovinSdk.getInstance(sdkKey, settings, context)?.apply {
            AdNetworkSetting.setAppLovin(context, this, mIsTestMode)
            setUserIdentifier(mUserAdId)
            // The view is created at banner size with all listeners attached, but no request is
            // made here; loading starts only in preload.
            adView = AppLovinAdView(this, AppLovinAdSize.BANNER, zoneId, context).apply {
                setAdLoadListener(getAdLoadListener())
                setAdClickListener(getAdClickListener())
                setAdViewEventListener(getAdViewEventListener())
                setAdDisplayListener(getAdDisplayListener())
            }

            mSdkVersion = AppLovinSdk.VERSION
            LogUtil.debug("adfurikun", "${d()}: >>>>>> sdk_version:$mSdkVersion")
        }

        // let on a nullable value passes null through, so a is called even when package_name is
        // absent.
        k()?.getString("package_name").let { packageName ->
            a(packageName)
        }
    }

    override fun isCheckParams(param: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(param, AdfurikunAdNetwork.AdNetwork.APPLOVIN)
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun preload() {
        // Only one load runs at a time: mIsLoading is set when a request starts and cleared by
        // either load callback.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${d()} : preload() already loading. skip")
            return
        }
        loadAd()
    }

    private fun loadAd() {
        // While mIsPlaying is true, preload returns without loading or reporting anything.
        if (!mIsPlaying) {
            adView?.also {
                // With an existing view, super.preload runs before the request; the rebuild path
                // below calls loadNextAd without it.
                super.preload()
                it.loadNextAd()
                mIsLoading = true

            } ?: run {
                // Recreate the banner view when it is gone but the SDK and context are available
                if (sdk?.let { sdk ->
                            AdfurikunSdk.appContext?.let { context ->
                                adView = AppLovinAdView(sdk, AppLovinAdSize.BANNER, zoneId, context).apply {
                                    setAdLoadListener(getAdLoadListener())
                                    setAdClickListener(getAdClickListener())
                                    setAdViewEventListener(getAdViewEventListener())
                                    setAdDisplayListener(getAdDisplayListener())
                                    loadNextAd()
                                    // mIsLoading is set only after the request is issued on the
                                    // new view.
                                    mIsLoading = true
                                }
                            } == null
                        } != false) {
                    // The condition is true when sdk is null (null != false) or when the app
                    // context is null (the inner let yields null, and null == null gives true);
                    // only when both exist does the new view make it false, so this logs exactly
                    // when no view could be built.
                    LogUtil.detail("adfurikun", "${d()} : Not yet init applovin")
                }
            }
        }
    }

    private fun getAdLoadListener(): AppLovinAdLoadListener? {
        if (adLoadListener == null) {
            adLoadListener = object : AppLovinAdLoadListener {
                override fun adReceived(appLovinAd: AppLovinAd) {
                    LogUtil.debug("adfurikun", "${d()}: preload.adReceived ")
                    // The loading flag is cleared first, so the next preload can start another
                    // request.
                    mIsLoading = false
                    loadedAd = appLovinAd

                    // The ad's id number, as a string, is passed where the AdMob worker passes its
                    // ad unit id.
                    val adfurikunAppLovinBannerInfo = AdfurikunBannerAdInfo(this@BannerWorker_AppLovin, adNetworkKey, appLovinAd.getAdIdNumber().toString())
                    // This banner always reports its media type as Image.
                    adfurikunAppLovinBannerInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyLoadSuccess(adfurikunAppLovinBannerInfo)
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${d()}: preload.failedToReceiveAd")
                    mIsLoading = false

                    // The failure is reported both through sendLoadFail with the raw code and
                    // through notifyLoadFail with an AdNetworkError; loadedAd keeps any earlier
                    // ad.
                    sendLoadFail(adNetworkKey, errorCode)
                    notifyLoadFail(AdNetworkError(adNetworkKey, errorCode))
                }
            }
        }
        return adLoadListener
    }

    private fun getAdClickListener(): AppLovinAdClickListener? {
        if (adClickListener == null) {
            // The lambda forwards each click to onAdClicked with this worker; the ad itself is not
            // used.
            adClickListener = AppLovinAdClickListener { ad -> onAdClicked(this, ad) }
        }
        return adClickListener
    }

    private fun onAdClicked(worker: BannerWorker_AppLovin, ad: AppLovinAd) {
        LogUtil.debug("adfurikun", "${worker.d()}: clickListener.adClicked")
        worker.notifyClick()
    }

    private fun getAdViewEventListener(): AppLovinAdViewEventListener? {
        if (null == adViewEventListener) {
            // All four view events are only logged; none changes state or notifies the base class.
            adViewEventListener = object : AppLovinAdViewEventListener {
                override fun adClosedFullscreen(appLovinAd: AppLovinAd, appLovinAdView: AppLovinAdView) {
                    LogUtil.debug("adfurikun", "${d()}: ViewEvent adClosedFullscreen")
                }

                override fun adFailedToDisplay(appLovinAd: AppLovinAd, appLovinAdView: AppLovinAdView, appLovinAdViewDisplayErrorCode: AppLovinAdViewDisplayErrorCode) {
                    LogUtil.debug("adfurikun", "${d()}: ViewEvent adFailedToDisplay")
                }

                override fun adLeftApplication(appLovinAd: AppLovinAd, appLovinAdView: AppLovinAdView) {
                    LogUtil.debug("adfurikun", "${d()}: ViewEvent adLeftApplication")
                }

                override fun adOpenedFullscreen(appLovinAd: AppLovinAd, appLovinAdView: AppLovinAdView) {
                    LogUtil.debug("adfurikun", "${d()}: ViewEvent adOpenedFullscreen")
                }
            }
        }
        return adViewEventListener
    }

    private fun getAdDisplayListener(): AppLovinAdDisplayListener? {
        if (null == adDisplayListener) {
            // Display and hide events are only logged and do not affect readiness or playback.
            adDisplayListener = object : AppLovinAdDisplayListener {
                override fun adDisplayed(appLovinAd: AppLovinAd) {
                    LogUtil.debug("adfurikun", "${d()}: displayListener.adDisplayed")
                }

                override fun adHidden(appLovinAd: AppLovinAd) {
                    LogUtil.debug("adfurikun", "${d()}: displayListener.adHidden")
                }
            }
        }
        return adDisplayListener
    }

    override fun isPrepared(): Boolean {
        return (loadedAd != null).apply {
            LogUtil.debug("adfurikun", "${d()}: try isPrepared: $this")
        }
    }

    override fun play() {
        // Without a loaded ad, play reports a PLAYER_ITEM_PLAY_FAILURE movie error instead of
        // showing anything.
        if (loadedAd != null) {
            if (!j()) {
                j()
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun getNativeAdView(): View? {
        // Returns the view even before any ad has loaded, and null after destroy or an init that
        // did not build it.
        return adView
    }
}
