/*
 * Wraps the nend native video SDK as a native ad worker. initWorker reads api_key, adspot_id and
 * click_action from the options and builds a loader, and preload asks that loader for an ad. The
 * loader callback stores the returned video and reports success with its title and description.
 * setup then wraps the stored video in a media view sized by the video's orientation, and
 * getNativeAdView hands that view out, while the media view listener turns playback events into
 * start, finish and error notifications. Clickable views must be registered before setup, because
 * only setup reads them.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import net.nend.android.NendAdNativeMediaView
import net.nend.android.NendAdNativeMediaViewListener
import net.nend.android.NendAdNativeVideo
import net.nend.android.NendAdNativeVideoLoader

internal open class NativeAdWorker_Nend(adNetworkKey: String) : NativeAdWorker() {
    private val adNetworkKey: String = adNetworkKey
    private var videoLoader: NendAdNativeVideoLoader? = null
    /**
     * The loaded ad. It is null until the loader reports success and again after destroy, and
     * preload, setup, changeAdSize and isPrepared all branch on it.
     */
    private var nativeVideo: NendAdNativeVideo? = null
    private var mediaView: NendAdNativeMediaView? = null
    private var loaderCallback: NendAdNativeVideoLoader.Callback? = null
    /**
     * The adspot_id option, kept so the load callback can put it into the ad info.
     */
    private var mAdUnitId: String? = null
    private var mediaViewListener: NendAdNativeMediaViewListener? = null
    /**
     * Set by registerClickableViews and read only in setup, so views registered after setup are
     * never attached to the video.
     */
    private var clickableViews: ArrayList<View>? = null

    override fun destroy() {
        super.destroy()

        // The video is deactivated and the loader released before the references are dropped, so
        // the SDK objects are shut down and not just unreferenced.
        this.nativeVideo?.deactivate()
        this.videoLoader?.releaseLoader()

        this.nativeVideo = null
        this.videoLoader = null
        this.mediaView = null

        this.clickableViews = null

    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: nend init")

        val context = AdfurikunSdk.appContext
        if (context != null) {
            val apiKey: String? = this.getOptions()?.getString("api_key")
            this.mAdUnitId = this.getOptions()?.getString("adspot_id")
            val spotId: String? = this.mAdUnitId

            // Both keys are required. A missing or blank one is reported as severe and leaves
            // videoLoader null, so later preload calls load nothing.
            if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
                val errMsg = "${logPrefix()}: init is failed. api_key or spot_id is empty"
                LogUtil.debug("adfurikun", errMsg)
                reportSevere(errMsg)

            } else {
                val clickAction: String? = this.getOptions()?.getString("click_action")
                // Landing-page clicks are chosen only when click_action exactly equals the LP
                // option's integer as text. A missing value or any other value falls back to
                // full-screen.
                val option: NendAdNativeVideo.VideoClickOption = if (clickAction == NendAdNativeVideo.VideoClickOption.LP.intValue().toString()) {
                    NendAdNativeVideo.VideoClickOption.LP
                } else {
                    NendAdNativeVideo.VideoClickOption.FullScreen
                }
                // spotId is non-blank here, and toInt throws NumberFormatException unless it is a
                // plain decimal integer.
                this.videoLoader = NendAdNativeVideoLoader(context, (spotId ?: NendAdNativeVideo.VideoClickOption.FullScreen.intValue().toString()).toInt(), apiKey, option)
            }
        }
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.NEND)
    }

    override fun setup(width: Int, height: Int) {
        val context = AdfurikunSdk.appContext

        if (context != null) {
            // Does nothing until a video has loaded. Each call builds a new media view that
            // replaces any earlier one.
            this.nativeVideo?.let { video ->
                val videoSize = resolveAdSize(width, height, video.videoOrientation)
                val mediaView = NendAdNativeMediaView(context)
                mediaView.layoutParams = FrameLayout.LayoutParams(videoSize[0], videoSize[1], Gravity.CENTER)
                mediaView.setMedia(this.nativeVideo)
                this.clickableViews?.let {
                    video.registerInteractionViews(it)
                }
                mediaView.setMediaViewListener(getMediaViewListener())
                this.mediaView = mediaView
            }
        }
    }

    /**
     * Orientation 1 goes through the 9:16 size conversion and any other value through the 16:9
     * one. Callers read the returned array as [width, height].
     */
    private fun resolveAdSize(width: Int, height: Int, videoOrientation: Int): IntArray {
        val videoSize = when (videoOrientation) {
            1 -> {
                Util.convertNativeAdSize9_16(width, height)
            }
            else -> {
                Util.convertNativeAdSize16_9(width, height)
            }
        }
        return videoSize
    }

    private fun getMediaViewListener(): NendAdNativeMediaViewListener {
        // Created on first use and reused for every media view this worker builds.
        if (this.mediaViewListener == null) {
            this.mediaViewListener = object : NendAdNativeMediaViewListener {
                override fun onCloseFullScreen(mediaView: NendAdNativeMediaView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onCloseFullScreen")
                }

                override fun onCompletePlay(mediaView: NendAdNativeMediaView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onCompletePlay")
                    // Finish is notified only while the movie is not yet marked finished, so a
                    // repeated completion event does not notify twice.
                    if (!this@NativeAdWorker_Nend.isMovieFinished()) {
                        notifyMovieFinish(true)
                        finishPlay(true)
                    }
                }

                // Playback errors are reported through the load-failure path, with no error code.
                override fun onError(errorCode: Int, errorMessage: String) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onError errorCode: $errorCode, errorMessage: $errorMessage")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                }

                override fun onOpenFullScreen(mediaView: NendAdNativeMediaView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onOpenFullScreen")
                }

                override fun onStartPlay(mediaView: NendAdNativeMediaView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onStartPlay")
                    // mIsPlaying makes only the first onStartPlay notify start until the flag is
                    // cleared elsewhere.
                    if (!mIsPlaying){
                        notifyMovieStart()
                        mIsPlaying = true
                    }
                }

                override fun onStopPlay(mediaView: NendAdNativeMediaView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeMediaViewListener.onStopPlay")
                }
            }
        }

        return this.mediaViewListener!!
    }

    private fun getLoaderCallback(): NendAdNativeVideoLoader.Callback {
        if (this.loaderCallback == null) {
            this.loaderCallback = object : NendAdNativeVideoLoader.Callback {
                override fun onFailure(code: Int) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeVideoLoader.Callback.onFailure errorCode: $code")

                    // A failure is reported only while no video is held, so an ad that is already
                    // loaded stays usable.
                    if (nativeVideo == null) {
                        sendLoadFail(getAdNetworkKey(), code)
                        notifyLoadFail(AdNetworkError(getAdNetworkKey(), code))
                    }
                }

                override fun onSuccess(nativeVideo: NendAdNativeVideo) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: NendAdNativeVideoLoader.Callback.onSuccess")

                    // A result is stored when nothing is held yet, or when it carries a video and
                    // so replaces the held one.
                    if (this@NativeAdWorker_Nend.nativeVideo == null || nativeVideo.hasVideo()) {
                        this@NativeAdWorker_Nend.nativeVideo = nativeVideo

                        this@NativeAdWorker_Nend.nativeVideo?.let {
                            // Maps the SDK-wide sound setting onto full-screen muting. Any status
                            // other than ENABLE or DISABLE leaves the SDK default in place.
                            if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.ENABLE) {
                                it.setMutePlayingFullscreen(false)
                            } else if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.DISABLE) {
                                it.setMutePlayingFullscreen(true)
                            }

                            val spotId = mAdUnitId
                            val title = it.titleText
                            val description = it.descriptionText
                            val nativeAdInfo = AdfurikunNativeAdInfo(this@NativeAdWorker_Nend, "6009", spotId, title, description)
                            nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                            notifyLoadSuccess(nativeAdInfo)
                        }
                    }
                }
            }
        }

        return this.loaderCallback!!
    }

    /**
     * Resizes the existing media view with the same orientation rule as setup. It does nothing
     * before a video loads, and before setup it leaves mediaView null.
     */
    override fun changeAdSize(width: Int, height: Int) {
        this.nativeVideo?.let { video ->
            val videoSize = resolveAdSize(width, height, video.videoOrientation)
            this.mediaView?.layoutParams = FrameLayout.LayoutParams(videoSize[0], videoSize[1], Gravity.CENTER)
        }
    }

    override fun preload() {
        // Loading is skipped while a video is held, so a loaded ad is kept until destroy clears
        // it.
        if (this.nativeVideo == null) {
            super.preload()

            this.videoLoader?.loadAd(getLoaderCallback())
        }
    }

    override fun getAdNetworkKey(): String {
        return this.adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Nend"
    }


    override fun getNativeAdView(): View? {
        return this.mediaView
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Returns true as soon as a video is stored, whether or not setup has built its view yet.
     */
    override fun isPrepared(): Boolean {
        if (this.nativeVideo == null) {
            return false
        } else {
            return true
        }
    }

    fun registerClickableViews(clickableViews: ArrayList<View>?) {
        this.clickableViews = clickableViews
    }

    companion object
}
