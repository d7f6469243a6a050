/*
 * Connects the Unity Ads SDK to the shared AdNetworkWorker flow for one game_id and placement_id
 * pair read from the worker options. initWorker must run first: it stores placementId and starts
 * SDK initialization only when UnityAds reports it is not yet initialized, recording INITIALIZING
 * and then NOTHING through FileUtil. preload resets the retry counter and enters tryLoad. tryLoad
 * polls every 3 seconds until the SDK is initialized, then loads through a cached load listener
 * that sets isAdLoaded. play clears isAdLoaded, records shownPlacementId and shows through a
 * cached show listener; every listener callback acts only when its placement matches placementId,
 * and show callbacks also need shownPlacementId to match.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

internal class AdNetworkWorker_UnityAds(private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Set from the placement_id option in initWorker; every listener callback compares its
     * placement with this value and ignores other placements.
     */
    private var placementId: String? = null
    private var loadListener: IUnityAdsLoadListener? = null
    private var showListener: IUnityAdsShowListener? = null
    /**
     * True only between a matching onUnityAdsAdLoaded and the next play or load failure;
     * isPrepared requires it.
     */
    private var isAdLoaded = false
    /**
     * Placement passed to the last UnityAds.show. Show callbacks act only while it matches, and it
     * is cleared on show failure or completion so later callbacks for that show are ignored.
     */
    private var shownPlacementId: String? = null

    public override fun initWorker() {
        LogUtil.debug("adfurikun", "$logTag: init")

        // Nothing happens without an application context. A missing game_id is reported through
        // sendSevere. A null or blank placement_id is reported and returns from initWorker before
        // the SDK is touched.
        AdfurikunSdk.appContext?.let { context ->
            getOptions()?.getString("game_id")?.let { gameId ->
                placementId = getOptions()?.getString("placement_id")
                if (placementId == null || placementId?.isBlank() != false) {
                    val error = "$logTag: init is failed. placement_id is empty"
                    LogUtil.debug_e("adfurikun", error)
                    sendSevere(error)
                    return
                }
                // Runs on every init, before the initialized check, so it applies even when the
                // SDK was already initialized.
                AdNetworkSetting.setUnityAds(context, mIsTestMode)

                // Both outcome callbacks set the saved state back to NOTHING, so the stored state
                // does not tell success from failure.
                if (UnityAds.isInitialized().not()) {
                    FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.INITIALIZING)

                    UnityAds.initialize(
                        context,
                        gameId,
                        mIsTestMode,
                        object : IUnityAdsInitializationListener {
                            override fun onInitializationComplete() {
                                FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsInitializationListener.onInitializationComplete"
                                )
                            }

                            override fun onInitializationFailed(
                                error: UnityAds.UnityAdsInitializationError?,
                                message: String?
                            ) {
                                FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsInitializationListener.onInitializationFailed"
                                )
                            }

                        }
                    )
                }
                // Read whether or not initialization was started here or has finished.
                mSdkVersion = UnityAds.getVersion()
                LogUtil.debug("adfurikun", "$logTag: >>>>>> sdk_version:$mSdkVersion")
            } ?: let {
                val error = "$logTag: init is failed. game_id is empty"
                LogUtil.debug_e("adfurikun", error)
                sendSevere(error)
            }
        }
    }

    /**
     * placementId?.isBlank() == false holds only for a non-null, non-blank id; a loaded ad is
     * still reported unready while mIsPlaying is true.
     */
    public override fun isPrepared(): Boolean {
        val isPrepared = placementId?.isBlank() == false
                && UnityAds.isInitialized() == true
                && isAdLoaded
                && mIsPlaying.not()

        LogUtil.debug("adfurikun", "$logTag: try isPrepared: $isPrepared")

        return isPrepared
    }

    public override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.UNITY_ADS)
    }

    /**
     * Resets retryCount so each preload gets the full timeout window for the SDK to finish
     * initializing.
     */
    public override fun preload() {
        retryCount = 0
        tryLoad()
    }

    /**
     * super.play() runs before any check, so the base class sees the call even when playback then
     * fails for a null or blank placement_id.
     */
    public override fun play() {
        super.play()

        if (placementId == null || placementId?.isBlank() != false) {
            val error = "$logTag : play error:placement_id is null"

            LogUtil.debug("adfurikun", error)
            notifyFailedPlaying()
            return
        }

        // Without a current activity no show is attempted. isAdLoaded is cleared before show so
        // isPrepared stays false until the next successful load.
        AdfurikunSdk.currentActivity?.let { activity ->
            mIsPlaying = true

            isAdLoaded = false

            placementId?.let { placementId ->
                shownPlacementId = placementId
                UnityAds.show(activity, placementId, getShowListener())
            }
        }
    }

    public override fun getAdNetworkKey(): String = adNetworkKey

    public override fun getAdNetworkName(): String = "UnityAds"

    public override fun isProvideTestMode(): Boolean = true

    /**
     * Created once and reused for every UnityAds.load; the !! holds because the field is assigned
     * just above when it is null.
     */
    private fun getLoadListener(): IUnityAdsLoadListener {
        if (loadListener == null) {
            loadListener = object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    // Results for other placements, or any result after placementId became blank,
                    // are dropped.
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            LogUtil.debug(
                                "adfurikun",
                                "$logTag: IUnityAdsLoadListener.onUnityAdsAdLoaded placementId: $placementId"
                            )

                            isAdLoaded = true

                            notifyLoadSuccess(false)
                        }
                    }
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?
                ) {
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            LogUtil.debug(
                                "adfurikun",
                                "$logTag: IUnityAdsLoadListener.onUnityAdsFailedToLoad placementId: $placementId, errorCode: ${error?.ordinal}, errorMessage: $message"
                            )

                            isAdLoaded = false

                            // The SDK error enum's ordinal is used as the numeric code, falling
                            // back to 0 when the error is null. The failure is sent before
                            // notifyPrepareFailure.
                            sendLoadFail(
                                adNetworkKey,
                                error?.ordinal ?: 0,
                                message ?: "",
                                true
                            )
                            notifyPrepareFailure(
                                AdNetworkError(
                                    adNetworkKey,
                                    error?.ordinal ?: 0,
                                    message.orEmpty()
                                )
                            )
                        }
                    }
                }
            }
        }

        return loadListener!!
    }


    /**
     * Lazily built and cached like the load listener. Each callback needs both the configured
     * placementId and shownPlacementId to match, so callbacks for a placement this worker did not
     * show are ignored.
     */
    private fun getShowListener(): IUnityAdsShowListener {
        if (showListener == null) {
            showListener = object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(
                    placementId: String?,
                    error: UnityAds.UnityAdsShowError?,
                    message: String?
                ) {
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            if (shownPlacementId == placementId) {
                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsShowListener.onUnityAdsShowFailure placementId: $placementId, errorCode:${error?.ordinal}, errorMessage: $message"
                                )

                                // A null error maps to code -1 here, unlike the 0 used for load
                                // failures.
                                handlePlayError(error?.ordinal ?: -1, message.orEmpty())

                                shownPlacementId = null
                            }
                        }
                    }
                }

                override fun onUnityAdsShowStart(placementId: String?) {
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            if (shownPlacementId == placementId) {
                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsShowListener.onUnityAdsShowStart placementId: $placementId"
                                )

                                notifyStartPlaying()
                            }
                        }
                    }
                }

                // Clicks are only logged; no notification is sent.
                override fun onUnityAdsShowClick(placementId: String?) {
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            if (shownPlacementId == placementId) {
                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsShowListener.onUnityAdsShowComplete placementId: $placementId"
                                )
                            }
                        }
                    }
                }

                override fun onUnityAdsShowComplete(
                    placementId: String?,
                    state: UnityAds.UnityAdsShowCompletionState?
                ) {
                    placementId?.let { placementId ->
                        if (this@AdNetworkWorker_UnityAds.placementId?.isBlank() == false && this@AdNetworkWorker_UnityAds.placementId == placementId) {
                            if (shownPlacementId == placementId) {
                                LogUtil.debug(
                                    "adfurikun",
                                    "$logTag: IUnityAdsShowListener.onUnityAdsShowComplete placementId: $placementId, state: ${state?.name}"
                                )

                                // Compared by enum name. Only COMPLETED triggers
                                // notifyFinishPlaying, so a skipped show still gets notifyAdClose
                                // and notifyFinalStep but no finish call.
                                state?.let {
                                    if (it.name == UnityAds.UnityAdsShowCompletionState.COMPLETED.name) {
                                        notifyFinishPlaying()
                                    }
                                }

                                notifyAdClose()
                                notifyFinalStep()

                                shownPlacementId = null
                            }
                        }
                    }
                }

            }
        }
        return showListener!!
    }

    /**
     * Skips while mIsLoading is set. With the SDK initialized it calls super.preload() and loads.
     * Otherwise it reschedules itself every 3000 ms until retryCount * 3000 reaches timeout *
     * 1000, so timeout counts seconds. With timeout 10, the checks at 0, 3000, 6000 and 9000 pass
     * and schedule retries, and the fifth call stops because 12000 >= 10000.
     */
    private fun tryLoad() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logTag : preload() already loading. skip")
            return
        }

        if (UnityAds.isInitialized()) {
            placementId?.let { placementId ->
                super.preload()
                UnityAds.load(placementId, getLoadListener())
            }
        } else {
            if (retryCount * 3000L >= timeout * 1000L) {
                LogUtil.detail("adfurikun", "$logTag: Retry Time Out")
                return
            }

            // SDK not ready yet: try again in 3 seconds
            retryCount = retryCount + 1
            AdfurikunSdk.mainThreadHandler?.postDelayed({
                with(this) {
                    // Cleared before re-entering so the mIsLoading guard at the top of tryLoad
                    // does not skip the retry.
                    mIsLoading = false
                }
                tryLoad()
            }, 3000)

            LogUtil.detail("adfurikun", "$logTag: !isInitialized() Retry")
        }
    }
}
