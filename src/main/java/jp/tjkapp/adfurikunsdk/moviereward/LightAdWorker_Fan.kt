/*
 * Connects Facebook Audience Network native ads to the LightAdWorker flow. initWorker reads the
 * params Bundle and creates one of two wrappers: FanNativeAd when bannerType is 1, or
 * FanNativeBannerAd when it is 2. Each wrapper gets listeners that are built lazily and then
 * reused. preload posts a load for the current activity to the main thread, and the listeners turn
 * SDK callbacks into the base class's notify calls for load success, load failure, start, click
 * and completion. initWorker must run before preload; if it has not, neither wrapper exists and
 * the load is reported as failed.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener

/**
 * adNetworkKey is passed in unchanged through the constructor and is only returned by
 * getAdNetworkKey and used in AdNetworkError reports.
 */
open class LightAdWorker_Fan(private val adNetworkKey: String): LightAdWorker() {

    private var placementId: String? = null
    /**
     * Parsed from the "from_root" param, but this class never reads it after that.
     */
    private var fromRoot = false
    /**
     * Set only when bannerType is 1. In the other case nativeBannerAd is set instead, so at most
     * one of the two is non-null at a time.
     */
    private var nativeAd : FanNativeAd? = null

    private var nativeAdListener: NativeAdListener? = null
    private var mediaViewListener: MediaViewListener? = null

    private var nativeBannerAd: FanNativeBannerAd? = null
    private var nativeBannerAdListener: NativeAdListener? = null

    /**
     * Read when the block posted by setup runs, so registerClickableView has to be called before
     * setup for the views to be passed to FanNativeAd.
     */
    private var clickableViews: ArrayList<View>? = null
    /**
     * 1 means the native ad path and 2 means the native banner path. Any other value leaves both
     * wrappers null, so getAdView returns null and isPrepared returns false.
     */
    private var bannerType: Int = 1

