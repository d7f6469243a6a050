/*
 * Manages one banner ad view placed into a given container. init starts both ad SDKs, and loadAd
 * builds the view, swaps it into the container and starts a request. onResumeAd and onDestroyAd
 * forward lifecycle calls to that view, and the isLoad flag allows one load per destroy cycle.
 */
package jp.co.bravazo.android.zutsu.adprovider.gam

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout

import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Medium rectangle shown in the exit dialog, on the EXIT unit. Same lifecycle as CheckRectangle,
 * without a listener.
 */
class ExitRectangle {

    var adView: AdManagerAdView? = null
    private var isLoad = false

    fun init(activity: Activity) {
        FiveAd.initialize(activity, FiveAdConfig(GamUtility.UNIT_ID.LINE_APP_ID))
        MobileAds.initialize(activity)
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        // Repeated calls do nothing until onDestroyAd resets isLoad.
        if (isLoad()) {
            return
        }
        isLoad = true
        // The view gets its listener, size and unit id before it is attached and requested;
        // isDebug picks the debug unit.
        adView = AdManagerAdView(context).apply {
            setAdSizes(AdSize.MEDIUM_RECTANGLE)
            adListener = this@ExitRectangle.adListener
            if (isDebug) {
                adUnitId = GamUtility.UNIT_ID.DEBUG
            } else {
                adUnitId = GamUtility.UNIT_ID.EXIT
            }
        }
        // After these two calls the container holds only the new ad view.
        adContents.removeAllViews()
        adContents.addView(adView)
        adView?.loadAd(AdManagerAdRequest.Builder().build())
    }

    fun onResumeAd() {
        adView?.resume()
    }

    fun onDestroyAd() {
        adView?.destroy()
        isLoad = false
    }

    /**
     * Both callbacks do nothing. Its value is copied into the view inside loadAd, so replacing it
     * later does not reach a view that is already loaded.
     */
    var adListener: AdListener =
        object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(adError: LoadAdError) {}
        }

    fun isLoad(): Boolean = isLoad
}
