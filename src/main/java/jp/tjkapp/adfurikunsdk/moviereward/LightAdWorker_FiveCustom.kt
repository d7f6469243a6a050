/*
 * Wraps a Five native ad for the light-ad worker framework. initWorker reads app_id and slot_id
 * from sDKParams and initializes the shared FiveAd SDK once. preload resets the retry count and
 * calls tryLoad, which either posts loadAd to the main thread or, while the SDK or slot is not
 * ready, reschedules itself through retryLoad every 3 seconds until the timeout. loadAd builds a
 * fresh FiveAdNative and attaches load and view-event listeners that are created once and reused;
 * their callbacks turn results into ad info for notifyLoadSuccess and playback events into start,
 * click, finish and failure notifications.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.elvovia.ad.CreativeType
import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.elvovia.ad.FiveAdErrorCode
import com.elvovia.ad.FiveAdFormat
import com.elvovia.ad.FiveAdInterface
import com.elvovia.ad.FiveAdLoadListener
import com.elvovia.ad.FiveAdNative
import com.elvovia.ad.FiveAdState
import com.elvovia.ad.FiveAdViewEventListener

import java.util.EnumSet

/**
 * adNetworkKey is carried by every AdNetworkError and ad info object this worker builds.
 */
internal class LightAdWorker_FiveCustom(override val adNetworkKey: String) : LightAdWorker() {

    /**
     * Set only in initWorker once app_id is present; tryLoad treats null or blank as not ready and
     * retries instead of loading.
     */
    private var slotId: String? = null

    /**
     * Replaced on every loadAd; its state drives isPrepared and the guard in tryLoad against
     * starting a second load.
     */
    private var fiveAdNative: FiveAdNative? = null
    /**
     * Both listeners are created on first use by their getters, shared by every later
     * FiveAdNative, and cleared by destroy.
     */
    private var loadListener: FiveAdLoadListener? = null
    private var viewEventListener: FiveAdViewEventListener? = null

    override val adNetworkName: String
        get() = "FiveCustom"

    override val isProvideTestMode: Boolean
        get() = true

    override val adView: View?
        get() = null

    override fun changeAdSize(width: Int, height: Int) {}

