/*
 * Adapts the Pangle banner SDK to the BannerWorker lifecycle. initWorker reads "appid" and
 * "ad_slot_id" from the options bundle and starts PAGSdk. preload then requests a banner whose
 * size depends on isRectangle, and the load listener keeps the returned ad and its view before
 * reporting success. isPrepared, getNativeAdView and play all depend on bannerView, so a load must
 * succeed before play does anything but report failure. Both listeners are built lazily, and
 * destroy clears them along with the ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

internal class BannerWorker_Pangle(adNetworkKey: String) : BannerWorker() {

    /**
     * Built on first use by getLoadListener and reused for every later load; destroy resets it so
     * the next preload builds a fresh one.
     */
    private var loadListener: PAGBannerAdLoadListener? = null
    private var interactionCallback: PAGBannerAdInteractionCallback? = null

    /**
     * Assigned only in onAdLoaded; destroy calls its destroy before dropping the reference.
     */
    private var bannerAd: PAGBannerAd? = null
    private var bannerView: View? = null
    /**
     * Read from options in initWorker even when blank; preload skips loading while it is null or
     * blank, and the loaded ad info objects carry it as their id.
     */
    private var adSlotId: String? = null

    override val adNetworkKey: String = adNetworkKey

    override fun destroy() {
        super.destroy()

        loadListener = null
        interactionCallback = null

        bannerAd?.destroy()
        bannerAd = null

        bannerView = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        // With no application context the whole block is skipped, and no init failure is notified.
        AdfurikunSdk.appContext?.let { context ->
            // stays null when no app id is configured
            var result: Any? = null
            getOptions()?.let {
                val appId = it.getString("appid")
                appId?.let {
                    adSlotId = getOptions()?.getString("ad_slot_id")
                    val slotId = adSlotId
                    if (slotId != null && slotId.isNotBlank()) {
                        val builder = PAGConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                        AdNetworkSetting.setPangle(builder, mIsTestMode)
                        // The init outcome is only logged; neither callback notifies the worker,
                        // and preload does not wait for either of them.
                        PAGSdk.init(context, builder.build(), object : PAGSdk.PAGInitCallback {
                            override fun success() {
                                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.success")
                            }

                            override fun fail(code: Int, msg: String?) {
                                LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.fail code: $code, message: $msg")
                            }
                        })
                    } else {
                        val error = "${logPrefix()}: init is failed. ad_slot_id is empty"
                        LogUtil.debug_e("adfurikun", error)
                        notifyInitFailed(error)
                    }

                    // Runs even after the blank slot id branch, so the version is recorded
                    // whenever an app id exists; a null version is stored as an empty string.
                    mSdkVersion = PAGSdk.getSDKVersion() ?: ""
                    LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
                    // Marks that an app id was found, so the fallback below reports a missing app
                    // id only and does not notify a second time after a blank slot id.
                    result = Unit
                }
            }
            // Reached when the options bundle is null or has no "appid" entry.
            result ?: kotlin.run {
                val error = "${logPrefix()}: init is failed. app_id is empty"
                LogUtil.debug_e("adfurikun", error)
                notifyInitFailed(error)
            }
        }
    }

    override fun isCheckParams(options: Bundle): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.PANGLE)
    }

    private fun getLoadListener(): PAGBannerAdLoadListener? {
        if (loadListener == null) {
            loadListener = object : PAGBannerAdLoadListener {
                override fun onError(code: Int, msg: String?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdLoadListener.onError code: $code, message: $msg")
                    val adnwName = adNetworkKey
                    // The Pangle code and message are both sent as a load failure and passed to
                    // the listeners in an AdNetworkError.
                    sendLoadFail(adnwName, code, msg)
                    notifyLoadFail(AdNetworkError(adnwName, code, msg))
                }

                override fun onAdLoaded(adBanner: PAGBannerAd?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdLoadListener.onAdLoaded")
                    // A null ad is ignored, so neither success nor failure is notified for it.
                    adBanner?.let {
                        bannerAd = adBanner
                        bannerView = adBanner.bannerView

                        val nativeAdInfo: AdfurikunNativeAdInfo
                        // The info type follows isBanner, while preload chose the requested size
                        // from isRectangle.
                        if (isBanner()) {
                            nativeAdInfo = AdfurikunBannerAdInfo(this@BannerWorker_Pangle, adNetworkKey, adSlotId)
                        } else {
                            nativeAdInfo = AdfurikunRectangleAdInfo(this@BannerWorker_Pangle, adNetworkKey, adSlotId)
                        }
                        nativeAdInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        notifyLoadSuccess(nativeAdInfo)
                    }
                }
            }
        }
        return loadListener
    }

    private fun getInteractionCallback(): PAGBannerAdInteractionCallback? {
        if (interactionCallback == null) {
            interactionCallback = object : PAGBannerAdInteractionCallback {
                override fun onAdShowed() {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdInteractionCallback.onAdShowed")
                    // The viewable checker is created only until an impression has been recorded;
                    // later onAdShowed calls only log.
                    if (!isImpressionsed()) {
                        createViewableChecker()
                    }
                }

                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdInteractionCallback.onAdClicked")
                    notifyClick()
                }

                override fun onAdDismissed() {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdInteractionCallback.onAdDismissed")
                }

                override fun onAdShowFailed(error: PAGErrorModel) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGBannerAdInteractionCallback.onAdShowFailed errorCode: ${error.errorCode}, errorMessage: ${error.errorMessage}")
                    // Show failures are reported as PLAYER_ITEM_PLAY_FAILURE together with
                    // Pangle's own code and message.
                    notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), error.errorCode, error.errorMessage)
                }
            }
        }
        return interactionCallback
    }

    override fun isPrepared(): Boolean {
        // True as long as a loaded view is held; playing does not clear it, so it stays true after
        // play.
        val isPrepared = (bannerView != null)
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override val adNetworkName: String
        get() {
            return "Pangle"
        }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun play() {
        if (bannerView != null) {
            // The isPlaying guard means the interaction callback is attached only once per playing
            // state.
            if (!isPlaying()) {
                setPlaying(true)
                bannerAd?.let {
                    it.setAdInteractionListener(getInteractionCallback())
                }
            }
        } else {
            // No loaded view, so play fails at once without touching the SDK.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        // A null slot id becomes empty, so one blank check covers both null and blank.
        val slotId = adSlotId?: ""
        if (slotId.isNotBlank()) {
            // getLoadListener assigns the listener before returning it, so this block runs
            // whenever a slot id is set.
            getLoadListener()?.let {
                super.preload()
                // For example, a rectangle worker requests 300x250 and any other requests 320x50.
                val bannerSize = if (isRectangle()) {
                    PAGBannerSize.BANNER_W_300_H_250
                } else {
                    PAGBannerSize.BANNER_W_320_H_50
                }
                PAGBannerAd.loadAd(slotId, PAGBannerRequest(bannerSize), it)
            }
        }
    }
}
