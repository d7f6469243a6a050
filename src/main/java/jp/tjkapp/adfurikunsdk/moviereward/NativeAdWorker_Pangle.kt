/*
 * Wraps the Pangle native ad SDK as a native ad worker. initWorker reads appid and ad_slot_id,
 * initializes the SDK and records its version, and preload then requests an ad for that slot. The
 * load listener stores the returned ad and builds a frame layout holding the ad's media view. It
 * registers that layout for clicks and impressions and reports success with the ad's title,
 * description and media type, after which getNativeAdView returns the layout. The listener objects
 * are created on first use and cached until destroy clears them, along with the ad and the layout.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest

internal open class NativeAdWorker_Pangle(adNetworkKey: String) : NativeAdWorker() {
    private val adNetworkKey: String = adNetworkKey
    /**
     * Set as soon as the SDK hands back a non-null ad. isPrepared checks only this field.
     */
    private var nativeAd: PAGNativeAd? = null
    /**
     * The container built for each loaded ad, and the view returned to callers.
     */
    private var adLayout: FrameLayout? = null
    /**
     * The ad_slot_id option. preload does nothing while it is null or blank.
     */
    private var spotId: String? = null
    private var loadListener: PAGNativeAdLoadListener? = null
    private var interactionCallback: PAGNativeAdInteractionCallback? = null

    override fun destroy() {
        super.destroy()
        // Clearing the cached listeners makes the next load create new listener instances.
        this.loadListener = null
        this.interactionCallback = null
        this.nativeAd = null
        // The media view is removed from the layout before the layout reference is dropped.
        this.adLayout?.removeAllViews()
        this.adLayout = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        val context = AdfurikunSdk.appContext

        if (context != null) {
            val appId: String? = this.getOptions()?.getString("appid")

            // appid is required. Without it the failure is reported as severe and no SDK setup or
            // version read happens.
            appId?.let {
                this.spotId = this.getOptions()?.getString("ad_slot_id")

                // A blank slot id is reported as severe and skips SDK init, but the SDK version
                // below is still read.
                if (this.spotId.isNullOrBlank()) {
                    val errMsg = "${logPrefix()}: init is failed. ad_slot_id is empty"
                    LogUtil.debug_e("adfurikun", errMsg)
                    reportSevere(errMsg)
                } else {
                    val builder = PAGConfig.Builder().apply {
                        this.appId(it)
                        this.useTextureView(true)
                    }
                    // AdNetworkSetting adjusts the builder for the worker's test mode before build
                    // fixes the config.
                    AdNetworkSetting.setPangle(builder, this.mIsTestMode)
                    val config = builder.build()

                    // Init runs through a callback that only logs, so preload neither waits for it
                    // nor checks its result.
                    PAGSdk.init(context, config, object : PAGSdk.PAGInitCallback {
                        override fun success() {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.success")
                        }

                        override fun fail(code: Int, message: String?) {
                            LogUtil.debug("adfurikun", "${logPrefix()}: PAGInitCallback.fail code: $code, message: $message")
                        }

                    })
                }

                // A null version is stored as an empty string.
                mSdkVersion = PAGSdk.getSDKVersion() ?: ""
                LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
            } ?: run {
                val errMsg = "${logPrefix()}: init is failed. app_id is empty"
                LogUtil.debug_e("adfurikun", errMsg)
                reportSevere(errMsg)
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.PANGLE)
    }

    private fun getLoadListener(): PAGNativeAdLoadListener? {
        if (this.loadListener == null) {
            this.loadListener = object : PAGNativeAdLoadListener {
                // Load errors pass the SDK's code and message to both the error report and the
                // failure notification.
                override fun onError(code: Int, message: String?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: PAGNativeAdLoadListener.onError code:$code, message:$message")
                    sendLoadError(getAdNetworkKey(), code, message)
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), code, message))
                }

                override fun onAdLoaded(nativeAd: PAGNativeAd?) {
                    val tag = "${logPrefix()}: PAGNativeAdLoadListener.onAdLoaded"
                    LogUtil.debug("adfurikun", tag)
                    if (nativeAd != null) {
                        // The ad is stored before its data is checked.
                        this@NativeAdWorker_Pangle.nativeAd = nativeAd
                        val adData = nativeAd.nativeAdData
                        if (adData != null) {
                            val nativeAdInfo = AdfurikunNativeAdInfo(this@NativeAdWorker_Pangle, getAdNetworkKey(), spotId, adData.title, adData.description)
                            val context = AdfurikunSdk.appContext

                            // Without an app context no layout is built, but success is still
                            // reported below.
                            if (context != null) {
                                this@NativeAdWorker_Pangle.adLayout = FrameLayout(context)
                                this@NativeAdWorker_Pangle.adLayout?.let {
                                    it.removeAllViews()
                                    val clickableViews = ArrayList<View>()
                                    // The layout itself is the only view registered as clickable.
                                    clickableViews.add(it)

                                    // Video media is tagged Movie, and every other media type is
                                    // tagged Image.
                                    if (adData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
                                        nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                                    } else {
                                        nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                    }
                                    it.addView(adData.mediaView)
                                    nativeAd.registerViewForInteraction(it, clickableViews, null, null, getInteractionCallback())
                                }
                            }

                            notifyLoadSuccess(nativeAdInfo)
                            return
                        }
                    }
                    // Reached when the ad or its data is null. It is reported as a failure without
                    // an error code.
                    LogUtil.debug("adfurikun", "${tag} failed")
                    sendLoadFail(getAdNetworkKey())
                    notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                }

            }
        }
        return this.loadListener
    }

    private fun getInteractionCallback(): PAGNativeAdInteractionCallback? {
        // Built on first use and shared by every ad registered until destroy clears it.
        if (this.interactionCallback == null) {
            this.interactionCallback = object : PAGNativeAdInteractionCallback {
                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "${logPrefix()} PAGNativeAdInteractionListener.onAdClicked")
                    notifyClick()
                }

                override fun onAdDismissed() {
                    LogUtil.debug("adfurikun", "${logPrefix()} PAGNativeAdInteractionListener.onAdDismissed")
                }

                override fun onAdShowed() {
                    LogUtil.debug("adfurikun", "${logPrefix()} PAGNativeAdInteractionListener.onAdShowed")
                    // The viewability checker is started only while no impression has been
                    // counted, so later onAdShowed calls do not start another.
                    if (!isImpressionsed()) {
                        this@NativeAdWorker_Pangle.createViewableChecker()
                    }
                }
            }
        }
        return this.interactionCallback
    }

    override fun isPrepared(): Boolean {
        // Returns true from the moment a non-null ad arrives, even if no layout could be built for
        // it.
        val isPrepared = this.nativeAd != null
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }
    /**
     * Every call with a non-blank slot id starts a new request, even when an ad is already held,
     * and onAdLoaded replaces the held ad with the result. A missing or blank slot id, as after a
     * failed init, loads nothing.
     */
    override fun preload() {
        val spotId = this.spotId ?: ""
        if (!spotId.isBlank()) {
            getLoadListener()?.let { loadListener ->
                super.preload()
                PAGNativeAd.loadAd(spotId, PAGNativeRequest(), loadListener)
            }
        }
    }

    override fun getAdNetworkKey(): String {
        return this.adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Pangle"
    }

    override fun getNativeAdView(): View? {
        // Null before the first successful load and after destroy.
        return this.adLayout
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }
}
