/*
 * Connects the AppLovin SDK to the AdNetworkWorker lifecycle for both interstitial and rewarded
 * types. initWorker gets the SDK instance, reads "zone_id", and creates either an interstitial
 * dialog or an incentivized interstitial, depending on the worker type. preload goes to loadAd,
 * which either preloads the rewarded ad or asks the ad service for the next interstitial, and the
 * load listener stores the result in mLoadedAd. play shows that stored ad through the object that
 * matches the type, after applying the sound option. The listeners are created lazily and cached,
 * so the same instances serve every load and show, and adHidden in the display listener ends
 * playback and can start the next load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

/**
 * mAdNetworkKey is exposed as adNetworkKey and used as the key in load-failure reports.
 */
internal class AdNetworkWorker_AppLovin(
    private val mAdNetworkKey: String) : AdNetworkWorker() {

    /**
     * Set by the load listener's adReceived and reset by destroy; both isPrepared and play require
     * it to be non-null.
     */
    private var mLoadedAd: AppLovinAd? = null
    /**
     * When null, the rewarded ad is created without a zone and interstitial loads request by
     * INTERSTITIAL size instead of by zone.
     */
    private var mZoneId: String? = null
    private var mInterstitialAd: AppLovinInterstitialAdDialog? = null
    private var mRewardAd: AppLovinIncentivizedInterstitial? = null
    /**
     * These listener fields are filled by their get*Listener methods the first time they are
     * needed and reused afterwards, so setters and show calls always receive the same objects.
     */
    private var mAdLoadListener: AppLovinAdLoadListener? = null
    private var mAdRewardListener: AppLovinAdRewardListener? = null
    private var mAdPlaybackListener: AppLovinAdVideoPlaybackListener? = null
    private var mAdClickListener: AppLovinAdClickListener? = null
    private var mAdDisplayListener: AppLovinAdDisplayListener? = null

    /**
     * Stays null if getInstance returns null; in that case neither ad object is created and
     * applySoundSettings and loadAd do nothing.
     */
    private var mSdk: AppLovinSdk? = null

    override fun destroy() {
        super.destroy()
        mInterstitialAd = null
        mRewardAd = null
        mLoadedAd = null
        mZoneId = null
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.APPLOVIN)
    }

    override fun isPrepared(): Boolean {
        // Example: an interstitial worker that is not playing, with mInterstitialAd and mLoadedAd
        // both set, gives true; a rewarded worker whose mRewardAd is null gives false even with a
        // loaded ad.
        val ret = !mIsPlaying &&
                (mLoadedAd != null) &&
                ( (isInterstitialType() && mInterstitialAd != null) ||
                    (isRewardType() && mRewardAd != null))
        LogUtil.debug(TAG, "${getLogPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun play() {
        super.play()
        if (isInterstitialType()) {
            var played = false
            if (mInterstitialAd != null && mLoadedAd != null) {
                mIsPlaying = true
                // The mute setting is refreshed from the current options just before each show.
                applySoundSettings()
                // The cached load listener is attached to the dialog before showAndRender, so any
                // load the dialog performs reports through the same adReceived path.
                mInterstitialAd!!.setAdLoadListener(getAdLoadListener())
                mInterstitialAd!!.showAndRender(mLoadedAd)
                played = true
            }
            if (!played) {
                LogUtil.debug_e(TAG, "${getLogPrefix()}: play failed mLoadedAd=" +
                        (if (mLoadedAd == null) "null" else "not-null") +
                        ", mInterstitialAd=" +
                        (if (mInterstitialAd == null) "null" else "not-null"))
            }
        } else {
            // The rewarded branch returns silently without an app context, before mIsPlaying is
            // set.
            val context = AdfurikunSdk.appContext ?: return

            var played = false
            if (mRewardAd != null && mLoadedAd != null) {
                mIsPlaying = true
                applySoundSettings()
                // Reward, playback, display and click listeners are passed again on every rewarded
                // show; each getter returns its cached instance.
                mRewardAd!!.show(mLoadedAd, context, getAdRewardListener(), getAdPlaybackListener(), getAdDisplayListener(), getAdClickListener())
                played = true
            }
            if (!played) {
                LogUtil.debug_e(TAG, "${getLogPrefix()}: play failed mLoadedAd=" +
                        (if (mLoadedAd == null) "null" else "not-null") +
                        ", mRewardAd=" +
                        (if (mRewardAd == null) "null" else "not-null"))
            }
        }
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail(TAG, "${getLogPrefix()} : preload() already loading. skip")
            return
        }

        // Unlike posting to a handler, this runs loadAd directly on the calling thread.
        loadAd()
    }

    override val adNetworkKey: String
        get() = mAdNetworkKey

    override val adNetworkName: String
        get() = "AppLovin"

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${getLogPrefix()}: init")
        val context = AdfurikunSdk.appContext ?: return

        val initObject = getBaseParams()

        mZoneId = initObject?.getString("zone_id")
        // A missing zone_id is only logged and reported; initialization continues and falls back
        // to zone-less creation and loading.
        if (mZoneId != null) {
            LogUtil.debug_w(TAG, "${getLogPrefix()}: zone_id:$mZoneId")
        } else {
            val message = "${getLogPrefix()}: no zone_id"
            LogUtil.debug_w(TAG, message)
            sendSevere(message)
        }

        mSdk = AppLovinSdk.getInstance("YOUR_APPLOVIN_SDK_KEY",
                AppLovinSdkSettings(context),
                context)
        // applyPackageName below runs even when the SDK instance is null.
        if (mSdk != null) {
            AdNetworkSetting.setAppLovin(context, mSdk!!, mIsTestMode)
            mSdk!!.userIdentifier = mUserAdId

            // Only one of mInterstitialAd and mRewardAd is created, and which one is decided by
            // the worker type.
            if (isInterstitialType()) {
                // Interstitial
                mInterstitialAd = AppLovinInterstitialAd.create(mSdk, context)
                if (mInterstitialAd != null) {
                    mInterstitialAd!!.setAdClickListener(getAdClickListener())
                    mInterstitialAd!!.setAdDisplayListener(getAdDisplayListener())
                    mInterstitialAd!!.setAdVideoPlaybackListener(getAdPlaybackListener())
                }
            } else {
                // Rewarded
                mRewardAd = mZoneId?.let { AppLovinIncentivizedInterstitial.create(it, mSdk) }
                        ?: AppLovinIncentivizedInterstitial.create(mSdk)
            }

            mSdkVersion = AppLovinSdk.VERSION

            LogUtil.debug(TAG, "${getLogPrefix()}: >>>>>> sdk_version:$mSdkVersion")
        }
        applyPackageName(getBaseParams()?.getString("package_name"))
    }

    private fun applySoundSettings() {
        val settings = mSdk?.settings ?: return
        // Any sound status other than ENABLE or DISABLE leaves the current mute setting as it is.
        when (AdfurikunMovieOptions.soundStatus) {
            AdfurikunSdk.Sound.ENABLE -> {
                settings.isMuted = false
            }
            AdfurikunSdk.Sound.DISABLE -> {
                settings.isMuted = true
            }
            else -> {
            }
        }
    }

    private fun loadAd() {
        if (mIsPlaying) {
            // 既に再生中のときはロードしない
            return
        }

        // The rewarded type is checked first; super.preload() is called only on branches that
        // really issue a request.
        if (isRewardType()) {
            if (mRewardAd != null) {
                super.preload()
                mRewardAd!!.preload(getAdLoadListener())
            }
        } else if (isInterstitialType()) {
            if (mSdk != null) {
                if (mInterstitialAd != null) {
                    super.preload()
                    if (mZoneId != null) {
                        // The interstitial dialog is not the loader: the ad comes from the SDK ad
                        // service, and the dialog only has to exist.
                        mSdk!!.adService.loadNextAdForZoneId(mZoneId, getAdLoadListener())
                    } else {
                        mSdk!!.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, getAdLoadListener())
                    }
                }
            }
        }
    }

    private fun getAdLoadListener(): AppLovinAdLoadListener {
        if (mAdLoadListener == null) {
            mAdLoadListener = object : AppLovinAdLoadListener {
                override fun adReceived(appLovinAd: AppLovinAd) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: preload.adReceived ")
                    // Storing the ad here is what later lets isPrepared and play succeed.
                    mLoadedAd = appLovinAd
                    notifyPrepareSuccess()
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: preload.failedToReceiveAd errorCode: $errorCode")
                    // A failed load clears mIsLoading here, so a later preload is not skipped as
                    // already loading.
                    mIsLoading = false
                    sendLoadFail(mAdNetworkKey, errorCode, null, true)
                }
            }
        }
        return mAdLoadListener!!
    }

    private fun getAdPlaybackListener(): AppLovinAdVideoPlaybackListener {
        if (mAdPlaybackListener == null) {
            mAdPlaybackListener = object : AppLovinAdVideoPlaybackListener {
                override fun videoPlaybackBegan(appLovinAd: AppLovinAd) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: playbackListener.videoPlaybackBegan")
                }

                override fun videoPlaybackEnded(appLovinAd: AppLovinAd, code: Double, isSuccess: Boolean) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: playbackListener.videoPlaybackEnded isSuccess: $isSuccess")
                    // Only a successful playback sends the finish notification; an unsuccessful
                    // one still reaches close through adHidden.
                    if (isSuccess) {
                        notifyFinishPlaying() // 動画再生終了
                    }
                }
            }
        }
        return mAdPlaybackListener!!
    }

    private fun getAdRewardListener(): AppLovinAdRewardListener {
        if (mAdRewardListener == null) {
            // Every reward callback only logs; rewards are not notified from this listener.
            mAdRewardListener = object : AppLovinAdRewardListener {
                override fun userOverQuota(appLovinAd: AppLovinAd, parameters: Map<String, String>) {
                    LogUtil.detail(TAG, "${getLogPrefix()}: rewardListener.userOverQuota")
                }

                override fun userRewardRejected(appLovinAd: AppLovinAd, parameters: Map<String, String>) {
                    LogUtil.detail(TAG, "${getLogPrefix()}: rewardListener.userRewardRejected")
                }

                override fun userRewardVerified(appLovinAd: AppLovinAd, parameters: Map<String, String>) {
                    LogUtil.detail(TAG, "${getLogPrefix()}: rewardListener.userRewardVerified")
                }

                override fun validationRequestFailed(appLovinAd: AppLovinAd, errorCode: Int) {
                    LogUtil.detail(TAG, "${getLogPrefix()}: rewardListener.validationRequestFailed")
                }
            }
        }
        return mAdRewardListener!!
    }

    private fun getAdDisplayListener(): AppLovinAdDisplayListener {
        if (mAdDisplayListener == null) {
            mAdDisplayListener = object : AppLovinAdDisplayListener {
                override fun adDisplayed(appLovinAd: AppLovinAd) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: displayListener.adDisplayed")
                    notifyStartPlaying() // 動画再生開始
                }

                override fun adHidden(appLovinAd: AppLovinAd) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: displayListener.adHidden")
                    if (!appLovinAd.isVideoAd) {
                        // 動画以外は、終了はここで
                        notifyFinishPlaying() // 動画再生終了
                    }
                    // Close and final step follow any finish notification, for both video and
                    // non-video ads.
                    notifyAdClose() // close
                    notifyFinalStep() // 終了

                    val setting = getMediator()
                    if (setting != null) {
                        // The next ad is loaded only when a mediator exists and its mLoadMode
                        // equals 1; otherwise loading waits for the next preload call.
                        if (1 == setting.mLoadMode) {
                            // 再生終了時に次の動画をロード
                            loadAd()
                        }
                    }
                }
            }
        }
        return mAdDisplayListener!!
    }

    private fun getAdClickListener(): AppLovinAdClickListener {
        if (mAdClickListener == null) {
            // The single-method listener is built from a lambda that forwards to onAdClicked,
            // which only logs.
            mAdClickListener = AppLovinAdClickListener { ad -> onAdClicked(ad) }
        }
        return mAdClickListener!!
    }


    private fun onAdClicked(ad: AppLovinAd) {
        LogUtil.debug(TAG, "${getLogPrefix()}: clickListener.adClicked")
    }

    companion object {
        // LogCat 出力用タグ
        private const val TAG = "adfurikun"
    }
}
