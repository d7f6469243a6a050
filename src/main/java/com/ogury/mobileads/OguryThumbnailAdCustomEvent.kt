/*
 * Connects Google Mobile Ads mediation to the Ogury thumbnail ad. initialize starts Ogury with an
 * asset key parsed from the first mediation configuration. loadBannerAd builds an OguryThumbnailAd
 * from the server parameter and mediation extras, and relays its events through
 * OguryThumbnailAdCustomEventForwarder. The Ogury SDK shows the ad itself on an Activity, using
 * gravity or margins, so the view handed to mediation is a zero-sized placeholder. When that
 * placeholder is attached, its callback shows the loaded thumbnail. loadBannerAd must run before
 * getView or the attach callback, because both read lateinit fields that it sets.
 */
package com.ogury.mobileads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.ogury.ed.OguryThumbnailAd
import com.ogury.ed.OguryThumbnailGravity
import com.ogury.mobileads.internal.OguryAdTypes
import com.ogury.mobileads.internal.OguryCampaignIdLoader
import com.ogury.mobileads.internal.OguryConfigurationParser
import com.ogury.mobileads.internal.OguryDummyBannerView
import com.ogury.mobileads.internal.OguryThumbnailBundleWrapper
import com.ogury.mobileads.internal.OguryThumbnailConfig
import com.ogury.mobileads.internal.OguryVersionUtil
import com.ogury.mobileads.internal.OguryWrapper
import com.ogury.mobileads.internal.ViewAttachedCustomCallback

/**
 * Serves as both the mediation adapter, for version info and initialization, and the banner ad
 * whose view mediation places in the layout.
 */
class OguryThumbnailAdCustomEvent : Adapter(), MediationBannerAd {

    override fun getSDKVersionInfo() = OguryVersionUtil.sdkVersionInfo

    override fun getVersionInfo() = OguryVersionUtil.adapterVersionInfo

    /**
     * Assigned in loadBannerAd only when a non-empty ad unit id is resolved; the attach callback
     * reads it to check the load state and to show the ad.
     */
    private lateinit var oguryThumbnailAd: OguryThumbnailAd
    /**
     * Zero-sized placeholder returned by getView; its window token tells the attach callback
     * whether it is really on screen.
     */
    private lateinit var dummyView: OguryDummyBannerView

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Fails at once with code 102 when the context is not an Activity, before any server
        // parameter is read.
        if (context !is Activity) {
            initializationCompleteCallback.onInitializationFailed(
                AdError(
                    ERROR_REQUIRES_ACTIVITY_CONTEXT,
                    "Ogury SDK requires an Activity context to initialize",
                    "com.google.ads.mediation.ogury"
                ).message
            )
            return
        }
        // With no configurations there is no "parameter" string to parse, so initialization fails
        // with code 101.
        if (mediationConfigurations.isEmpty()) {
            initializationCompleteCallback.onInitializationFailed(
                AdError(
                    ERROR_INVALID_SERVER_PARAMETERS,
                    "Server params are empty",
                    "com.google.ads.mediation.ogury"
                ).message
            )
            return
        }
        // Only the first configuration is used; any others are ignored.
        val configurationParser = OguryConfigurationParser(
            mediationConfigurations[0].serverParameters.getString("parameter")
        )
        val assetKey = configurationParser.getAssetKey()
        // An empty asset key still reports success, but Ogury is not started; otherwise success is
        // reported only from the completion lambda passed to start.
        if (assetKey.isNotEmpty()) {
            OguryWrapper.start(
                this,
                OguryAdTypes.THUMBNAIL,
                context,
                assetKey
            ) {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationSucceeded()
        }
    }

    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // The same extras feed both the display config and, later, the whitelist, blacklist and
        // campaign setup.
        val bundle = mediationBannerAdConfiguration.mediationExtras
        val bundleWrapper = OguryThumbnailBundleWrapper(bundle)