    override fun destroy() {
        super.destroy()
        fiveAdNative = null
        loadListener = null
        viewEventListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        // Without an application context the method returns before reading anything, including
        // package_name.
        val context = AdfurikunSdk.appContext ?: return

        val appKey = sDKParams?.getString("app_id")
        if (appKey == null) {
            LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. app_id is empty")
        } else {
            slotId = sDKParams?.getString("slot_id")
            // isBlank rejects both the empty string and whitespace-only ids.
            if (slotId == null || slotId!!.isBlank()) {
                LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. slot_id is empty")
            } else if (!FiveAd.isInitialized()) {
                val confFive = FiveAdConfig(appKey)
                confFive.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                // The config and test-mode flag go to AdNetworkSetting.setFive before initialize,
                // so those settings take effect at initialization.
                AdNetworkSetting.setFive(confFive, mIsTestMode)
                FiveAd.initialize(context, confFive)
                mSdkVersion = FiveAd.getSingleton().version.toString()
                LogUtil.debug("adfurikun", "${logTag()}: >>>>>> sdk_version:$mSdkVersion")
            }
        }

        // Reached on every path past the context check, even when app_id or slot_id is missing.
        setPackageName(sDKParams?.getString("package_name"))
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FIVE)
    }

    override fun isPrepared(): Boolean {
        // Only LOADED counts; a null ad yields false because null never equals LOADED.
        val is_prepared = fiveAdNative?.state == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $is_prepared")
        return is_prepared
    }

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun preload() {
        // Resets the counter that tryLoad's timeout uses, so each preload gets a full retry
        // window.
        setVideoRetryCount(0)
        tryLoad()
    }

    override fun play() {

    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    private fun loadAd() {
        AdfurikunSdk.appContext?.let { context ->
            fiveAdNative = FiveAdNative(context, slotId)
            fiveAdNative?.apply {
                setLoadListener(getLoadListener())
                setViewEventListener(getViewEventListener())
                loadAdAsync()
            }
        }
    }

    private fun tryLoad() {
        // With no current activity tryLoad returns silently: no retry is scheduled and no failure
        // is reported.
        if (AdfurikunSdk.currentActivity == null) {
            return
        }
        if (FiveAd.isInitialized() && slotId != null && !slotId!!.isBlank()) {
            // A missing ad counts as NOT_LOADED, so the first preload starts a load.
            val state = fiveAdNative?.state ?: FiveAdState.NOT_LOADED
            // LOADING or LOADED means a request is already running or done, so repeated preloads
            // start nothing new.
            if (state != FiveAdState.LOADING && state != FiveAdState.LOADED) {
                try {
                    // loadAd runs later on the main thread; if mainThreadHandler is null nothing
                    // is posted and no failure is reported.
                    AdfurikunSdk.mainThreadHandler?.post {
                        loadAd()
                    }
                } catch (e: Exception) {
                    notifyLoadFail(AdNetworkError(adNetworkKey))
                }
            }
            return
        }
        // SDK not ready or slot missing: retry every 3 seconds until the timeout is reached
        if (currentRetryCount * 3000L >= getTimeOut() * 1000L) {
            notifyLoadFail(AdNetworkError(adNetworkKey))
            LogUtil.detail("adfurikun", "${logTag()}: Retry Time Out")
        } else {
            setVideoRetryCount(currentRetryCount + 1)
            AdfurikunSdk.mainThreadHandler?.postDelayed({ retryLoad() }, 3000L)
            LogUtil.detail("adfurikun", "${logTag()}: !isInitialized() Retry")
        }
    }

    private fun getLoadListener(): FiveAdLoadListener {
        if (loadListener == null) {
            loadListener = object : FiveAdLoadListener {
                override fun onFiveAdLoad(f: FiveAdInterface) {
                    val slotId = f.slotId
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdLoadListener.onFiveAdLoad slotId:$slotId")
                    // isNativeAd chooses the info type; both kinds wrap this worker and the
                    // current fiveAdNative in FiveParts.
                    if (isNativeAd()) {
                        val nativeAdInfo = AdfurikunNativeAdInfo(
                                null,
                                adNetworkKey,
                                slotId,
                                FiveParts(worker = this@LightAdWorker_FiveCustom, fiveAdNative = fiveAdNative))

                        // MOVIE and IMAGE map to their media types, and any other creative type is
                        // reported as Unknown.
                        nativeAdInfo.mediaTypeStatus = when (f.creativeType) {
                            CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                            CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                            else -> AdNetworkWorkerCommon.MediaType.Unknown.name
                        }
                        notifyLoadSuccess(nativeAdInfo)
                    } else {
                        val rectangleAdInfo = AdfurikunRectangleAdInfo(
                                null,
                                adNetworkKey,
                                slotId,
                                FiveParts(worker = this@LightAdWorker_FiveCustom, fiveAdNative = fiveAdNative))
                        notifyLoadSuccess(rectangleAdInfo)
                    }
                }

                override fun onFiveAdLoadError(f: FiveAdInterface, error: FiveAdErrorCode) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdLoadListener.onFiveAdLoadError slotId:" + f.slotId + ", errorCode: " + error.value)
                    // The error is reported only if the current ad is not LOADED, so a late error
                    // after a successful load does not turn it into a failure.
                    if (fiveAdNative?.state != FiveAdState.LOADED) {
                        notifyLoadFail(AdNetworkError(adNetworkKey, error.value))
                    }
                }
            }
        }
        return loadListener as FiveAdLoadListener
    }

    private fun getViewEventListener(): FiveAdViewEventListener {
        if (viewEventListener == null) {
            viewEventListener = object : FiveAdViewEventListener {
                override fun onFiveAdStart(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdStart: slotId:" + f.slotId)
                    // Start and view-through notifications are suppressed while isNotifyBlocked is
                    // true.
                    if (!isNotifyBlocked()) {
                        notifyStart()
                    }
                }

                override fun onFiveAdImpression(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdImpression")
                    // The viewable checker is created on impression, and pause and resume then
                    // stop and start it.
                    createViewableChecker()
                }

                override fun onFiveAdClick(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdPause(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdPause")
                }

                override fun onFiveAdResume(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdResume")
                }

                override fun onFiveAdViewThrough(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdViewThrough")
                    if (!isNotifyBlocked()) {
                        notifyPlayFinish(true)
                    }
                }

                override fun onFiveAdViewError(f: FiveAdInterface, error: FiveAdErrorCode) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdViewError slotId:" + f.slotId + ", errorCode:" + error.value)
                    // Playback errors go through notifyLoadFail, the same path that load failures
                    // take.
                    notifyLoadFail(AdNetworkError(adNetworkKey, error.value))
                }

                override fun onFiveAdClose(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdClose")
                }

                override fun onFiveAdReplay(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdReplay")
                    // A replay marks the ad as ready to play again.
                    setPlayReady(true)
                }

                override fun onFiveAdStall(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${logTag()}: FiveAdViewEventListener.onFiveAdRecover")
                }
            }
        }
        return viewEventListener as FiveAdViewEventListener
    }

    private fun retryLoad() {
        // mIsLoading is cleared before tryLoad runs again on each delayed retry.
        mIsLoading = false
        tryLoad()
    }
}
