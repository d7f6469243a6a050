/*
 * Adapts an Ogury interstitial to the Google mediation adapter interface. initialize starts the
 * Ogury SDK for the interstitial type when the first configuration yields an asset key.
 * loadInterstitialAd resolves an ad unit id, creates an OguryInterstitialAd, attaches an
 * OguryInterstitialAdCustomEventForwarder and starts loading, and showAd later displays the ad.
 * The calls must come in that order, because the ad object only exists after a load with a
 * non-empty ad unit id.
 */
package com.ogury.mobileads

import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.ogury.ed.OguryInterstitialAd
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper

import org.json.JSONException

open class OguryInterstitialAdCustomEvent : Adapter(), MediationInterstitialAd {

    /**
     * Created only when loadInterstitialAd finds a non-empty ad unit id, so a failed load leaves
     * the earlier ad in place, or none at all.
     */
    private lateinit var oguryInterstitialAd: OguryInterstitialAd

    override fun initialize(context: Context,
                            initializationCompleteCallback: InitializationCompleteCallback,
                            mediationConfigurations: MutableList<MediationConfiguration>) {
        // An empty configuration list fails initialization with code 101, and only the error
        // message is passed on.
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

        // Only the first configuration counts; an absent "parameter" key reaches the parser as
        // null.
        val serverParameter = mediationConfigurations.first().serverParameters.getString("parameter")
        val oguryConfigurationParser = OguryConfigurationParser(serverParameter)
        val assetKey: String = oguryConfigurationParser.getAssetKey()
        // An empty asset key still reports success without starting the SDK; otherwise success is
        // reported from the block passed to OguryWrapper.start.
        if (assetKey.isNotEmpty()) {
            OguryWrapper.start(
                this,
                OguryAdTypes.INTERSTITIAL,
                context,
                assetKey
            ) {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }

    @Throws(JSONException::class)
    override fun loadInterstitialAd(
        mediationInterstitialAdConfiguration: MediationInterstitialAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val serverParameter = mediationInterstitialAdConfiguration.serverParameters.getString("parameter")
        val oguryConfigurationParser = OguryConfigurationParser(serverParameter)
        val assetKey: String = oguryConfigurationParser.getAssetKey()
        val adUnitId: String
        // If the parser finds an asset key, it supplies the ad unit; otherwise the whole parameter
        // string is the ad unit id. For example, no parameter gives null, then "", and the load
        // fails below with code 0.
        adUnitId = if (assetKey.isNotEmpty()) {
            oguryConfigurationParser.getAdUnitId()
        } else {
            serverParameter ?: ""
        }

        if (adUnitId.isNotEmpty()) {
            // The ad unit id goes into the constructor, and unlike the banner path there is no
            // size check.
            oguryInterstitialAd = OguryInterstitialAd(
                mediationInterstitialAdConfiguration.context,
                adUnitId
            )

            // Extract and set the campaign ID from the mediation extras
            OguryCampaignIdLoader.extractAndSetCampaignId(
                oguryInterstitialAd,
                mediationInterstitialAdConfiguration.mediationExtras,
                mediationInterstitialAdConfiguration.context.applicationContext.packageName
            )

            // This adapter is handed to the forwarder so that onSuccess can return it, and showAd
            // is later called on it.
            val customEventForwarder = OguryInterstitialAdCustomEventForwarder(mediationAdLoadCallback, this)

            // Listeners are attached before load, so load, error and impression events reach the
            // forwarder.
            oguryInterstitialAd.setListener(customEventForwarder)
            oguryInterstitialAd.setAdImpressionListener(customEventForwarder)
            oguryInterstitialAd.load()
        }
        else {
            val error =
                AdError(
                    0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury"
                )
            mediationAdLoadCallback.onFailure(error)
        }
    }

    /**
     * Shows the ad only when the SDK reports it as loaded; otherwise nothing happens and no
     * callback is sent from here. Because it reads the lateinit property, it needs an earlier load
     * that created the ad.
     */
    override fun showAd(context: Context) {
        if (oguryInterstitialAd.isLoaded) {
            oguryInterstitialAd.show()
        }
    }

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
