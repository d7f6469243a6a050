/*
 * Shows an anchored adaptive banner whose size comes from a width the caller passes in, and
 * forwards ad clicks to a Listener. init starts FiveAd and MobileAds in a coroutine on the Default
 * dispatcher in the activity's lifecycleScope, so init returns before they finish. The listener is
 * assigned only when that coroutine reaches its last step. loadAd, onResumeAd and onDestroyAd use
 * the same isLoad rule as the other banner classes: once a load starts, later loads return early
 * until onDestroyAd.
 */
package jp.co.bravazo.android.zutsu.adprovider.gam

import android.content.Context
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GraphBanner {
    var adView: AdManagerAdView? = null
    var isLoad = false

    var listener: Listener? = null

    fun init(fragmentActivity: FragmentActivity, targetListener: Listener) {
        // lifecycleScope cancels this coroutine when the activity is destroyed; if that happens
        // before it runs, the listener is never assigned.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            FiveAd.initialize(
                fragmentActivity,
                FiveAdConfig(GamUtility.UNIT_ID.LINE_APP_ID)
            )
            MobileAds.initialize(fragmentActivity)
            listener = targetListener
        }
    }

    /**
     * Does nothing while isLoad is set, so the size is computed only for the first load after each
     * destroy.
     */
    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean, displayWidth: Int) {
        if (isAdLoad()) {
            return
        }
        isLoad = true
        adView = AdManagerAdView(context).apply {
            // displayWidth goes straight to the SDK as a width in dp, and the SDK picks the height
            // for the current orientation; for example, 360 gives a banner 360 dp wide.
            val adSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    context,
                    displayWidth
                )
            setAdSizes(adSize)
            // The labeled this assigns the class's listener object below, not the view's own
            // adListener property.
            adListener = this@GraphBanner.adListener
            if (isDebug) {
                adUnitId = GamUtility.UNIT_ID.DEBUG
            } else {
                adUnitId = GamUtility.UNIT_ID.GRAPH
            }
        }
        // The container is emptied first so only the new ad view is in it.
        adContents.removeAllViews()
        adContents.addView(adView)
        val adRequest = AdManagerAdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    fun onResumeAd() {
        adView?.resume()
    }

    fun onDestroyAd() {
        // Clearing the flag lets the next loadAd build a new view with a new size.
        isLoad = false
        adView?.destroy()
    }

    /**
     * Only onAdClicked does anything. If the coroutine in init has not yet assigned listener, the
     * click is dropped.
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
