/*
 * Starts the Ogury SDK for a mediation adapter. A background thread builds a configuration tagged
 * with monitoring info: this module's version, the Google Mobile Ads version, and the adapter's
 * package keyed by ad type. It then posts to the main looper, where the SDK is started and the
 * caller's callback runs right after. The callback therefore runs on the main thread and only once
 * Ogury.start has returned.
 */
package com.ogury.mobileads.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.mediation.Adapter
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryConfiguration

internal object OguryWrapper {

    private const val UNKNOWN_PACKAGE = "unknown"
    private const val MODULE_VERSION = "admob_ce_version"
    private const val ADMOB_VERSION = "admob_mediation_version"
    private const val ADAPTER_PREFIX = "admob_"
    private const val ADAPTER_SUFFIX = "_package_adapter"

    fun start(
            adapter: Adapter,
            adType: OguryAdTypes,
            context: Context,
            assetKey: String?,
            oguryStartCallback: (() -> Unit)
    ) {
        // The configuration is built off the main thread; the SDK itself is started on the main thread.
        Thread {
            val saasConfiguration = OguryConfiguration.Builder(context, assetKey)
                    .putMonitoringInfo(MODULE_VERSION, "5.6.1.0")
                    .putMonitoringInfo(ADMOB_VERSION,
                            OguryGoogleMobileAdVersionExtractor.getGoogleMobileAdVersion(context)
                    ).putMonitoringInfo(ADAPTER_PREFIX + adType.typeName + ADAPTER_SUFFIX, getAdapterPackage(adapter))
                    .build()

            startSdkAndNotifyCallbackOnMainThread(oguryStartCallback, saasConfiguration)
        }.start()
    }

    private fun startSdkAndNotifyCallbackOnMainThread(
            oguryStartCallback: () -> Unit,
            oguryConfiguration: OguryConfiguration
    ) {
        Handler(Looper.getMainLooper()).post {
            Ogury.start(oguryConfiguration)
            oguryStartCallback()
        }
    }

    private fun getAdapterPackage(adapter: Any): String {
        return try {
            // Any failure here, such as a class with no package, yields "unknown" rather than
            // aborting the start.
            adapter.javaClass.getPackage().name
        } catch (ignore: Exception) {
            UNKNOWN_PACKAGE
        }
    }
}
