/*
 * Shows one fixed-size Google Ad Manager banner inside a caller-supplied LinearLayout and passes
 * ad clicks on to a Listener. Call init first to start the FiveAd and MobileAds SDKs and store the
 * listener, then loadAd, then onResumeAd and onDestroyAd from the host's lifecycle. The isLoad
 * flag is the shared state: loadAd sets it and does nothing while it is set, and only onDestroyAd
 * clears it.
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

class CheckBanner {

    var adView: AdManagerAdView? = null
    var isLoad = false

    var listener: Listener? = null

    fun init(activity: Activity, targetListener: Listener) {
        FiveAd.initialize(activity, FiveAdConfig(GamUtility.UNIT_ID.LINE_APP_ID))
        MobileAds.initialize(activity)
        listener = targetListener
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        // A second loadAd before onDestroyAd returns here, so the view already in the container
        // stays as it is.
        if (isAdLoad()) {
            return
        }
        // The flag is raised before the request is sent, and onAdFailedToLoad leaves it alone, so
        // it records that a load was started rather than that an ad arrived.
        isLoad = true
        adView = AdManagerAdView(context).apply {
            setAdSizes(AdSize.BANNER)
            // The labeled this assigns the class's adListener property, not the view's own
            // listener.
            adListener = this@CheckBanner.adListener
            if (isDebug) {
                adUnitId = GamUtility.UNIT_ID.DEBUG
            } else {
                adUnitId = GamUtility.UNIT_ID.CHECK_BOTTOM
            }
        }
        // Old child views are removed so the container holds only this ad view.
        adContents.removeAllViews()
        adContents.addView(adView)
        val adRequest = AdManagerAdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    fun onResumeAd() {
        adView?.resume()
    }

    fun onDestroyAd() {
        adView?.destroy()
        isLoad = false
    }

    /**
     * Only clicks are passed on. Until init has set listener, a click is dropped.
     */
    var adListener: AdListener =
        object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(adError: LoadAdError) {}
            override fun onAdOpened() {}
            override fun onAdClicked() {
                listener?.onClickAd()
            }

            override fun onAdImpression() {}
            override fun onAdClosed() {}
        }

    fun isAdLoad(): Boolean {
        return isLoad
    }

    interface Listener {
        fun onClickAd()
    }
}
