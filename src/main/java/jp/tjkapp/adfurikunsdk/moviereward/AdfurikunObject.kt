/*
 * Ties one app ID to the SDK: load and play forward to AdfurikunSdk. The SDK calls the internal
 * on* methods, which drop events for other app IDs and post the rest to the listener through the
 * main thread handler. setAdfurikunObjectListener registers the object with the SDK, and
 * removeAdfurikunObjectListener or onDestroy unregisters it. isPlaying turns true on play and
 * false on close, play failure, listener removal or destroy.
 */
package jp.tjkapp.adfurikunsdk.moviereward

open class AdfurikunObject : AdfurikunLifeCycleObserver() {

	var isPlaying = false
		private set
	internal var mAppId: String? = null
	internal var mAdType = 0
	/**
	 * Read when each posted callback runs, not when it is posted, so removing the listener in
	 * between drops the event.
	 */
	internal var mListener: AdfurikunObjectListener<MovieData>? = null

	val isPrepared: Boolean
		get() = AdfurikunSdk.isPrepared(mAppId)

	val isTestMode: Boolean
		get() = AdfurikunSdk.isTestMode(mAppId)

	@Synchronized
	fun load() {
		AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter load called")
		// Only logs when no listener is set; the load still goes ahead.
		mListener ?: LogUtil.debug_severe("AdfurikunInterListener is null. Please call to setAdfurikunInterListener.")
		AdfurikunSdk.load(mAppId)
	}

	@Synchronized
	fun loadWithTimeout(timeout: Float) {
		AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter loadWithTimeout($timeout) called")
		AdfurikunSdk.load(mAppId, timeout)
	}

	override fun onResume() {}

	override fun onPause() {}

	override fun onStart() {
		// none
	}

	override fun onStop() {
		// none
	}

	override fun applicationResume() {
		// none
	}

	override fun applicationPause() {
		// none
	}

	/**
	 * Unlike removeAdfurikunObjectListener, this also passes the app ID to
	 * AdfurikunSdk.removeAppId.
	 */
	override fun onDestroy() {
		AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onDestroy called")
		isPlaying = false
		AdfurikunSdk.removeAppId(mAppId)
		AdfurikunSdk.removeAfurikunObject(this)
	}

	internal fun onPrepareSuccess(appId: String?, isManualMode: Boolean) {
		if (isSameAppId(appId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onPrepareSuccess returned")
			// If mainThreadHandler is null, the callback is dropped without notice.
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onPrepareSuccess(isManualMode) }
		}
	}

	internal fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?) {
		if (isSameAppId(appId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onPrepareFailure returned. error: ${error?.errorType?.name}")
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onPrepareFailure(error) }
		}
	}

	@Synchronized
	fun play() {
		play(null)
	}

	fun setTrackingId(trackingId: Map<String, String>?) {
		AdfurikunSdk.setTrackingId(mAppId, trackingId)
	}

	/**
	 * Calling this again replaces mListener and registers the object with the SDK again.
	 */
	fun setAdfurikunObjectListener(listener: AdfurikunObjectListener<MovieData>?) {
		this.mListener = listener
		AdfurikunSdk.addAfurikunObject(this)
	}

	@Synchronized
	fun play(customParams: Map<String, String>?) {
		isPlaying = true
		mListener ?: LogUtil.debug_severe("AdfurikunInterListener is null. Please call to setAdfurikunInterListener.")
		AdfurikunSdk.play(mAppId, customParams)
	}

	fun removeAdfurikunObjectListener() {
		isPlaying = false
		mListener = null
		AdfurikunSdk.removeAfurikunObject(this)
	}

	internal fun onStartShowing(data: MovieData) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onStartShowing returned. adnetworkKey: ${data.adnetworkKey}")
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onStartShowing(data.toInterData()) }
		}
	}

	internal fun onStartPlaying(data: MovieData) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onStartPlaying returned. adnetworkKey: ${data.adnetworkKey}")
			AdfurikunSdk.mainThreadHandler?.post{ mListener?.onStartPlaying(data.toInterData()) }
		}
	}

	internal fun onFinishedPlaying(data: MovieData) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onFinishedPlaying returned. adnetworkKey: ${data.adnetworkKey}")
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onFinishedPlaying(data.toInterData()) }
		}
	}

	internal fun onAdClose(data: MovieData) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onAdClose returned. adnetworkKey: ${data.adnetworkKey}")
			isPlaying = false
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onAdClose(data.toInterData()) }
		}
	}

	internal fun onClick(data: MovieData) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onClick returned. adnetworkKey: ${data.adnetworkKey}")
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onClick(data.toInterData()) }
		}
	}

	internal fun onFailedPlaying(data: MovieData, error: AdfurikunMovieError?) {
		if (isSameAppId(data.adfurikunAppId)) {
			AdfurikunDebugLogEventManager.addDebugLogEvent(mAppId, "inter onFailedPlaying returned. adnetworkKey: ${data.adnetworkKey}")
			isPlaying = false
			AdfurikunSdk.mainThreadHandler?.post { mListener?.onFailedPlaying(data.toInterData(), error) }
		}
	}

	/**
	 * Null or blank IDs never match, even when mAppId is null too, so an object with no app ID
	 * receives no events.
	 */
	private fun isSameAppId(key: String?): Boolean {
		if (!key.isNullOrBlank() && key == mAppId) {
			return true
		}
		return false
	}

	/**
	 * Narrows MovieData to the app ID, network key and network name handed to listeners.
	 */
	private fun MovieData.toInterData(): InterData {
		return InterData(
			adfurikunAppId,
			adnetworkKey,
			adnetworkName
		)
	}
}
