/*
 * Connects the Vungle SDK to the AdNetworkWorker flow for one application_id and
 * placement_reference_id pair from the worker options. initWorker stores placementReferenceId and
 * starts Vungle.init only when the SDK is not initialized; the init success callback builds the
 * shared adConfig used by loads and plays. preload resets the retry counter and enters tryLoad.
 * tryLoad retries every 3 seconds until the SDK is initialized, then calls Vungle.loadAd with a
 * fresh callback. play applies the sound option to adConfig and calls Vungle.playAd with a fresh
 * callback. Readiness comes from Vungle.canPlayAd rather than a local flag, and every load and
 * play callback acts only when its placement matches the stored id.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

internal class AdNetworkWorker_Vungle(private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Stored by initWorker from placement_reference_id; load and play callbacks compare against it
     * and ignore other placements.
     */
    private var placementReferenceId: String? = null
    /**
     * Assigned only in the init success callback, with the back button not immediately enabled and
     * immersive mode on. Before that it is null, so play's mute calls do nothing, and loadAd and
     * playAd receive null.
     */
    private var adConfig: AdConfig? = null

    public override fun initWorker() {
        LogUtil.debug("adfurikun", "$logTag : Vungle init")

        // Requires an application context and the application_id option. A null or blank
        // placement_reference_id is reported through sendSevere and ends initWorker before Vungle
        // is touched.
        AdfurikunSdk.appContext?.let { context ->
            getOptions()?.getString("application_id")?.let { applicationId ->
                placementReferenceId = getOptions()?.getString("placement_reference_id")
                if (placementReferenceId == null || placementReferenceId?.isBlank() != false) {
                    val error = "$logTag: init is failed. placement_id is empty"
                    LogUtil.debug("adfurikun", error)
                    sendSevere(error)
                    return
                }

                AdNetworkSetting.setVungle()

                // All three init callbacks reset the saved state to NOTHING;
                // onAutoCacheAdAvailable does only that and logs.
                if (Vungle.isInitialized().not()) {
                    FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.INITIALIZING)

                    Vungle.init(applicationId, context, object : InitCallback {
                        override fun onSuccess() {
                            FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

                            LogUtil.debug("adfurikun", "$logTag: InitCallback.onSuccess")

                            adConfig = AdConfig().also {
                                it.setBackButtonImmediatelyEnabled(false)
                                it.setImmersiveMode(true)
                            }
                        }

                        override fun onError(throwable: VungleException?) {
                            FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

                            LogUtil.debug_e(
                                "adfurikun",
                                "$logTag: InitCallback.onError, reason: ${throwable?.localizedMessage}"
                            )
                        }

                        override fun onAutoCacheAdAvailable(placementReferenceId: String?) {
                            FileUtil.saveAdnwState(appId, adNetworkKey, FileUtil.AdnwState.NOTHING)

                            LogUtil.debug("adfurikun", "$logTag: InitCallback.onAutoCacheAdAvailable")
                        }

                    })
                }

            } ?: let {
                val error = "$logTag: init is failed. application_id is empty"
                LogUtil.debug("adfurikun", error)
                sendSevere(error)
            }
        }
    }

    /**
     * True only for a stored id while the SDK is initialized and Vungle.canPlayAd accepts it;
     * mIsPlaying is not consulted here.
     */
    public override fun isPrepared(): Boolean {
        val isPrepared = placementReferenceId?.let { placementReferenceId ->
            Vungle.isInitialized() && Vungle.canPlayAd(placementReferenceId)
        } ?: false

        LogUtil.debug("adfurikun", "$logTag: try isPrepared: $isPrepared")

        return isPrepared
    }

    public override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.VUNGLE)
    }

    public override fun preload() {
        retryCount = 0
        tryLoad()
    }

    /**
     * super.play() runs first; with no stored placementReferenceId nothing else happens.
     */
    public override fun play() {
        super.play()

        placementReferenceId?.let { placementReferenceId ->
            if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.ENABLE) {
                adConfig?.setMuted(false)
            } else if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.DISABLE) {
                adConfig?.setMuted(true)
            }

            mIsPlaying = true

            // A new PlayAdCallback is created per play. Its parameters shadow the field, hence the
            // qualified this@ references in the placement checks.
            Vungle.playAd(placementReferenceId, adConfig, object : PlayAdCallback {
                override fun creativeId(creativeId: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.creativeId, creativeId:$creativeId")
                }

                override fun onAdStart(placementReferenceId: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdStart")

                    this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                        if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                            notifyStartPlaying()
                        }
                    }
                }

                override fun onAdViewed(id: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdViewed")
                }

                // The three-argument onAdEnd only logs; close and final-step notifications come
                // from the single-argument overload.
                override fun onAdEnd(placementReferenceId: String?,completed: Boolean,isCTAClicked: Boolean) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdEnd, completed:$completed, isCTAClicked:$isCTAClicked")
                }

                override fun onAdEnd(placementReferenceId: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdEnd")

                    this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                        if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                            // needsFinishNotification, a base-class flag, decides whether the end
                            // also sends notifyFinishPlaying, which onAdRewarded may already have
                            // sent.
                            if (needsFinishNotification) {
                                notifyFinishPlaying()
                            }

                            notifyAdClose()
                            notifyFinalStep()
                        }
                    }
                }

                override fun onAdClick(id: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdClick")
                }

                // A reward is reported as finished playback through notifyFinishPlaying.
                override fun onAdRewarded(placementReferenceId: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdRewarded")

                    this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                        if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                            notifyFinishPlaying()
                        }
                    }
                }

                override fun onAdLeftApplication(id: String?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onAdLeftApplication")
                }

                override fun onError(placementReferenceId: String?, throwable: VungleException?) {
                    LogUtil.debug("adfurikun", "$logTag: PlayAdCallback.onError, reason: ${throwable?.localizedMessage}")

                    this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                        if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                            // A null exception maps to code 0 and an empty message.
                            handlePlayError(throwable?.exceptionCode ?: 0, throwable?.localizedMessage ?: "")
                        }
                    }

                }

            })
        }
    }

    public override fun getAdNetworkKey(): String = adNetworkKey

    public override fun getAdNetworkName(): String = "Vungle"

    public override fun isProvideTestMode(): Boolean = false

    /**
     * Skips while mIsLoading is set, loads once Vungle is initialized, and otherwise retries until
     * retryCount * 3000 reaches timeout * 1000. With timeout 6, the calls with retryCount 0 and 1
     * schedule retries, and the third call stops because 6000 >= 6000.
     */
    private fun tryLoad() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logTag : preload() already loading. skip")
            return
        }

        if (Vungle.isInitialized()) {
            placementReferenceId?.let {
                // super.preload() runs before loadAd, and only when a placement id is stored.
                super.preload()
                Vungle.loadAd(it, adConfig, object : LoadAdCallback {
                    override fun onAdLoad(placementReferenceId: String?) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logTag: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId"
                        )

                        this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                            if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                                // Success sets no local loaded flag; isPrepared asks
                                // Vungle.canPlayAd instead.
                                notifyPrepareSuccess()
                            }
                        }
                    }

                    override fun onError(placementReferenceId: String?, throwable: VungleException?) {
                        LogUtil.debug_e(
                            "adfurikun",
                            "$logTag: LoadAdCallback.onError placementReferenceId:$placementReferenceId"
                        )
                        LogUtil.debug_e("adfurikun", "$throwable")

                        this@AdNetworkWorker_Vungle.placementReferenceId?.let {
                            if (it.isBlank() == false && this@AdNetworkWorker_Vungle.placementReferenceId == placementReferenceId) {
                                // Listeners are notified before sendLoadFail here. The code falls
                                // back to 0, and the message stays null when the exception has
                                // none.
                                notifyPrepareFailure(AdNetworkError(adNetworkKey, throwable?.exceptionCode
                                    ?: 0, throwable?.localizedMessage))
                                sendLoadFail(adNetworkKey, throwable?.exceptionCode ?: 0,
                                    throwable?.localizedMessage, true)
                            }
                        }

                    }

                })
            }
        } else {
            if (retryCount * 3000L >= timeout * 1000L) {
                LogUtil.detail("adfurikun", "$logTag: Retry Time Out")
                return
            }

            // SDK not ready yet: try again in 3 seconds
            retryCount = retryCount + 1
            // Posted through AdfurikunSdk.runOnMainThread with a 3000 ms delay, matching the step
            // used in the timeout check.
            AdfurikunSdk.runOnMainThread({
                with(this) {
                    // Cleared so the re-entered tryLoad passes its mIsLoading guard.
                    mIsLoading = false
                }
                tryLoad()
            }, 3000)

            LogUtil.detail("adfurikun", "$logTag: !isInitialized() Retry")
        }
    }

}
