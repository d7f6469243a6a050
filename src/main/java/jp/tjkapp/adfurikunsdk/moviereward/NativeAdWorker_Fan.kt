/*
 * Connects Facebook Audience Network native ads to the SDK's native ad worker lifecycle.
 * initWorker reads the options, may turn on test mode, and creates one wrapper: FanNativeAd for
 * banner_type 1 or FanNativeBannerAd for banner_type 2. It attaches a cached listener to that
 * wrapper. preload then loads the ad on the main thread, and the listener callbacks turn load,
 * error, impression, click and video completion into the base class notifications. Most other
 * methods call both wrappers through safe calls, so only the one that exists reacts, and destroy
 * releases both.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener

/**
 * Facebook Nativeの実装用クラス
 */
class NativeAdWorker_Fan(override val adNetworkKey: String) : NativeAdWorker() {
    override val adNetworkName = "Fan"
    override val isProvideTestMode = true

    /**
     * Filled by initWorker from the placement_id option; if it is null or blank, initWorker
     * returns before creating any wrapper, so preload loads nothing.
     */
    private var placementId: String? = null
    private var fromRoot = false

    /**
     * Exists only when bannerType is 1, and is cleared again by destroy.
     */
    private var fanNativeAd: FanNativeAd? = null
    private var nativeAdListener: NativeAdListener? = null
    private var mediaViewListener: MediaViewListener? = null

    /**
     * Exists only when bannerType is 2, and is cleared again by destroy.
     */
    private var fanNativeBannerAd: FanNativeBannerAd? = null
    private var bannerAdListener: NativeAdListener? = null

    /**
     * Only FanNativeAd.setup receives these views; the banner wrapper's setup is called without
     * them.
     */
    private var clickableViews: ArrayList<View>? = null

    // 1: FanNativeAd, 2: FanNativeBannerAd
    private var bannerType = 1

    /**
     * Always null for the banner type, because only FanNativeAd provides a media view.
     */
    val mediaView: MediaView?
        get() {
            return fanNativeAd?.mediaView
        }

