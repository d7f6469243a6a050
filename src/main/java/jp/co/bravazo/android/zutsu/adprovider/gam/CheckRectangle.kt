/*
 * Works like the banner class, but it shows a medium-rectangle ad and uses the CHECK unit instead
 * of CHECK_BOTTOM. The caller calls init, then loadAd with a container, then forwards resume and
 * destroy. isLoad is true from the start of loadAd until onDestroyAd, and while it is true any
 * further loadAd call does nothing.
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

class CheckRectangle {

    var adView: AdManagerAdView? = null
    var isLoad = false

    var listener: Listener? = null

    fun init(activity: Activity, targetListener: Listener) {
        FiveAd.initialize(activity, FiveAdConfig(GamUtility.UNIT_ID.LINE_APP_ID))
        MobileAds.initialize(activity)
        listener = targetListener
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        if (isAdLoad()) {
            return
        }
        // Set before the request goes out; a failed load leaves it true until onDestroyAd.
        isLoad = true
        adView = AdManagerAdView(context).apply {
            // MEDIUM_RECTANGLE is a fixed 300x250 dp size, so the container must leave room for
            // it.
            setAdSizes(AdSize.MEDIUM_RECTANGLE)
            // Points the view at this class's listener object below, through the labeled this.
            adListener = this@CheckRectangle.adListener
            if (isDebug) {
                adUnitId = GamUtility.UNIT_ID.DEBUG
            } else {
                adUnitId = GamUtility.UNIT_ID.CHECK
            }
        }
        // Clears whatever the container held before, so only one ad view is shown.
        adContents.removeAllViews()
        adContents.addView(adView)
        val adRequest = AdManagerAdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    fun onResumeAd() {
        adView?.resume()
    }

    fun onDestroyAd() {
        // Destroys the view and lowers the flag, which lets the next loadAd build a fresh view.
        adView?.destroy()
        isLoad = false
    }

    /**
     * Every callback except onAdClicked is empty. A click before init runs finds listener null and
     * is ignored.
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