    /**
     * The work is posted to the main thread and needs a current activity. If there is no handler
     * or no activity, nothing is set up and the caller gets no signal of that.
     */
    override fun setup(setupW: Int, setupH: Int) {
        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let {
                nativeAd?.setup(it, setupW, setupH, clickableViews)
                nativeBannerAd?.setup(it)
            }
        }
    }

    fun changeMediaViewSize(w: Int, h: Int) {
        nativeAd?.changeMediaViewSize(w, h)
    }

    /**
     * Like setup, this posts to the main thread and does nothing when no activity is current. Only
     * the banner wrapper receives the activity.
     */
    override fun changeAdSize(w: Int, h: Int) {
        AdfurikunSdk.mainThreadHandler?.post {
            AdfurikunSdk.currentActivity?.let {
                nativeAd?.changeNativeAdViewSize(w, h)
                nativeBannerAd?.changeNativeAdViewSize(it, w, h)
            }
        }
    }

    /**
     * super.destroy() runs before the wrappers are released. The listeners and clickable views are
     * then cleared so that nothing here keeps them alive after the worker is gone.
     */
    override fun destroy() {
        super.destroy()
        nativeAd?.release()
        nativeAd = null

        nativeAdListener = null
        mediaViewListener = null

        nativeBannerAd?.release()
        nativeBannerAd = null

        nativeBannerAdListener = null
        clickableViews = null
    }

    /**
     * Any bannerType other than 1 falls to the banner branch, so a value of 3 returns null here
     * because nativeBannerAd was never created.
     */
    override fun getAdView(): View? {
        if (1 == bannerType) {
            return nativeAd?.getNativeAdView()
        } else {
            return nativeBannerAd?.getNativeBannerAdView()
        }
    }

    fun getMediaView() : MediaView? {
        return nativeAd?.getMediaView()
    }

    /**
     * If params is null, placementId stays null and the init-failed branch below is taken.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")
        params?.let {
            placementId = it.getString("placement_id")
            try {
                // The try block covers reading the value. Any exception leaves fromRoot at false,
                // and so does a missing key. A value of "true" in any letter case gives true.
                fromRoot = it.getString("from_root")?.toBoolean() ?: false
            } catch (e: Exception) {}
            // A missing or non-numeric value falls back to 1. For example, "2" gives 2, while "x"
            // gives null and so 1.
            bannerType = it.getString(AdNetworkSetting.KEY_BANNER_TYPE)?.toIntOrNull() ?: 1
        }

        // A blank id, such as one made only of spaces, counts as missing, so no wrapper is
        // created.
        if(!placementId.isNullOrBlank()) {
            if (1 == bannerType) {
                nativeAd = FanNativeAd()
                nativeAd?.setNativeAdListener(getNativeAdListener())
                nativeAd?.setMediaViewListener(getMediaViewListener())
            } else if (2 == bannerType) {
                nativeBannerAd = FanNativeBannerAd()
                nativeBannerAd?.setNativeAdListener(getNativeBannerAdListener())
            }
        }
        else {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. placement_id is empty")
        }
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Fan"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isCheckParams(params: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(params, AdfurikunAdNetwork.AdNetwork.FAN)
    }

    /**
     * Only stores the list. It takes effect the next time setup posts its block.
     */
    fun registerClickableView(views: ArrayList<View>?) {
        this.clickableViews = views
    }

    /**
     * The listener is created on the first call and returned on every later call, so each
     * FanNativeAd gets the same instance.
     */
    private fun getMediaViewListener(): MediaViewListener? {
        if (mediaViewListener == null) {
            mediaViewListener = object : MediaViewListener {
                override fun onComplete(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onComplete" )
                    // The isPlayFinished guard keeps a second onComplete from reporting
                    // play-finish and completion twice.
                    if (!isPlayFinished) {
                        notifyPlayFinish(true)
                        notifyCompleted(true)
                    }
                }

                override fun onEnterFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onEnterFullscreen" )
                }

                override fun onExitFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onExitFullscreen" )
                }

                override fun onFullscreenBackground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenBackground" )
                }

                override fun onFullscreenForeground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenForeground" )
                }

                override fun onPause(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPause" )
                }

                override fun onPlay(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPlay" )
                }

                override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onVolumeChange" )
                }
            }
        }
        return mediaViewListener
    }

    /**
     * The listener is built lazily in the same way as the media view listener. Its callbacks reach
     * the worker's notify methods through the enclosing instance.
     */
    private fun getNativeAdListener(): NativeAdListener? {
        if (nativeAdListener == null) {
            nativeAdListener = object : NativeAdListener {
                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onAdLoaded(ad: Ad?) {
                    var succeeded = false
                    // The load counts as a success only when the wrapper holds an inner NativeAd.
                    // If it does not, nothing is notified and only the error log below is written.
                    nativeAd?.nativeAd?.let {
                        succeeded = true
                        // ad type 17 is delivered as a rectangle ad
                        if (adType == 17) {
                            val adInfo = AdfurikunRectangleAdInfo(
                                null,
                                "6016",
                                it.placementId,
                                FanParts(this@LightAdWorker_Fan, it, this@LightAdWorker_Fan.width, this@LightAdWorker_Fan.height)
                            )
                            notifyLoadSuccess(adInfo)
                        } else {
                            val adInfo = AdfurikunNativeAdInfo(
                                null,
                                "6016",
                                it.placementId,
                                FanParts(this@LightAdWorker_Fan, it, this@LightAdWorker_Fan.width, this@LightAdWorker_Fan.height)
                            )
                            // The creative type is mapped as follows: VIDEO becomes Movie, IMAGE
                            // becomes Image, and anything else, including null, becomes Unknown.
                            adInfo.mediaTypeStatus =
                                if (it.adCreativeType == NativeAd.AdCreativeType.VIDEO) {
                                    AdNetworkWorkerCommon.MediaType.Movie.name
                                } else if (it.adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                                    AdNetworkWorkerCommon.MediaType.Image.name
                                } else {
                                    AdNetworkWorkerCommon.MediaType.Unknown.name
                                }
                            notifyLoadSuccess(adInfo)
                        }
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=${it.placementId}")
                    }
                    if (!succeeded) {
                        LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}" )
                    // The error code and message are passed through as they are and can be null
                    // when adError is null.
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), adError?.errorCode, adError?.errorMessage))
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")

                    // A video impression is reported as the start of playback. Completion for
                    // video comes later from the media view's onComplete. Non-video ads instead go
                    // to a viewable check.
                    if (nativeAd?.isVideoAd() == true) {
                        notifyStart()
                    } else {

                        createViewableChecker()
                    }
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return nativeAdListener
    }

    /**
     * This mirrors getNativeAdListener for the banner wrapper. The differences are that the media
     * type is always Image and that impressions always start the viewable check.
     */
    private fun getNativeBannerAdListener(): NativeAdListener? {
        if (nativeBannerAdListener == null) {
            nativeBannerAdListener = object : NativeAdListener {
                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onAdLoaded(ad: Ad?) {
                    var succeeded = false
                    // A load counts as a success only when the banner wrapper holds an inner ad
                    // object.
                    nativeBannerAd?.nativeBannerAd?.let {
                        succeeded = true
                        // ad type 17 is delivered as a rectangle ad
                        if (adType == 17) {
                            val adInfo = AdfurikunRectangleAdInfo(
                                null,
                                "6016",
                                it.placementId,
                                FanParts(this@LightAdWorker_Fan, it, this@LightAdWorker_Fan.width, this@LightAdWorker_Fan.height)
                            )
                            notifyLoadSuccess(adInfo)
                        } else {
                            val adInfo = AdfurikunNativeAdInfo(
                                null,
                                "6016",
                                it.placementId,
                                FanParts(this@LightAdWorker_Fan, it, this@LightAdWorker_Fan.width, this@LightAdWorker_Fan.height)
                            )
                            // A banner ad carries no video, so the type is fixed at Image and the
                            // creative type is not checked.
                            adInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                            notifyLoadSuccess(adInfo)
                        }
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=${it.placementId}")
                    }
                    if (!succeeded) {
                        LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}" )
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), adError?.errorCode, adError?.errorMessage))
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")

                    // There is no video branch here, because no MediaViewListener is attached to
                    // the banner wrapper.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return nativeBannerAdListener
    }

    override fun isPrepared(): Boolean {
        // The same bannerType split as getAdView decides which wrapper's load state is reported. A
        // missing wrapper counts as not loaded.
        val isPrepared = if ( 1 == bannerType) {
            nativeAd?.isLoaded() ?: false
        } else {
            nativeBannerAd?.isLoaded() ?: false
        }
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    /**
     * Failure is reported at the end when placementId is null or there is no main thread handler,
     * because the safe call to post then yields null.
     */
    override fun preload() {
        placementId?.let { id ->
            if (null != AdfurikunSdk.mainThreadHandler?.post {
                    AdfurikunSdk.currentActivity?.let {
                        // The lookup is tracked before the load is requested. Because at most one
                        // wrapper exists, exactly one of the two load calls has an effect.
                        trackAdLookup()
                        nativeAd?.load(it, id)
                        nativeBannerAd?.load(it, id)
                        // This catches the case where placementId was set but bannerType was
                        // neither 1 nor 2, or initWorker has not created a wrapper yet.
                        if (null == nativeAd && null == nativeBannerAd) {
                            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                        }
                    }
                }) {
                return
            }
        }
        notifyLoadFail(AdNetworkError(getAdNetworkKey()))
    }

    companion object
}