    /**
     * Runs later on the main thread and does nothing if no current activity exists at that moment.
     * Only the banner wrapper needs the activity to resize.
     */
    override fun changeAdSize(width: Int, height: Int) {
        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let {
                fanNativeAd?.changeNativeAdViewSize(width, height)
                fanNativeBannerAd?.changeNativeAdViewSize(it, width, height)
            }
        }
    }

    /**
     * Unlike changeAdSize, this runs at once on the caller's thread and has no effect for the
     * banner type.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        fanNativeAd?.changeMediaViewSize(width, height)
    }

    /**
     * Each wrapper is released before its reference and listener are dropped. The cached listeners
     * are cleared, so a later initWorker builds new ones.
     */
    override fun destroy() {
        super.destroy()
        fanNativeAd?.release()
        fanNativeAd = null
        nativeAdListener = null
        mediaViewListener = null

        fanNativeBannerAd?.release()
        fanNativeBannerAd = null
        bannerAdListener = null

        clickableViews = null
    }

    /**
     * Any bannerType other than 1 reads the banner wrapper. For a value such as 3, neither wrapper
     * was created, so the result is null.
     */
    override fun getNativeAdView(): View? {
        if (1 == bannerType) {
            return fanNativeAd?.getNativeAdView()
        }
        return fanNativeBannerAd?.getNativeBannerAdView()
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")

        getOptions()?.let {
            placementId = it.getString("placement_id")
            try {
                // Only a text equal to "true", ignoring case, gives true; a missing value or any
                // exception leaves fromRoot false.
                val fromRootStr = it.getString("from_root")
                fromRoot = fromRootStr?.toBoolean() ?: false
            } catch (e: Exception) {
                // do nothing
            }
            // A missing or non-numeric value falls back to 1. For example, "2" gives 2, "abc"
            // gives 1, and "3" gives 3, for which no wrapper is created later.
            bannerType = it.getString("banner_type")?.toIntOrNull() ?: 1
        }

        val placementId = placementId

        // Returning here also skips test mode setup and wrapper creation.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. placement_id is empty")
            return
        }

        // Test mode is applied when either the SDK-wide network test flag or this worker's own
        // flag is on, but only if a test device key is available.
        if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            TestModeInfo.getTestDeviceKey()?.let {
                val tmpKeys = it
                LogUtil.debug("adfurikun", "${logTag()} Test Mode:[true] DeviceId:[$tmpKeys]")

                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(tmpKeys)
                // Type 1 requests a video test creative and type 2 an image test creative; any
                // other type leaves the test ad type unchanged.
                when (bannerType) {
                    1 -> {
                        AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_15S_APP_INSTALL)
                    }
                    2 -> {
                        AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
                    }
                }
            }
        }

        // At most one wrapper is created, each with its own listener. A media view listener is
        // attached only for type 1.
        if (1 == bannerType) {
            fanNativeAd = FanNativeAd().also {
                it.setNativeAdListener(getNativeAdListener())
                it.setMediaViewListener(getMediaViewListener())
            }
        } else if (2 == bannerType) {
            fanNativeBannerAd = FanNativeBannerAd().also {
                it.setNativeAdListener(getBannerAdListener())
            }
        }
    }

    override fun isCheckParams(options: Bundle): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FAN)
    }

    /**
     * The block runs later on the main thread, so clickableViews is read at that time; views must
     * be registered before this post runs in order to be passed.
     */
    override fun setup(width: Int, height: Int) {
        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let {
                fanNativeAd?.setup(it, width, height, clickableViews)
                fanNativeBannerAd?.setup(it)
            }
        }
    }

    /**
     * Created on the first call and cached, so every later call returns the same instance until
     * destroy clears it.
     */
    private fun getMediaViewListener(): MediaViewListener {
        if (null == mediaViewListener) {
            mediaViewListener = object : MediaViewListener {
                override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onVolumeChange")
                }

                override fun onPause(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPause")
                }

                override fun onFullscreenForeground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenForeground")
                }

                override fun onFullscreenBackground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onExitFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onExitFullscreen")
                }

                override fun onEnterFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onEnterFullscreen")
                }

                override fun onComplete(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onComplete")
                    // The finished flag keeps a repeated onComplete from sending a second finish
                    // notification.
                    if (!isMovieFinished()) {
                        notifyMovieFinish(true)
                        setMovieFinished(true)
                    }
                }

                override fun onPlay(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPlay")
                }
            }
        }
        return mediaViewListener!!
    }

    private fun getNativeAdListener(): NativeAdListener {
        if (null == nativeAdListener) {
            nativeAdListener = object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onLoggingImpression")
                    val fanNativeAd = fanNativeAd
                    // Non-video ads, or a wrapper that is already gone, start viewability
                    // tracking; video ads report playback start instead.
                    if (null == fanNativeAd || !fanNativeAd.isVideoAd()) {
                        createViewableChecker()
                    } else {
                        // 動画の場合は再生開始の通知を送信する
                        notifyStart()
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                    // The error is both sent through sendLoadFail and passed to load-fail
                    // listeners, and both carry the network's message, which may be null.
                    val errorInfo = AdNetworkError(adNetworkKey, errorMessage = adError?.errorMessage)
                    sendLoadFail(adNetworkKey, errorMessage = adError?.errorMessage)
                    notifyLoadFail(errorInfo)
                }

                override fun onAdLoaded(ad: Ad?) {
                    // The loaded ad is read from the wrapper and not from the callback's ad
                    // argument. If the wrapper has no ad, only an error is logged and no load
                    // result is notified.
                    fanNativeAd?.getNativeAd()?.let { nativeAd ->
                        if (getFrameSizeType() == 17) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_Fan, "6016",
                                nativeAd.placementId,
                                FanParts(this@NativeAdWorker_Fan, nativeAd)))
                        } else {
                            val adInfo = AdfurikunNativeAdInfo(
                                this@NativeAdWorker_Fan,
                                "6016", nativeAd.placementId,
                                FanParts(this@NativeAdWorker_Fan, nativeAd))
                            // VIDEO maps to Movie and IMAGE maps to Image; any other creative type
                            // is reported as Unknown.
                            adInfo.mediaTypeStatus = when (nativeAd.adCreativeType) {
                                NativeAd.AdCreativeType.VIDEO -> AdNetworkWorkerCommon.MediaType.Movie.name
                                NativeAd.AdCreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                                else -> AdNetworkWorkerCommon.MediaType.Unknown.name
                            }
                            notifyLoadSuccess(adInfo)
                        }

                        LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                    } ?: run {
                        LogUtil.debug_e("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return nativeAdListener!!
    }

    private fun getBannerAdListener(): NativeAdListener {
        if (null == bannerAdListener) {
            bannerAdListener = object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onLoggingImpression")
                    // Banner ads are not handled as video, so an impression always starts
                    // viewability tracking.
                    createViewableChecker()
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                    val errorInfo = AdNetworkError(adNetworkKey, errorMessage = adError?.errorMessage)
                    sendLoadFail(adNetworkKey, errorMessage = adError?.errorMessage)
                    notifyLoadFail(errorInfo)
                }

                override fun onAdLoaded(ad: Ad?) {
                    // This follows the same steps as the native listener, except that the media
                    // type is never derived from the creative.
                    fanNativeBannerAd?.getNativeBannerAd()?.let { nativeBannerAd ->
                        if (getFrameSizeType() == 17) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_Fan,
                                "6016", nativeBannerAd.placementId,
                                FanParts(this@NativeAdWorker_Fan, nativeBannerAd)))
                        } else {
                            val adInfo = AdfurikunNativeAdInfo(this@NativeAdWorker_Fan,
                                "6016", nativeBannerAd.placementId,
                                FanParts(this@NativeAdWorker_Fan, nativeBannerAd))
                            // Banner native ads are always reported as Image.
                            adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                            notifyLoadSuccess(adInfo)
                        }

                        LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded　placementId=${nativeBannerAd.placementId}")
                    } ?: run {
                        LogUtil.debug_e("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return bannerAdListener!!
    }

    override fun isPrepared(): Boolean {
        // Any type other than 1 checks the banner wrapper. When the wrapper is missing, for
        // example after destroy or for an unknown type, the result is false.
        val isLoaded = if (1 == bannerType) {
            fanNativeAd?.isLoaded() ?: false
        }
        else {
            fanNativeBannerAd?.isLoaded() ?: false
        }
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: ${isLoaded}")
        return isLoaded
    }

    override fun preload() {
        // Nothing happens without a placement ID. super.preload runs only inside the posted block
        // and only when an activity exists; otherwise the load is skipped.
        placementId?.let { id ->
            AdfurikunSdk.mainThreadHandler?.post {
                AdfurikunSdk.currentActivity?.let {activity ->
                    super.preload()
                    fanNativeAd?.load(activity, id)
                    fanNativeBannerAd?.load(activity, id)
                }
            }
        }
    }

    /**
     * Keeps the given list itself and not a copy; it has effect only if called before setup's
     * posted block runs.
     */
    fun registerClickableViews(clickables: ArrayList<View>) {
        clickableViews = clickables
    }

    companion object
}
