/*
 * Adapts the Unity Ads banner view to BannerWorker. initWorker reads "game_id" and "placement_id",
 * starts UnityAds only when it is not yet initialized, and records the initializing state through
 * FileUtil. preload builds a 320x50 BannerView on the current activity, and the shared listener
 * keeps the loaded view only when its placement id matches the configured one. isPrepared,
 * getNativeAdView and play all read bannerView, and loading is skipped while a view is held, so
 * after a successful load no new banner is requested until destroy clears it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

internal class BannerWorker_UnityAds(adNetworkKey: String) : BannerWorker() {

    /**
     * Built once and set on each BannerView that loadBanner creates.
     */
    private var listener: BannerView.IListener? = null
    /**
     * Assigned only in onBannerLoaded, so it stays null while a load is in flight; loadBanner
     * treats a non-null value as already loaded.
     */
    private var bannerView: BannerView? = null
    private var placementId: String? = null

    override val adNetworkKey: String = adNetworkKey

    override fun destroy() {
        // Destroying and dropping the view lets a later loadBanner build a new one.
        bannerView?.destroy()
        bannerView = null

        super.destroy()
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        AdfurikunSdk.appContext?.let { context ->
            // stays null when no game id is configured
            var result: Any? = null
            getOptions()?.let {
                val gameId = it.getString("game_id")
                // Unlike the Pangle worker, result is set whether or not the placement id is
                // blank; the blank case has already notified an init failure inside.
                gameId?.let {
                    placementId = getOptions()?.getString("placement_id")
                    val id = placementId
                    if (id != null && id.isNotBlank()) {
                        // Applied on every init with a valid placement id, even when UnityAds is
                        // already initialized.
                        AdNetworkSetting.setUnityAds(context, mIsTestMode)
                        if (!UnityAds.isInitialized()) {
                            // INITIALIZING is saved before initialize and both callbacks reset it
                            // to NOTHING, so the saved state marks only the time init is in
                            // progress.
                            FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.INITIALIZING)
                            UnityAds.initialize(context, gameId, mIsTestMode,
                                object : IUnityAdsInitializationListener {
                                    override fun onInitializationComplete() {
                                        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
                                        LogUtil.debug("adfurikun", "${logPrefix()}: IUnityAdsInitializationListener.onInitializationComplete")
                                    }

                                    override fun onInitializationFailed(
                                        error: UnityAds.UnityAdsInitializationError?,
                                        message: String?
                                    ) {
                                        FileUtil.saveAdnwState(getAppId(), adNetworkKey, FileUtil.AdnwState.NOTHING)
                                        LogUtil.debug("adfurikun", "${logPrefix()}: IUnityAdsInitializationListener.onInitializationFailed")
                                    }
                                })
                        }
                        // The version is read only when the placement id is valid, whether or not
                        // this worker started the init.
                        mSdkVersion = UnityAds.getVersion()
                        LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")

                    } else {
                        val error = "${logPrefix()}: init is failed. placement_id is empty"
                        LogUtil.debug_e("adfurikun", error)
                        notifyInitFailed(error)
                    }
                    result = Unit
                }
            }
            // Reached when the options bundle is null or has no "game_id" entry.
            result ?: kotlin.run {
                val error = "${logPrefix()}: init is failed. game_id is empty"
                LogUtil.debug_e("adfurikun", error)
                notifyInitFailed(error)
            }
        }
    }

    override fun isCheckParams(options: Bundle): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.UNITY_ADS)
    }

    override fun preload() {
        loadBanner()
    }

    private fun loadBanner() {
        // All three must hold: no view yet, an activity to host the banner, and a configured
        // placement id; otherwise preload does nothing.
        if (bannerView == null &&
            AdfurikunSdk.currentActivity != null &&
            !placementId.isNullOrBlank()) {
            super.preload()

            // The size is fixed at 320x50 whatever the worker type, and the new view is not stored
            // here. Since bannerView stays null until the load callback, a second preload before
            // then creates another BannerView.
            val mBanner = BannerView(AdfurikunSdk.currentActivity, placementId,  UnityBannerSize(320, 50))
            mBanner.setListener(getListener())
            mBanner.load()
        }
    }

    private fun getListener(): BannerView.IListener? {
        if (listener == null) {
            listener = object : BannerView.IListener {
                override fun onBannerLoaded(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: IListener.onBannerLoaded placementId=${bannerAdView?.placementId}")
                    // A loaded banner from another placement, or a null one, is ignored without
                    // any notification.
                    if (placementId != null && placementId == bannerAdView?.placementId) {
                        bannerView = bannerAdView
                        // Always a banner info object, never a rectangle one.
                        val nativeAdInfo = AdfurikunBannerAdInfo(this@BannerWorker_UnityAds, adNetworkKey,
                            bannerAdView?.placementId)
                        nativeAdInfo.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        notifyLoadSuccess(nativeAdInfo)
                    }
                }

                override fun onBannerClick(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: IListener.onBannerClick placementId: ${bannerAdView?.placementId}")
                    notifyClick()
                }

                override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: IListener.onBannerFailedToLoad placementId: ${bannerAdView?.placementId}, errorCode: ${errorInfo?.errorCode}, errorMessage: ${errorInfo?.errorMessage}")
                    val adnwName = adNetworkKey
                    // The Unity error code is only logged: sendLoadFail gets 0 and AdNetworkError
                    // gets a null code, and only the message is passed on.
                    sendLoadFail(adnwName, 0, errorInfo?.errorMessage)
                    notifyLoadFail(AdNetworkError(adnwName, null, errorInfo?.errorMessage))
                }

                override fun onBannerLeftApplication(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: IListener.onBannerLeftApplication placementId: ${bannerAdView?.placementId}")
                }

                override fun onBannerShown(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: IListener.onBannerShown placementId: ${bannerAdView?.placementId}")
                }

            }
        }
        return listener
    }

    override fun isPrepared(): Boolean {
        val isPrepared = (bannerView != null)
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override val adNetworkName: String
        get() {
            return "UnityAds"
        }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun play() {
        if (bannerView != null) {
            if (!isPlaying()) {
                setPlaying(true)
                // Unlike the Pangle worker, the viewable checker starts directly on play, without
                // waiting for a shown callback or checking for a recorded impression.
                createViewableChecker()
            }
        } else {
            // No loaded view, so play fails at once.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }
}
