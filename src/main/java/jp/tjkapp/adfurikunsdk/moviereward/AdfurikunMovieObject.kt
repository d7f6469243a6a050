/*
 * Binds one ad-slot app id to the shared AdfurikunSdk and relays that id's SDK events to a single
 * listener. Calls from the app (load, play, tracking ids) pass straight through to AdfurikunSdk
 * with mAppId. Incoming callbacks are passed to the listener only when the event's app id equals
 * mAppId, and each one is posted to the SDK's main-thread handler. Setting the listener also
 * registers this object with the SDK, and removing it or destroying the object unregisters it.
 * isPlaying turns true in play and false again on close, playback failure, destroy or listener
 * removal.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class AdfurikunMovieObject : AdfurikunLifeCycleObserver() {
    val isPrepared: Boolean
        get() = AdfurikunSdk.isPrepared(mAppId)

    /**
     * Read when each posted callback runs, not when it is posted, so clearing it before then drops
     * the callback. When null, load and play report a severe error through debug().
     */
    internal var mListener: AdfurikunMovieObjectListener<MovieData>? = null

    val isTestMode: Boolean
        get() = AdfurikunSdk.isTestMode(mAppId)

    /**
     * Stays null unless a subclass assigns it, and changeTarget never matches null, so such an
     * object relays no callbacks.
     */
    internal var mAppId: String? = null

    /**
     * AdfurikunMovieReward sets this to 12.
     */
    internal var mAdType = 0

    var isPlaying: Boolean = false
        private set

    @Synchronized
    fun load() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward load called")
        debug()
        AdfurikunSdk.load(mAppId)
    }

    @Synchronized
    fun loadWithTimeout(timeout: Float) {
        // Unlike load, this skips the missing-listener check in debug().
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward loadWithTimeout($timeout) called")
        AdfurikunSdk.load(mAppId, timeout)
    }

    internal fun onAdClose(movie: MovieData) {
        if (changeTarget(movie.adfurikunAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward onAdClose returned. adnetworkKey: ${movie.adnetworkKey}")
            isPlaying = false
            // If the handler is null, the event is dropped without any error.
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onAdClose(movie.toMovieRewardData())
            }
        }
    }

    /**
     * The application and activity lifecycle hooks here do nothing; only onDestroy has an effect.
     */
    override fun applicationPause() {
    }

    override fun applicationResume() {
    }

    override fun onDestroy() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward onDestroy called")
        isPlaying = false
        // Removes the slot from the SDK and then unregisters this object, so no later callbacks
        // reach it.
        AdfurikunSdk.removeAppId(mAppId)
        AdfurikunSdk.removeAfurikunMovieObject(this)
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    internal fun onFailedPlaying(movie: MovieData, error: AdfurikunMovieError?) {
        if (changeTarget(movie.adfurikunAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward onFailedPlaying returned. adnetworkKey: ${movie.adnetworkKey}")
            isPlaying = false
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onFailedPlaying(movie.toMovieRewardData(), error)
            }
        }
    }

    internal fun onFinishedPlaying(movie: MovieData) {
        // isPlaying stays true here and is cleared only by a later onAdClose or onFailedPlaying.
        if (changeTarget(movie.adfurikunAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward onFinishedPlaying returned. adnetworkKey: ${movie.adnetworkKey}")
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onFinishedPlaying(movie.toMovieRewardData())
            }
        }
    }

    internal fun onPrepareFailure(targetAppId: String?, error: AdfurikunMovieError?) {
        if (changeTarget(targetAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(targetAppId, "reward onPrepareSuccess returned. error: ${error?.errorType?.name}")
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onPrepareFailure(error)
            }
        }
    }

    internal fun onPrepareSuccess(targetAppId: String?, isManualMode: Boolean) {
        if (changeTarget(targetAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(targetAppId, "reward onPrepareSuccess returned")
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onPrepareSuccess(isManualMode)
            }
        }
    }

    internal fun onStartPlaying(movie: MovieData) {
        if (changeTarget(movie.adfurikunAppId)) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "reward onStartPlaying returned. adnetworkKey: ${movie.adnetworkKey}")
            AdfurikunSdk.mainThreadHandler?.post {
                mListener?.onStartPlaying(movie.toMovieRewardData())
            }
        }
    }

    @Synchronized
    fun play() {
        // Both play overloads lock this instance, and the lock is reentrant, so this nested call
        // does not block.
        play(null)
    }

    fun setTrackingId(trackingId: Map<String, String>?) {
        AdfurikunSdk.setTrackingId(mAppId, trackingId)
    }

    internal fun setAdfurikunMovieObjectListener(listener: AdfurikunMovieObjectListener<MovieData>?) {
        this.mListener = listener
        // Registration with the SDK happens only here, so no callbacks arrive until a listener has
        // been set once.
        AdfurikunSdk.addAfurikunMovieObject(this)
    }

    @Synchronized
    fun play(customParams: Map<String, String>?) {
        // Set before the SDK call, whether or not a video is actually prepared.
        isPlaying = true
        debug()
        AdfurikunSdk.play(mAppId, customParams)
    }

    internal fun removeAdfurikunMovieObjectListener() {
        isPlaying = false
        mListener = null
        AdfurikunSdk.removeAfurikunMovieObject(this)
    }

    private fun changeTarget(targetAppId: String?): Boolean {
        // For example, with mAppId "abc" only "abc" matches, while null, "" and "  " are always
        // rejected.
        return targetAppId != null && targetAppId.isNotBlank() && targetAppId == mAppId
    }

    /**
     * 動画情報を返却用のMovieRewardDataに変換するヘルパー関数
     */
    private fun MovieData.toMovieRewardData(): MovieRewardData {
        // Copies only the app id, network key and network name into the object given to the
        // listener.
        return MovieRewardData(
            adfurikunAppId,
            adnetworkKey,
            adnetworkName
        )
    }

    private fun debug() {
        if (mListener == null) {
            LogUtil.debug_severe("AdfurikunMovieRewardListener is null. Please call to setAdfurikunMovieRewardListener.")
            AdfurikunSdk.sendSevereError(mAppId, "AdfurikunMovieRewardListener is null. Please call to setAdfurikunMovieRewardListener.")
        }
    }
}
