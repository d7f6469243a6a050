/*
 * Loads one native ad by trying ad networks in turn, then shows it inside the parent layout.
 * preload takes the next network entry, builds a worker for it, and on the main thread initializes
 * it and attaches workerListener. If a worker can't be created, fails its parameter check or
 * throws, preload is called again for the next entry; an exhausted list reports NO_AD. A
 * successful load stores nativeAdInfo, which makes isPrepared true, and play then attaches the
 * worker's view and clears that info, so each load backs one play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

class AdfurikunLightNativeAd(activity: Activity, appId: String, width: Int, height: Int) : AdfurikunLightAdBase(activity, appId, width, height, 15) {
    var nativeAdInfo: AdfurikunNativeAdInfo? = null
        internal set
    /**
     * Captures the parent layout at construction; play adds the worker's view into this same
     * layout.
     */
    var nativeAdView: View? = mParentLayout
        internal set

    /**
     * True only from a successful load until the next play or remove, since both set nativeAdInfo
     * to null.
     */
    val isPrepared: Boolean
        get() { return nativeAdInfo != null }

    private var nativeAdLoadListener: AdfurikunNativeAdLoadListener? = null
    private var nativeAdVideoListener: AdfurikunNativeAdVideoListener? = null

    @Synchronized fun play() {
        play(null)
    }

    /**
     * A null adInfo does nothing here: no error is posted and loading is left as it is.
     */
    @Synchronized override fun preload(adInfo: AdInfo?) {
        adInfo?.let {
            // Built on the first call and reused by the recursive calls below, so each retry draws
            // from the same list.
            if (mAdInfoDetailArray == null) mAdInfoDetailArray = createRandomWeightAdInfoDetails(it)

            // The list is used up: loading is cleared, NO_AD is posted and this ad leaves the
            // concurrent loading queue.
            val adInfoDetail = nextAdInfoDetail(mAdInfoDetailArray) ?: run {
                loading = false
                postLoadError(AdfurikunMovieError.MovieErrorType.NO_AD)
                NativeLoadingConcurrentHandler.removeQueue(this)
                return
            }

            val nwKey = adInfoDetail.adNetworkKey

            LogUtil.debug_w("adfurikun", "作成対象: $nwKey")

            val nativeAdWorker = LightAdWorker.createWorker(nwKey, 1)
            // A missing worker or a failed parameter check moves straight on to the next entry, on
            // the current thread.
            if (nativeAdWorker == null || nativeAdWorker.isCheckParams(adInfoDetail.convertParamToBundle()) == false) {
                LogUtil.detail_i("adfurikun", "作成できない: $nwKey")
                // Try the next ad network
                preload(mGetInfo?.adInfo)
                return
            }

            // Set before init runs, so onLoadFail's network check and play both act on this
            // worker.
            mWorker = nativeAdWorker

            // Worker setup runs on the main thread. An exception there moves on to the next
            // network.
            AdfurikunSdk.mainThreadHandler?.post {
                try {
                    adInfoDetail.let { detail ->
                        nativeAdWorker.init(detail, mGetInfo, appId, mUserAgent, adType, width, height)
                        nativeAdWorker.setAddCustomEventsBundle(mAdCustomEvent)

                        // The getter builds the listener on demand, so the worker gets a non-null
                        // listener even after remove cleared it.
                        nativeAdWorker.nativeAdLoadListener = workerListener
                        // Passes the video listener as it stands at preload time; one set later is
                        // not given to this worker here.
                        nativeAdWorker.nativeAdPlayListener = nativeAdVideoListener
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
     * Clears listeners and the loaded info after the base cleanup, so isPrepared becomes false.
     */
    @Synchronized override fun remove() {
        super.remove()

        nativeAdLoadListener = null
        workerListener = null
        nativeAdVideoListener = null

        nativeAdInfo = null
    }

    /**
     * Created on first read and shared by every worker this instance preloads; setting it to null
     * only forces a new one on the next read.
     */
    private var workerListener: NativeAdWorker.WorkerListener? = null
        get() {
            if (field == null) {
                field = object: NativeAdWorker.WorkerListener {
                    override fun onLoadSuccess(nativeAdInfo: AdfurikunNativeAdInfo?) {
                        loading = false
                        this@AdfurikunLightNativeAd.nativeAdInfo = nativeAdInfo
                        this@AdfurikunLightNativeAd.postLoadSuccess(nativeAdInfo)
                        NativeLoadingConcurrentHandler.removeQueue(this@AdfurikunLightNativeAd)
                    }
                    override fun onLoadFail(movieError: AdNetworkError?) {
                        // When isTargetAdNetwork accepts the failing worker's key, the load moves
                        // on to the next entry; otherwise it stops and the error joins
                        // mADNWErrorList for the report.
                        if (isTargetAdNetwork(mWorker?.getAdNetworkKey())) {
                            preload(mGetInfo?.adInfo)
                            return
                        }
                        loading = false
                        movieError?.let {
                            mADNWErrorList?.add(it)
                        }
                        this@AdfurikunLightNativeAd.postLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
                        NativeLoadingConcurrentHandler.removeQueue(this@AdfurikunLightNativeAd)
                    }
                }
            }
            return field
        }

    /**
     * A missing load listener is only logged; loading still proceeds and results are dropped at
     * post time.
     */
    @Synchronized fun load() {
        if (nativeAdLoadListener == null) {
            LogUtil.debug_severe("AdfurikunNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener.")
        }
        if (!firstLoad()) {
            postLoadError(AdfurikunMovieError.MovieErrorType.LOADING)
        }
    }

    /**
     * Hands the video listener to the given worker only when both are non-null.
     */
    internal fun prepareWorkerOnly(nativeAdWorker: NativeAdWorker?) {
        nativeAdVideoListener?.let { listener ->
            nativeAdWorker?.let { worker ->
                worker.setAdfurikunNativeAdVideoListener(listener)
            }
        }
    }

    /**
     * Runs on the main thread; without loaded info nothing is shown, but the info is still cleared
     * afterwards.
     */
    @Synchronized fun play(customParams: MutableMap<String, String>?) {
        if (nativeAdVideoListener == null) {
            LogUtil.debug_severe("AdfurikunNativeAdVideoListener is null. Please call to setAdfurikunNativeAdVideoListener.")
        }
        AdfurikunSdk.mainThreadHandler?.post {
            nativeAdInfo?.let { nativeAdInfo ->
                mParentLayout?.removeAllViews()
                mWorker?.let { common ->
                    setLayoutParams()
                    common.setup(width, height)

                    val nativeView = common.adView
                    // A view that already has a parent is not added again, because Android's
                    // addView throws for a child that has a parent.
                    if (nativeView != null && nativeView.parent == null) {
                        common.setVimpTargetView(mParentLayout)
                        mParentLayout?.addView(nativeView)
                    }

                    common.setupCustomParams(customParams)

                    common.play()
                }
            }
            nativeAdInfo = null
        }
    }

    /**
     * The listener is read when the posted block runs, so one cleared by remove before then gets
     * no callback.
     */
    private fun postLoadSuccess(nativeAdInfo: AdfurikunNativeAdInfo?) {
        AdfurikunSdk.mainThreadHandler?.post {
            nativeAdLoadListener?.onNativeAdLoadFinish(nativeAdInfo, appId)
        }
    }

    /**
     * Every error report carries the network errors collected so far in mADNWErrorList.
     */
    private fun postLoadError(errorType: AdfurikunMovieError.MovieErrorType) {
        AdfurikunSdk.mainThreadHandler?.post {
            nativeAdLoadListener?.onNativeAdLoadError(AdfurikunMovieError(errorType, mADNWErrorList), appId)
        }
    }

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunNativeAdLoadListener) {
        this.nativeAdLoadListener = listener
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunNativeAdVideoListener) {
        this.nativeAdVideoListener = listener
    }
}
