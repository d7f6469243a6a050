/*
 * Bridges Google mobile ads mediation to Ogury opt-in video ads, which are served as rewarded ads.
 * initialize reads the "parameter" string from the first mediation configuration. It parses an
 * asset key from that string and, when one is found, starts the Ogury SDK through OguryWrapper.
 * loadRewardedAd parses the same kind of string to choose an ad unit id, then creates the ad,
 * attaches campaign-id extras and a forwarder, and loads it. showAd relies on loadRewardedAd
 * having assigned the ad first.
 */
package com.ogury.mobileads

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.ogury.ed.OguryOptinVideoAd
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper
import org.json.JSONException

/**
 * OguryOptinVideoAdCustomEvent is the implementation to deal with MediationRewardedAdConfiguration
 * and call our SDK
 *
 */
class OguryOptinVideoAdCustomEvent : Adapter(), MediationRewardedAd {

    /**
     * Assigned only when loadRewardedAd finds a non-empty ad unit id, and read by showAd
     * afterwards.
     */
    private lateinit var oguryOptinVideoAd: OguryOptinVideoAd

    /**
     * Gets the Ogury Google adapter version.
     */
    override fun getVersionInfo(): VersionInfo {
        return OguryVersionUtil.adapterVersionInfo
    }

    /**
     * Gets the version of the Ogury SDK.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        return OguryVersionUtil.sdkVersionInfo
    }

    override fun initialize(context: Context,
                            initializationCompleteCallback: InitializationCompleteCallback,
                            mediationConfigurations: MutableList<MediationConfiguration>) {

        // With no configurations there is nothing to index, so initialization fails with code 101
        // and returns early.
        if (mediationConfigurations.isEmpty()) {
            val error = AdError(ERROR_INVALID_SERVER_PARAMETERS,
                    "Server params are empty",
                    "com.google.ads.mediation.ogury")
            initializationCompleteCallback.onInitializationFailed(error.message)
            return
        }

        // Only the first configuration counts, and its "parameter" string is the input to the
        // parser.
        val serverParameters = mediationConfigurations[0].serverParameters.getString("parameter")

        val configuration = OguryConfigurationParser(serverParameters)
        val assetKey = configuration.assetKey

        // An empty asset key skips starting the SDK but still reports success. Otherwise success
        // is reported only when OguryWrapper.start calls back.
        if (assetKey.isNotEmpty()) {
            OguryWrapper.start(this, OguryAdTypes.OPTIN_VIDEO, context, assetKey) {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }

    @Throws(JSONException::class)
    override fun loadRewardedAd(mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
                                mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {

        val serverParameters = mediationRewardedAdConfiguration.serverParameters.getString("parameter")

        val oguryConfigurationParser = OguryConfigurationParser(serverParameters)

        // A parameter that yields an asset key supplies the ad unit id from the parsed
        // configuration. If no asset key is found, the raw parameter string is used whole as the
        // id, and a null parameter becomes "".
        val adUnitId =
                if (oguryConfigurationParser.assetKey.isNotEmpty()) {
                    oguryConfigurationParser.adUnitId
                } else {
                    serverParameters ?: ""
                }


        // An empty id fails the load at once with code 0, and no ad is created.
        if (adUnitId.isNotEmpty()) {
            this.oguryOptinVideoAd = OguryOptinVideoAd(mediationRewardedAdConfiguration.context, adUnitId)
            OguryCampaignIdLoader.extractAndSetCampaignId(
                this.oguryOptinVideoAd,
                mediationRewardedAdConfiguration.mediationExtras,
                mediationRewardedAdConfiguration.context.applicationContext.packageName)
            // One forwarder serves as both the ad listener and the impression listener. Both are
            // attached before load() is called.
            val forwarder = OguryOptinVideoAdCustomEventForwarder(mediationAdLoadCallback, this)
            this.oguryOptinVideoAd.listener = forwarder
            this.oguryOptinVideoAd.setAdImpressionListener(forwarder)

            this.oguryOptinVideoAd.load()
        } else {
            val error = AdError(0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury")
            mediationAdLoadCallback.onFailure(error)
        }
    }


    /**
     * Does nothing if the ad has not finished loading.
     */
    override fun showAd(context: Context) {
        if (oguryOptinVideoAd.isLoaded) {
            oguryOptinVideoAd.show()
        }
    }

    companion object {
        private const val ERROR_INVALID_SERVER_PARAMETERS = 101
    }
}
