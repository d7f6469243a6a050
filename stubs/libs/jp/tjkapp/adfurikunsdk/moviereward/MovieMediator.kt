// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the reward/interstitial mediator of one app id; with no delivery info and no ad network workers nothing ever gets ready, so each load reports that no ad is ready.
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

class MovieMediator(appId: String?, adType: Int, isStartAutoLoad: Boolean) : MovieMediatorCommon() {
    private var movieListener: AdfurikunMovie.MovieListener<MovieData>? = null
    private var adfListener: AdfurikunMovie.ADFListener<MovieData>? = null
    private var needNotify = true

    /** The worker whose ad is showing. */
    var currentAdNetwork: AdNetworkWorker? = null

    init {
        startHandlerThread(appId, adType)
        mIsAutoLoadValid = isStartAutoLoad
    }

    fun setMovieListener(listener: AdfurikunMovie.MovieListener<MovieData>?) {
        movieListener = listener
    }

    fun setADFListener(listener: AdfurikunMovie.ADFListener<MovieData>?) {
        adfListener = listener
    }

    fun setNeedNotify(needNotify: Boolean) {
        this.needNotify = needNotify
    }

    /** Auto-loading is allowed from now on; results come with the next load. */
    fun startAutoLoad() {
        mIsAutoLoadValid = true
    }

    fun forceResume() {
        mLifeCycleState = LifeCycleState.PAUSE
        resume()
    }

    /** Reports ready when a worker is playable, otherwise that no ad is ready. */
    fun load(timeout: Float) {
        setLoadWithTimeout(timeout)
        if (!mPlayableList.isNullOrEmpty()) {
            val appId = mAppId ?: ""
            movieListener?.onPrepareSuccess(appId, 2 == mLoadMode)
            adfListener?.onPrepareSuccess(appId, 2 == mLoadMode)
        } else {
            notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
        }
    }

    override fun failedAdInfo() {
        notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.NO_AD)
    }

    internal fun getPlayableWorker(): AdNetworkWorkerCommon? = hybridPlayableWorker()

    fun notifyActivityCreated(activity: Activity?) {
    }

    fun notifyActivityDestroyed(activity: Activity?) {
    }

    /** Tells the showing worker's network whether the reward was granted; false with none showing. */
    fun rewardCompleted(valid: Boolean): Boolean {
        val worker = currentAdNetwork ?: return false
        return AdfurikunEventTracker.sendRewarded(this, worker.adNetworkKey, worker.customParams, lookupId = worker.mLookupId, isRewarded = valid)
    }

    override fun destroy() {
        movieListener = null
        adfListener = null
        currentAdNetwork = null
        super.destroy()
    }

    private fun notifyPrepareFailure(type: AdfurikunMovieError.MovieErrorType) {
        if (!needNotify) return
        val appId = mAppId ?: ""
        val error = AdfurikunMovieError(type)
        movieListener?.onPrepareFailure(appId, error)
        adfListener?.onPrepareFailure(appId, error)
    }
}