        val adSize = mediationBannerAdConfiguration.adSize
        // The config is built before the ad exists, because the attach callback created next
        // captures it.
        val thumbnailConfig = parseThumbnailConfig(adSize, bundleWrapper)

        dummyView = OguryDummyBannerView(mediationBannerAdConfiguration.context).apply {
            // A 0 by 0 size keeps the placeholder from taking space in the host layout; the
            // thumbnail is drawn by the Ogury SDK instead.
            layoutParams = ViewGroup.LayoutParams(0, 0)
            viewAttachedCustomCallback = createViewAttachedCallback(
                mediationBannerAdConfiguration.context,
                thumbnailConfig
            )
        }

        val serverParameter = mediationBannerAdConfiguration.serverParameters.getString("parameter")
        val configurationParser = OguryConfigurationParser(serverParameter)
        val assetKey = configurationParser.getAssetKey()

        // Without an asset key the server parameter itself is the ad unit id
        val adUnitId: String = if (assetKey.isNotEmpty()) {
            configurationParser.getAdUnitId()
        } else {
            serverParameter ?: ""
        }

        // An empty id fails the load with code 0 and never assigns oguryThumbnailAd.
        if (adUnitId.isNotEmpty()) {
            oguryThumbnailAd =
                OguryThumbnailAd(mediationBannerAdConfiguration.context, adUnitId)

            // Must follow construction, because every list setter is called on oguryThumbnailAd.
            setupWhiteListAndBlackList(bundleWrapper)

            OguryCampaignIdLoader.extractAndSetCampaignId(
                oguryThumbnailAd,
                mediationBannerAdConfiguration.mediationExtras,
                mediationBannerAdConfiguration.context.applicationContext.packageName
            )

            if (thumbnailConfig.logWhiteListedActivities) {
                // This cast requires an Activity context whenever the log_whitelisted_activities
                // extra is true.
                oguryThumbnailAd.logWhiteListedActivities(mediationBannerAdConfiguration.context as Activity)
            }

            // One forwarder instance receives both the ad events and the impression events, so
            // they share its callback and click state.
            with(OguryThumbnailAdCustomEventForwarder(mediationAdLoadCallback, this)) {
                oguryThumbnailAd.listener = this
                oguryThumbnailAd.adImpressionListener = this
            }

            // The requested banner width and height act as the maximum thumbnail size.
            oguryThumbnailAd.load(thumbnailConfig.maxWidth, thumbnailConfig.maxHeight)
        } else {
            mediationAdLoadCallback.onFailure(
                AdError(
                    0,
                    "Ad Unit Id is empty",
                    "com.google.ads.mediation.ogury"
                )
            )
        }
    }

    override fun getView() = dummyView

    /**
     * Sets up the whitelist and blacklist packages
     * This method is called before the ad is loaded
     */
    private fun setupWhiteListAndBlackList(bundleWrapper: OguryThumbnailBundleWrapper) {
        // With no extras, the ad keeps whatever lists it already has, because no setter is called.
        if (bundleWrapper.isEmpty()) {
            return
        }

        // Blacklists hold classes while whitelists hold package name strings, so they use
        // different bundle accessors.
        val blackListActivities = bundleWrapper.getClassSerializableArray(KEY_BLACKLIST_ACTIVITIES)
        val whiteListActivities = bundleWrapper.getSerializableArray(KEY_WHITELIST_ACTIVITIES, String::class.java)

        val blackListFragments = bundleWrapper.getClassSerializableArray(KEY_BLACKLIST_FRAGMENTS)
        val whiteListFragments = bundleWrapper.getSerializableArray(KEY_WHITELIST_FRAGMENTS, String::class.java)

        oguryThumbnailAd.setWhiteListPackages(*whiteListActivities)
        oguryThumbnailAd.setBlackListActivities(*blackListActivities)
        oguryThumbnailAd.setWhiteListFragmentPackages(*whiteListFragments)
        oguryThumbnailAd.setBlackListFragments(*blackListFragments)
    }

    /**
     * Gathers sizing and placement settings into one value so that the attach callback can choose
     * a show overload without touching the bundle again.
     */
    private fun parseThumbnailConfig(
        adSize: AdSize,
        bundleWrapper: OguryThumbnailBundleWrapper
    ): OguryThumbnailConfig {
        val height = adSize.height
        val width = adSize.width
        val logWhiteListedActivities =
            bundleWrapper.getBoolean(KEY_LOG_WHITELISTED_ACTIVITIES)

        val leftMargin = bundleWrapper.getInt(KEY_LEFT_MARGIN)
        val topMargin = bundleWrapper.getInt(KEY_TOP_MARGIN)
        val xMargin = bundleWrapper.getInt(KEY_X_MARGIN)
        val yMargin = bundleWrapper.getInt(KEY_Y_MARGIN)
        val gravity = bundleWrapper.getString(KEY_GRAVITY)

        // Records whether either legacy key is present at all, so an explicit 0 margin still
        // chooses the legacy show path.
        val containsOldLeftOrTopMargin =
            bundleWrapper.containsKey(KEY_LEFT_MARGIN) || bundleWrapper.containsKey(KEY_TOP_MARGIN)

        return OguryThumbnailConfig(
            width,
            height,
            leftMargin,
            topMargin,
            xMargin,
            yMargin,
            gravity,
            logWhiteListedActivities,
            containsOldLeftOrTopMargin
        )
    }

    /**
     * The callback closes over context and thumbnailConfig, and it reads the fields of this
     * adapter when it fires.
     */
    private fun createViewAttachedCallback(
        context: Context,
        thumbnailConfig: OguryThumbnailConfig
    ) = object : ViewAttachedCustomCallback {
        override fun onViewAttached() {
            // Attaching before the load finishes shows nothing; the show happens only on a later
            // attach once the ad is loaded.
            if (!oguryThumbnailAd.isLoaded) {
                return
            }
            // A null window token means the placeholder is not in a window, so the thumbnail is
            // not shown.
            if (dummyView.windowToken == null) {
                return
            }
            // Example: gravity "" with left_margin set calls show(activity, left, top); gravity ""
            // with neither legacy key set calls show(activity); any non-empty gravity uses the
            // gravity overload with x and y margins.
            if (thumbnailConfig.gravity.isEmpty()) {
                if (thumbnailConfig.containsOldLeftOrTopMargin) {
                    oguryThumbnailAd.show(
                        context as Activity,
                        thumbnailConfig.leftMargin,
                        thumbnailConfig.topMargin
                    )
                } else {
                    oguryThumbnailAd.show(context as Activity)
                }
            } else {
                // valueOf needs the exact name of an OguryThumbnailGravity constant and throws
                // IllegalArgumentException for any other string.
                oguryThumbnailAd.show(
                    context as Activity,
                    OguryThumbnailGravity.valueOf(thumbnailConfig.gravity),
                    thumbnailConfig.xMargin,
                    thumbnailConfig.yMargin
                )
            }
        }
    }

    /**
     * Extras keys read from the mediation bundle, and the error codes reported during
     * initialization.
     */
    companion object {
        private const val KEY_BLACKLIST_ACTIVITIES = "blacklist"
        private const val KEY_WHITELIST_ACTIVITIES = "whitelist"
        private const val KEY_BLACKLIST_FRAGMENTS = "blacklist_fragments"
        private const val KEY_WHITELIST_FRAGMENTS = "whitelist_fragments"
        private const val KEY_LOG_WHITELISTED_ACTIVITIES = "log_whitelisted_activities"

        // Older margin keys, used for backward compatibility
        private const val KEY_LEFT_MARGIN = "left_margin"
        private const val KEY_TOP_MARGIN = "top_margin"

        private const val KEY_X_MARGIN = "x_margin"
        private const val KEY_Y_MARGIN = "y_margin"
        private const val KEY_GRAVITY = "gravity"

        private const val ERROR_INVALID_SERVER_PARAMETERS = 101
        private const val ERROR_REQUIRES_ACTIVITY_CONTEXT = 102
    }
}
