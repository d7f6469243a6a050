/*
 * Wraps one MovieMediator, built at construction from the app id, ad type and auto-load flag, and
 * forwards load, lifecycle, reward and tracking calls to it. After onDestroy sets the mediator to
 * null, every forwarding call does nothing and the state flags read false. play picks a playable
 * worker from the mediator and starts it. Any failure in play, whether offline, nothing ready or
 * the worker throwing, is reported to both locally stored listeners as PLAYER_ITEM_PLAY_FAILURE.
 * Listeners are therefore kept here as well as handed to the mediator.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

@Suppress("unused", "MemberVisibilityCanBePrivate")
class AdfurikunMovie(
    var mAppId: String?,
    var adType: Int,
    isStartAutoLoad: Boolean = true
) {
    /**
     * The mediator is created eagerly and becomes null only through onDestroy.
     */
    var mMediater: MovieMediator? =
        MovieMediator(mAppId, adType, isStartAutoLoad)
        private set

    val isBannerMode: Boolean
        get() {
            return mMediater?.isBannerMode() ?: false
        }

    val isPrepared: Boolean
        get() {
            // Prepared means the mediator holds at least one playable entry; a destroyed mediator
            // or a null list gives false.
            return mMediater?.playableList?.isNotEmpty() ?: false
        }

    val isTestMode: Boolean
        get() {
            return mMediater?.isTestMode() ?: false
        }

    interface MovieListener<T : MovieData> {
        fun onPrepareSuccess(appId: String?, isManualMode: Boolean)
        fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?)
        fun onStartPlaying(data: T)
        fun onFailedPlaying(data: T, error: AdfurikunMovieError?)
        fun onFinishedPlaying(data: T)
        fun onAdClose(data: T)
    }

    /**
     * Same callbacks as MovieListener plus onClick; both kinds receive play failures raised by
     * play().
     */
    interface ADFListener<T : MovieData> {
        fun onPrepareSuccess(appId: String?, isManualMode: Boolean)
        fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?)
        fun onStartPlaying(data: T)
        fun onFailedPlaying(data: T, error: AdfurikunMovieError?)
        fun onFinishedPlaying(data: T)
        fun onAdClose(data: T)
        fun onClick(data: T)
    }

    /**
     * set listener for movie ad
     * @param movieListener callback listener for movie ad
     */
    fun setAdfurikunMovieListener(movieListener: MovieListener<MovieData>?) {
        // The listener is kept locally so that play() can report its own failures, not only those
        // relayed by the mediator.
        this.movieListener = movieListener
        mMediater?.setMovieListener(movieListener)
    }

    /**
     * Set listener for movie ad
     * @param listener Listener of callback for adnetwork.
     */
    fun setAdfurikunListener(listener: ADFListener<MovieData>?) {
        adfListener = listener
        mMediater?.setADFListener(listener)
    }

    /**
     * Load ad
     *
     * @param timeout timeout for load
     */
    fun load(timeout: Float = 0F) {
        val movie = mMediater
        // If the mediator is in any state other than RESUME, it is forced back to RESUME before
        // loading; with no mediator, nothing happens.
        if (movie?.mLifeCycleState != BaseMediatorCommon.LifeCycleState.RESUME) {
            // 必要なら、再生状態に復帰する。
            movie?.forceResume()
        }
        movie?.load(timeout)
    }

    /**
     * Call this when Activity:onCreate is called.
     *
     * @param activity Activity is called Activity:onCreate
     */
    fun notifyActivityCreated(activity: Activity?) {
        this.mMediater?.notifyActivityCreated(activity)
    }

    /**
     * Call this when Activity:onDestroy is called.
     *
     * @param activity Activity is called Activity:onDestroy
     */
    fun notifyActivityDestroyed(activity: Activity?) {
        this.mMediater?.notifyActivityDestroyed(activity)
    }

    /**
     * call this when MovieAd finished
     */
    fun onDestroy() {
        LogUtil.debug("adfurikun", "onDestroy()")
        try {
            mMediater?.let {
                it.setMovieListener(null)
                // If destroy throws, the exception is swallowed and mMediater keeps its value,
                // because the null assignment below runs only when destroy returns normally.
                it.destroy()
            }
            mMediater = null
        } catch (ignored: Exception) {
        }

    }

    /**
     * call this when MovieAd paused
     */
    fun pause() {
        LogUtil.debug("adfurikun", "onPause()")
        mMediater?.pause()
    }

    /**
     * Play ad
     *
     * @param customParams Additional information passed to the ad network.
     */
    @Synchronized
    fun play(customParams: Map<String, String>?) {

        // Set only after worker.play() returns without throwing; an AdNetworkWorker worker counts
        // as played even if it fails asynchronously.
        var played = false
        var worker: AdNetworkWorker? = null
        try {

            if (!AdfurikunSdk.isConnected) {
                mMediater?.sendNetworkError()
                // Throwing routes the offline case into the shared catch block, so the listeners
                // get a failure callback after the network error is sent.
                throw IllegalStateException("ネットワークに接続していません。")
            }

            if (isPrepared) {

                val playableWorker = mMediater?.getPlayableWorker()
                // Only AdNetworkWorker instances are played; any other result leaves worker null
                // and takes the queue-empty path below.
                if (playableWorker is AdNetworkWorker) {
                    worker = playableWorker
                }

                worker?.let {
                    LogUtil.debug_i(
                        "adfurikun",
                        "["
                                + mAppId
                                + "]再生開始(アドネットワーク:"
                                + Constants.convertAdNetworkName(it.adNetworkKey)
                                + ", アドネットワークキー:"
                                + it.adNetworkKey
                                + ")"
                    )

                    it.setCustomParams(customParams)
                    it.play()
                    played = true
                }
            }

            if (!played) {
                mMediater?.sendQueueEmpty()
                throw IllegalStateException("動画の準備ができていません。")
            }

        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", e)
            if (worker != null) {
                // A play error is sent to the mediator only when a worker was chosen, i.e. when
                // setCustomParams or play threw; the offline and not-ready paths skip it.
                mMediater?.sendPlayError(worker.movieData.adnetworkKey, 0, "", worker.mLookupId)
            }

            val error = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)

            movieListener?.run {
                // Without a worker, a placeholder MovieData with the app id and "Unknown" is built
                // for each listener.
                val movieData = worker?.movieData ?: MovieData(mAppId, "Unknown", "Play error.")
                onFailedPlaying(movieData, error)
            }

            adfListener?.run {
                val movieData = worker?.movieData ?: MovieData(mAppId, "Unknown", "Play error.")
                onFailedPlaying(movieData, error)
            }
        }

    }

    /**
     * Call this when MovieAd resume.
     *
     */
    fun resume() {
        LogUtil.debug("adfurikun", "onResume()")
        mMediater?.resume()
    }

    /**
     * call this when reward completed
     */
    fun rewardCompleted(valid: Boolean): Boolean {
        // Returns false once the mediator has been destroyed.
        return mMediater?.rewardCompleted(valid) ?: false
    }

    fun setNeedNotify(needNotify: Boolean) {
        mMediater?.setNeedNotify(needNotify)
    }

    /**
     * Sets the tracking ID information.
     *
     * @param trackingId The tracking ID
     */
    fun setTrackingId(trackingId: Map<String, String>?) {
        mMediater?.setTrackingIdInfo(trackingId)
    }

    fun startAutoLoad() {
        mMediater?.startAutoLoad()
    }


    /**
     * Read only by play() to report failures it detects itself.
     */
    private var movieListener: MovieListener<MovieData>? = null
    private var adfListener: ADFListener<MovieData>? = null
}
