/*
 * Runs an AMoAd native main-video ad for the worker framework. initWorker needs the app context
 * and a non-blank "sid" option. It takes the AMoAd view manager, prepares the ad for that sid, and
 * creates a main video view tagged with MAIN_VIDEO_TAG. preload posts work to the main thread that
 * renders the ad into that view and then updates it, with failure and native listeners attached.
 * The isLoaded flag links the calls: preload clears it, a successful image result sets it, and
 * isPrepared and setup both read it. The video listener turns playback start and completion into
 * movie notifications, each guarded by a flag so it fires only once.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.amoad.AMoAdNativeFailureListener
import com.amoad.AMoAdNativeListener
import com.amoad.AMoAdNativeMainVideoView
import com.amoad.AMoAdNativeViewManager

class NativeAdWorker_AmoAd(private val adNetworkKey: String) : NativeAdWorker() {
    private var sid: String? = null
    private var viewManager: AMoAdNativeViewManager? = null
    private var mainVideoView: AMoAdNativeMainVideoView? = null
    private var nativeListener: AMoAdNativeListener? = null
    private var failureListener: AMoAdNativeFailureListener? = null
    private var videoListener: AMoAdNativeMainVideoView.Listener? = null

    /**
     * Reset at the start of each posted preload and set true only by a successful image result;
     * isPrepared and setup read it.
     */
    private var isLoaded = false

    companion object {
        /**
         * The same tag is set on the video view and passed to renderAd and updateAd, which ties
         * the view to the rendered ad slot.
         */
        private const val MAIN_VIDEO_TAG = "AMoAdNativeViewMainVideo"
    }

    /**
     * Replaces the view's layout params; for example 320x180 becomes FrameLayout.LayoutParams(320,
     * 180). This does nothing before init or after destroy.
     */
    override fun changeAdSize(width: Int, height: Int) {
        mainVideoView?.let {
            it.layoutParams = FrameLayout.LayoutParams(width, height)
        }
    }

    override fun destroy() {
        super.destroy()
        viewManager = null
        // The view is emptied and its listener detached before the reference is dropped.
        mainVideoView?.removeAllViews()
        mainVideoView?.setListener(null)
        mainVideoView = null
        nativeListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: AfiO init")
        // When the app context is null, the whole init is skipped without a report, so sid stays
        // null and preload later does nothing.
        AdfurikunSdk.appContext?.let { context ->
            sid = getOptions()?.getString("sid")
            sid.let {
                if (!it.isNullOrBlank()) {
                    // Any exception from preparing the ad or creating the view is reported as an
                    // invalid sid.
                    try {
                        AdNetworkSetting.setAmoAd(mIsTestMode)
                        viewManager = AMoAdNativeViewManager.getInstance(context)
                        viewManager?.prepareAd(sid, true, true)

                        mainVideoView = AMoAdNativeMainVideoView(context)
                        mainVideoView?.tag = MAIN_VIDEO_TAG
                        mainVideoView?.setListener(getVideoListener())

                        // The SDK version string is fixed here rather than read from the library.
                        mSdkVersion = "5.2.22"
                        LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
                    } catch (e: Exception) {
                        ("${logPrefix()}: init is failed. sid is invalid").let { msg ->
                            LogUtil.debug("adfurikun", msg)
                            reportSevere(msg)
                        }
                    }
                } else {
                    ("${logPrefix()}: init is failed. sid is empty").let { msg ->
                        LogUtil.debug("adfurikun", msg)
                        reportSevere(msg)
                    }
                }
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(
            options,
            AdfurikunAdNetwork.AdNetwork.AMOAD
        )
    }

    override fun preload() {
        // Does nothing when sid is null or blank, or when viewManager was never obtained.
        sid?.let {
            if (it.isNotBlank()) {
                viewManager?.let { viewManager ->
                    AdfurikunSdk.mainThreadHandler?.post {
                        super.preload()
                        isLoaded = false
                        // Renders into mainVideoView under MAIN_VIDEO_TAG with the failure and
                        // native listeners, then asks the manager to update that slot.
                        viewManager.renderAd(sid, MAIN_VIDEO_TAG, mainVideoView, getFailureListener(), getNativeListener(), null, null)
                        viewManager.updateAd(sid, MAIN_VIDEO_TAG)
                    }
                }
            }
        }
    }

    private fun getFailureListener(): AMoAdNativeFailureListener {
        if (failureListener == null) {
            // Created once and cached; every failure becomes a load failure that carries only the
            // network key.
            failureListener = AMoAdNativeFailureListener { _, _, _ ->
                LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeFailureListener.onFailure")
                notifyLoadFail(AdNetworkError(adNetworkKey))
            }
        }
        return failureListener as AMoAdNativeFailureListener
    }

    private fun getNativeListener(): AMoAdNativeListener {
        if (nativeListener == null) {
            nativeListener = object : AMoAdNativeListener {
                override fun onClicked(sid: String, tag: String, templateView: View) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeListener.onClicked")
                    notifyClick()
                }

                override fun onIconReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeListener.onIconReceived")
                }

                override fun onImageReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeListener.onImageReceived : ${result.name}")
                    // Only the first image result decides the load outcome
                    if (!isLoaded) {
                        // On success, info with the sid and media type Movie is reported and
                        // isLoaded turns true. On failure, the result name is sent and reported,
                        // and isLoaded stays false, so a later image result is still evaluated.
                        if (AMoAdNativeListener.Result.Success == result) {
                            val info = AdfurikunNativeAdInfo(this@NativeAdWorker_AmoAd, adNetworkKey, sid)
                            info.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Movie.name
                            notifyLoadSuccess(info)
                            isLoaded = true
                        } else {
                            sendLoadFail(adNetworkKey, result = result.name)
                            notifyLoadFail(AdNetworkError(adNetworkKey, result = result.name))
                            isLoaded = false
                        }
                    }
                }

                override fun onReceived(sid: String, tag: String, templateView: View, result: AMoAdNativeListener.Result) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeListener.onReceived : ${result.name}")
                    // Only a failed result acts here; success is left to onImageReceived, which
                    // decides readiness.
                    if (AMoAdNativeListener.Result.Success != result) {
                        sendLoadFail(adNetworkKey, result = result.name)
                        notifyLoadFail(AdNetworkError(adNetworkKey, result = result.name))
                    }
                }
            }
        }
        return nativeListener as AMoAdNativeListener
    }

    private fun getVideoListener(): AMoAdNativeMainVideoView.Listener {
        if (videoListener == null) {
            videoListener = object : AMoAdNativeMainVideoView.Listener {
                override fun onComplete(amoadNativeMainVideoView: AMoAdNativeMainVideoView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeMainVideoViewListener.onComplete")
                    // The movie-finished flag keeps repeated completion callbacks from notifying
                    // more than once.
                    if (!isMovieFinishNotified()) {
                        notifyMovieFinish(true)
                        setMovieFinishNotified(true)
                    }
                }

                override fun onFailed(amoadNativeMainVideoView: AMoAdNativeMainVideoView) {
                    LogUtil.debug("adfurikun", "$adNetworkKey: AMoAdNativeMainVideoViewListener.onComplete")
                    // A playback failure is reported as a load failure with only the network key.
                    notifyLoadFail(AdNetworkError(adNetworkKey))
                }

                override fun onStart(amoadNativeMainVideoView: AMoAdNativeMainVideoView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdNativeMainVideoViewListener.onStart")
                    // mIsPlaying makes the start notification fire once, even if playback starts
                    // again.
                    if (!mIsPlaying) {
                        notifyMovieStart()
                        mIsPlaying = true
                    }
                }
            }
        }
        return videoListener as AMoAdNativeMainVideoView.Listener
    }

    override fun isPrepared(): Boolean {
        // True only when the video view exists and a successful image result has arrived since the
        // last preload.
        val ret = mainVideoView?.let { isLoaded } ?: false
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun setup(width: Int, height: Int) {
        // Sizes requested before a successful load are ignored, not stored for later.
        if (isLoaded) {
            mainVideoView?.let {
                it.layoutParams = FrameLayout.LayoutParams(width, height)
            }
        }
    }

    override fun isProvideTestMode(): Boolean {
        // AMoAd reports no test mode support, although init passes mIsTestMode to
        // AdNetworkSetting.setAmoAd.
        return false
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String? {
        return "AmoAd"
    }

    override fun getNativeAdView(): View? {
        // Returns the video view whether or not an ad has loaded, and null before init or after
        // destroy.
        return mainVideoView
    }
}
