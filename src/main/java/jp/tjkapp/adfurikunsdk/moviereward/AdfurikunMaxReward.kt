/*
 * Adapts AppLovin MAX rewarded-ad calls to an AdfurikunMovieReward and turns that object's
 * listener events back into MAX callbacks. A valid loadRewardedAd creates the AdfurikunMovieReward
 * on its first call and attaches the shared movieRewardListener. Later loads reuse that same
 * instance. showRewardedAd does nothing until a load has created the instance, so load must come
 * first. The stored MAX listener is the state shared between the calls and the events, and
 * onDestroy clears it along with the instance.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk

class AdfurikunMaxReward(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxRewardedAdapter {

    override fun getSdkVersion(): String {
        return AdfurikunSdk.version
    }

    override fun getAdapterVersion(): String {
        return VERSION
    }

    override fun initialize(
        parameters: MaxAdapterInitializationParameters?,
        activity: Activity,
        onCompletionListener: MaxAdapter.OnCompletionListener?
    ) {
        // Success is reported as soon as initLocal returns, whatever the parameters are, so MAX
        // never sees an initialization failure from this adapter.
        LogUtil.debug(TAG, "AdfurikunMaxReward: initialize")
        AdfurikunSdk.initLocal(activity)
        onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    /**
     * Set only by the first load with a non-blank id; later loads with another id update
     * placementId but keep loading this same instance.
     */
    private var movieReward: AdfurikunMovieReward? = null
    private var rewardedListener: MaxRewardedAdapterListener? = null
    private var placementId: String? = null
    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity,
        listener: MaxRewardedAdapterListener?
    ) {
        val appId = parameters?.thirdPartyAdPlacementId
        placementId = appId
        // Only the first non-null listener is kept; listeners passed to later calls are ignored
        // until onDestroy clears this field.
        rewardedListener = rewardedListener ?: listener

        if (appId.isNullOrBlank()) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: loadRewardedAd appId is invalid")
            // The failure goes to the listener of this call, not the stored one, so it is reported
            // even when an earlier listener was kept.
            listener?.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST)
            return
        }

        LogUtil.debug(TAG, "AdfurikunMaxReward: loadRewardedAd appId=$placementId")
        // Example: a load with id "A" creates the instance for "A"; a second load with "B" calls
        // load() again on the "A" instance.
        movieReward = movieReward ?: AdfurikunMovieReward(appId, activity).also {
            it.setAdfurikunMovieRewardListener(movieRewardListener)
        }
        movieReward?.load()
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters?,
        activity: Activity,
        listener: MaxRewardedAdapterListener?
    ) {
        LogUtil.debug(TAG, "AdfurikunMaxReward: showRewardedAd")
        rewardedListener = rewardedListener ?: listener

        // If no load has created the instance, this block is skipped and no callback is sent at
        // all.
        movieReward?.also {
            if (it.isPrepared) {
                // Non-empty extras are converted with toString, e.g. {"k" to 1} becomes {"k" to
                // "1"}; null or empty extras fall through to the plain play().
                parameters?.localExtraParameters?.let { params ->
                    if (params.isNotEmpty()) {
                        it.play(params.mapValues { p -> p.value.toString() })
                        return
                    }
                }
                it.play()
            } else {
                // A not-ready ad is reported through the load-failed callback with AD_NOT_READY,
                // sent to this call's listener.
                listener?.onRewardedAdLoadFailed(MaxAdapterError.AD_NOT_READY)
            }
        }
    }

    override fun onDestroy() {
        // The listener is detached before the references are dropped, so events raised later by
        // the instance no longer reach MAX.
        movieReward?.removeAdfurikunMovieRewardListener()
        movieReward = null
        rewardedListener = null
    }

    /**
     * Each event is forwarded only while rewardedListener is set; after onDestroy, events are
     * logged and dropped.
     */
    private val movieRewardListener = object : AdfurikunMovieRewardListener {
        override fun onStartPlaying(data: MovieRewardData) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
            rewardedListener?.also {
                // One start event produces both MAX callbacks, video-started first and then
                // displayed.
                it.onRewardedAdVideoStarted()
                it.onRewardedAdDisplayed()
            }
        }

        override fun onFailedPlaying(data: MovieRewardData, error: AdfurikunMovieError?) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
            rewardedListener?.also {
                it.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR)
            }
        }

        override fun onFinishedPlaying(data: MovieRewardData) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
            rewardedListener?.also {
                it.onRewardedAdVideoCompleted()
            }
        }

        override fun onAdClose(data: MovieRewardData) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
            rewardedListener?.also {
                // The reward is granted on every close, before the hidden callback, without
                // checking that onFinishedPlaying came first.
                it.onUserRewarded(reward)
                it.onRewardedAdHidden()
            }
        }

        override fun onPrepareSuccess(isManualMode: Boolean) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onPrepareSuccess")
            rewardedListener?.also {
                it.onRewardedAdLoaded()
            }
        }

        override fun onPrepareFailure(error: AdfurikunMovieError?) {
            LogUtil.debug(TAG, "AdfurikunMaxReward: AdfurikunListener.onPrepareSuccess")
            // The error argument is discarded; every prepare failure maps to INTERNAL_ERROR.
            rewardedListener?.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
        }
    }

    companion object {
        private const val TAG = "adfurikun"
        /**
         * Returned by getAdapterVersion; TAG above tags every log line of this adapter.
         */
        private const val VERSION = "1.0.0"
    }
}
