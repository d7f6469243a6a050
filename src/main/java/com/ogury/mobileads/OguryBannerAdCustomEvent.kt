/*
 * Connects the Google Mobile Ads mediation adapter interface to an Ogury banner view. initialize
 * starts the Ogury SDK when the first mediation configuration yields an asset key. loadBannerAd
 * builds an OguryBannerAdView from the server parameter and the requested size. Load, click and
 * impression events return through an OguryBannerAdCustomEventForwarder, which reports them to the
 * mediation callbacks. getView hands that same view to the mediation layer, so it must only be
 * called after loadBannerAd has assigned the view.
 */
package com.ogury.mobileads

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.ogury.ed.OguryBannerAdView
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryBannerSizeCalculator
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper

import org.json.JSONException

open class OguryBannerAdCustomEvent : Adapter(), MediationBannerAd {

    /**
     * Assigned at the start of every loadBannerAd call, before any parameter check, so each load
     * replaces the previous view; as a lateinit property, reading it before any load throws.
     */
    private lateinit var oguryBannerAd: OguryBannerAdView

    override fun initialize(context: Context,
                            initializationCompleteCallback: InitializationCompleteCallback,
                            mediationConfigurations: MutableList<MediationConfiguration>) {
        // With no configurations there is no server parameter to read, so initialization fails
        // with code 101, and only the error message reaches the callback.
        if (mediationConfigurations.isEmpty()) {
            val error = AdError(
                ERROR_INVALID_SERVER_PARAMETERS,
                "Server params are empty",
                "com.google.ads.mediation.ogury")
            initializationCompleteCallback.onInitializationFailed(
                error.message
            )
            return
        }

        // Only the first configuration is read; a missing "parameter" key yields null, which is
        // passed to the parser unchanged.
        val serverParameter = mediationConfigurations.first().serverParameters.getString("parameter")
        val oguryConfigurationParser = OguryConfigurationParser(serverParameter)
        val assetKey: String = oguryConfigurationParser.getAssetKey()
        // Without an asset key, initialization still reports success, but the SDK is not started
        // here; with one, success is reported from the block given to OguryWrapper.start instead
        // of right away.
        if (assetKey.isNotEmpty()) {
            OguryWrapper.start(this, OguryAdTypes.BANNER, context, assetKey) {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }
    @Throws(JSONException::class)
    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // Created before the ad unit and size checks, so getView returns this new view even when
        // the load fails below.
        oguryBannerAd = OguryBannerAdView(mediationBannerAdConfiguration.context, null)
        val serverParameter =
            mediationBannerAdConfiguration.serverParameters.getString("parameter")
        val oguryConfigurationParser = OguryConfigurationParser(serverParameter)
        val assetKey: String = oguryConfigurationParser.getAssetKey()
        val adUnitId: String
        // Two parameter forms are accepted: if the parser finds an asset key, the ad unit comes
        // from the parser; otherwise the raw parameter string is itself the ad unit id. For
        // example, a missing parameter gives null, then "", and the load fails below with code 0.
        adUnitId = if (assetKey.isNotEmpty()) {
            oguryConfigurationParser.getAdUnitId()
        } else {
            serverParameter ?: ""
        }

        if (adUnitId.isNotEmpty()) {
            oguryBannerAd.adUnit = adUnitId
            val adSize = mediationBannerAdConfiguration.adSize
            // If OguryBannerSizeCalculator returns null for the requested width and height, the
            // load fails with code 3 before any ad request is made.
            val size = OguryBannerSizeCalculator.getBannerAdSize(
                adSize.width,
                adSize.height
            )
            if (size != null) {
                oguryBannerAd.adSize = size

                // Extract and set the campaign ID from the mediation extras
                OguryCampaignIdLoader.extractAndSetCampaignId(
                    oguryBannerAd,
                    mediationBannerAdConfiguration.mediationExtras,
                    mediationBannerAdConfiguration.context.applicationContext.packageName
                )

                // The forwarder receives this adapter so that, on a successful load, it can pass
                // it to onSuccess, and the mediation layer then reaches the banner through
                // getView.
                val customEventForwarder =
                    OguryBannerAdCustomEventForwarder(mediationAdLoadCallback, this)
                // Both listeners are attached before loadAd, so load and impression events reach
                // the forwarder.
                oguryBannerAd.setListener(customEventForwarder)
                oguryBannerAd.setAdImpressionListener(customEventForwarder)
                oguryBannerAd.loadAd()
            } else {
                val error =
                    AdError(
                        3,
                        "Ad Size is not supported",
                        "com.google.ads.mediation.ogury"
                    )
                mediationAdLoadCallback.onFailure(error)
            }
        } else {
            val error =
                AdError(
                    0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury"
                )
            mediationAdLoadCallback.onFailure(error)
        }
    }

    override fun getView(): View {
        return oguryBannerAd
    }

    /**
     * Adapter and SDK versions both come from OguryVersionUtil, and so do the interstitial
     * adapter's.
     */
    override fun getVersionInfo(): VersionInfo {
        return OguryVersionUtil.getAdapterVersionInfo()
    }

    override fun getSDKVersionInfo(): VersionInfo {
        return OguryVersionUtil.getSdkVersionInfo()
    }

    companion object {
        private const val ERROR_INVALID_SERVER_PARAMETERS = 101
    }

}
