/*
 * Loads and shows one rectangle ad by the same chain as the native ad: preload walks the network
 * entries, retrying with the next one when a worker can't be created, validated or initialized,
 * and posts NO_AD when none are left. The shared workerListener stores a successful result as
 * rectangleAdInfo and reports it, while play attaches the worker's view to the parent layout and
 * clears the info. Unlike the native ad, preload here is not synchronized, and the worker is
 * created from the network key alone.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

class AdfurikunLightRectangle(activity: Activity, appId: String, width: Int, height: Int) : AdfurikunLightAdBase(activity, appId, width, height, 17) {
    var rectangleAdInfo: AdfurikunRectangleAdInfo? = null
        internal set
    /**
     * Holds the parent layout from construction; play places the worker's view inside it.
     */
    var rectangleView: View? = mParentLayout
        internal set

    /**
     * True from a successful load of a rectangle result until play or remove clears it.
     */
    val isPrepared: Boolean
        get() { return rectangleAdInfo != null }

    private var rectangleLoadListener: AdfurikunRectangleLoadListener? = null
    private var rectangleVideoListener: AdfurikunRectangleVideoListener? = null

    @Synchronized fun play() {
        play(null)
    }

    /**
     * A null adInfo returns without posting anything or changing loading.
     */
    override fun preload(adInfo: AdInfo?) {
        adInfo?.let {
            // Created once and kept for the recursive retries, which keep drawing from it.
            if (mAdInfoDetailArray == null) mAdInfoDetailArray = createRandomWeightAdInfoDetails(it)

            // No entry left: loading is reset, NO_AD goes to the listener and the queue entry is
            // dropped.
            val adInfoDetail = nextAdInfoDetail(mAdInfoDetailArray) ?: run {
                loading = false
                postLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                NativeLoadingConcurrentHandler.removeQueue(this)
                return
            }

            val nwKey = adInfoDetail.adNetworkKey

            LogUtil.debug_w("adfurikun", "作成対象: $nwKey")

            val nativeAdWorker = LightAdWorker.createWorker(adInfoDetail.adNetworkKey)
            // Failure to build or validate a worker tries the next entry right away on this
            // thread.
            if (nativeAdWorker == null || nativeAdWorker.isCheckParams(adInfoDetail.convertParamToBundle()) == false) {
                LogUtil.detail_i("adfurikun", "作成できない: $nwKey")
                // Try the next ad network
                preload(mGetInfo?.adInfo)
                return
            }

            // Recorded before init, so later failure checks and play use this worker.
            mWorker = nativeAdWorker

            // Exceptions during worker setup move the load on to the next network.
            AdfurikunSdk.mainThreadHandler?.post {
                try {
                    adInfoDetail.let { detail ->
                        nativeAdWorker.init(detail, mGetInfo, appId, mUserAgent, adType, width, height)
                        nativeAdWorker.setAddCustomEventsBundle(mAdCustomEvent)

                        // Reading workerListener builds it if needed, so a cleared listener is
                        // replaced here.
                        nativeAdWorker.rectangleLoadListener = workerListener
                        // Only the video listener set at this moment reaches the worker.
                        nativeAdWorker.rectanglePlayListener = rectangleVideoListener
                        nativeAdWorker.preload()

                        LogUtil.detail_i("adfurikun", "作成した: $nwKey")
                    }
                } catch (e: Exception) {
                    preload(mGetInfo?.adInfo)
                }
            }
        }
    }

    /**
     * After the base cleanup, drops both listeners and the loaded info.
     */
    @Synchronized override fun remove() {
        super.remove()

        rectangleLoadListener = null
        workerListener = null
        rectangleVideoListener = null

        rectangleAdInfo = null
    }

    /**
     * Built lazily on first read and reused for each worker; nulling it only makes the next read
     * build a fresh one.
     */
    private var workerListener: NativeAdWorker.WorkerListener? = null
        get() {
            if (field == null) {
                field = object : NativeAdWorker.WorkerListener {
                    override fun onLoadSuccess(nativeAdInfo: AdfurikunNativeAdInfo?) {
                        loading = false
                        // A result of any other type becomes null, so isPrepared stays false and
                        // the listener receives null.
                        val rectangleInfo = nativeAdInfo as? AdfurikunRectangleAdInfo
                        rectangleAdInfo = rectangleInfo
                        postLoadSuccess(rectangleInfo)
                        NativeLoadingConcurrentHandler.removeQueue(this@AdfurikunLightRectangle)
                    }
                    override fun onLoadFail(movieError: AdNetworkError?) {
                        // An accepted network key means trying the next entry; otherwise the load
                        // ends with LOADING and the error is kept.
                        if (isTargetAdNetwork(mWorker?.getAdNetworkKey())) {
                            preload(mGetInfo?.adInfo)
                            return
                        }
                        loading = false
                        movieError?.let {
                            mADNWErrorList?.add(it)
                        }
                        postLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
                        NativeLoadingConcurrentHandler.removeQueue(this@AdfurikunLightRectangle)
                    }
                }
            }
            return field
        }

    /**
     * Only logs a missing load listener; firstLoad returning false posts a LOADING error instead.
     */
    @Synchronized fun load() {
        if (rectangleLoadListener == null) {
            LogUtil.debug_severe("AdfurikunRectangleLoadListener is null. Please call to setAdfurikunRectangleLoadListener.")
        }
        if (!firstLoad()) {
            postLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
        }
    }

    /**
     * Posted to the main thread; when no info is loaded nothing is shown, but rectangleAdInfo is
     * cleared anyway.
     */
    @Synchronized fun play(customParams: MutableMap<String, String>?) {
        if (rectangleVideoListener == null) {
            LogUtil.debug_severe("AdfurikunRectangleVideoListener is null. Please call to setAdfurikunRectangleVideoListener.")
        }
        AdfurikunSdk.mainThreadHandler?.post {
            rectangleAdInfo?.let {
                mParentLayout?.removeAllViews()
                mWorker?.let { common ->
                    setLayoutParams()
                    common.setup(width, height)

                    val nativeView = common.adView
                    // Skips adding a view that already has a parent, which Android's addView would
                    // reject with an exception.
                    if (nativeView != null && nativeView.parent == null) {
                        common.setVimpTargetView(mParentLayout)
                        mParentLayout?.addView(nativeView)
                    }

                    common.setupCustomParams(customParams)

                    common.play()
                }
            }
            rectangleAdInfo = null
        }
    }

    /**
     * Runs on the main thread and reads the listener only when it executes.
     */
    private fun postLoadSuccess(nativeAdInfo: AdfurikunRectangleAdInfo?) {
        AdfurikunSdk.mainThreadHandler?.post {
            rectangleLoadListener?.onRectangleLoadFinish(nativeAdInfo, appId)
        }
    }

    /**
     * The reported error includes every network error gathered in mADNWErrorList.
     */
    private fun postLoadError(errorType: AdfurikunMovieError.MovieErrorType) {
        AdfurikunSdk.mainThreadHandler?.post {
            rectangleLoadListener?.onRectangleLoadError(AdfurikunMovieError(errorType, mADNWErrorList), appId)
        }
    }

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener) {
        this.rectangleLoadListener = listener
    }

    fun setAdfurikunRectangleVideoListener(listener: AdfurikunRectangleVideoListener) {
        this.rectangleVideoListener = listener
    }
}
