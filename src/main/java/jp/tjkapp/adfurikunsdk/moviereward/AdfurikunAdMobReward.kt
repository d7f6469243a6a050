/*
 * Bridges the Adfurikun video SDK into Google Mobile Ads mediation as a rewarded ad adapter.
 * Loading reads an app id from the server parameters, registers it with AdfurikunSdk and requests
 * a load. One lazily built listener turns the SDK's callbacks into mediation callbacks. Prepare
 * events complete the load callback, whose returned reward callback then carries the play events.
 * Every listener event is dropped unless its app id equals the stored one, so showAd depends on a
 * prior successful load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem

class AdfurikunAdMobReward: Adapter(), MediationRewardedAd {

    /**
     * Replaced on every loadRewardedAd call; the listener compares incoming app ids against this
     * value, so events for other ids are ignored.
     */
    private var appId: String? = null
    private var adListener: AdfurikunListener<MovieData>? = null
    private var loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null
    private var rewardCallback: MediationRewardedAdCallback? = null
    private var rewardedAd: MediationRewardedAd? = null

    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = "3.20.0"
        // Worked example: "3.20.0" splits into [3, 20, 0]; there is no fourth part, so micro = 0 *
        // 100 + 0 and the result is VersionInfo(3, 20, 0).
        val splits = versionString.split("\\.".toRegex()).toTypedArray()
        return VersionInfo(
            splits[0].toInt(),
            splits[1].toInt(),
            splits[2].toInt() * 100 + (splits.getOrNull(3)?.toInt() ?: 0)
        )
    }

    /**
     * Uses the same string and parsing as getSDKVersionInfo, so both versions come out equal.
     */
    override fun getVersionInfo(): VersionInfo {
        val versionString = "3.20.0"
        val splits = versionString.split("\\.".toRegex()).toTypedArray()
        return VersionInfo(
            splits[0].toInt(),
            splits[1].toInt(),
            splits[2].toInt() * 100 + (splits.getOrNull(3)?.toInt() ?: 0)
        )
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobReward: initialize")
        // A Context that is not an Activity is passed on as null.
        AdfurikunSdk.initLocal(context as? Activity)
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun loadRewardedAd(
        mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobReward: loadRewardedAd")

        appId = mediationRewardedAdConfiguration.serverParameters.getString("parameter")

        loadCallback = mediationAdLoadCallback
        // Kept so onPrepareSuccess has the ad object to hand to onSuccess.
        rewardedAd = this@AdfurikunAdMobReward

        // A missing or blank id fails the load at once with an invalid-request error, and no SDK
        // calls are made.
        if (appId.isNullOrBlank()) {
            loadCallback?.onFailure(AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "invalid request", ""))
            return
        }

        AdfurikunSdk.initLocal(AdfurikunSdk.currentActivity)

        // The id is registered and the listener attached before load is requested.
        AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.REWARD)
        AdfurikunSdk.setAdfurikunMovieListener(getAdListener(), false)
        AdfurikunSdk.onResume(appId)
        AdfurikunSdk.load(appId)
    }

    override fun showAd(context: Context) {
        LogUtil.debug("adfurikun", "AdfurikunAdMobReward: showAd")
        // When no ad is prepared, the failure goes through rewardCallback, which stays null until
        // a load has succeeded; in that case nothing is reported.
        if (AdfurikunSdk.isPrepared(appId)) {
            AdfurikunSdk.setAdfurikunMovieListener(getAdListener(), false)
            AdfurikunSdk.play(appId)
        } else {
            rewardCallback?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "internal error", ""))
        }
    }

    /**
     * Builds the listener once and reuses it for both load and show; every forwarding branch first
     * checks that the event's app id matches the stored appId.
     */
    private fun getAdListener(): AdfurikunListener<MovieData> {
        if (adListener == null) {
            adListener = object : AdfurikunListener<MovieData> {

                override fun onPrepareSuccess(appId: String?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onPrepareSuccess appId=$appId")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == appId) {
                        rewardedAd?.let {
                            // The callback returned by onSuccess is stored, and every later play
                            // event is reported through it.
                            rewardCallback = loadCallback?.onSuccess(it)
                        }
                    }
                }

                override fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onPrepareFailure appId=$appId, errorCode=${error?.errorCode}")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == appId) {
                        // Every prepare failure is reported as no fill, whatever its error code.
                        loadCallback?.onFailure(AdError(AdRequest.ERROR_CODE_NO_FILL, "no fill", ""))
                    }
                }

                // This overload only logs; the load is completed by the single-argument
                // onPrepareSuccess.
                override fun onPrepareSuccess(appId: String?, isManualMode: Boolean) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onPrepareSuccess appId=$appId isManualMode=$isManualMode")
                }

                override fun onStartPlaying(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == data.adfurikunAppId) {
                        // One start event is reported to mediation as ad opened, video started and
                        // impression, in that order.
                        rewardCallback?.onAdOpened()
                        rewardCallback?.onVideoStart()
                        rewardCallback?.reportAdImpression()
                    }
                }

                override fun onFinishedPlaying(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == data.adfurikunAppId) {
                        rewardCallback?.onVideoComplete()
                        // The reward is granted only after playback finishes, and it is always the
                        // default reward item.
                        rewardCallback?.onUserEarnedReward(RewardItem.DEFAULT_REWARD)
                    }
                }

                override fun onFailedPlaying(data: MovieData, error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == data.adfurikunAppId) {
                        rewardCallback?.onAdFailedToShow(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "internal error", ""))
                    }
                }

                override fun onAdClose(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
                    if (!this@AdfurikunAdMobReward.appId.isNullOrBlank() && this@AdfurikunAdMobReward.appId == data.adfurikunAppId) {
                        rewardCallback?.onAdClosed()
                    }
                }

                // Clicks are logged but not forwarded to the mediation callback.
                override fun onClick(data: MovieData) {
                    LogUtil.debug("adfurikun", "AdfurikunAdMobReward: AdfurikunListener.onClick appId=${data.adfurikunAppId}")
                }
            }
        }
        return adListener!!
    }
}
