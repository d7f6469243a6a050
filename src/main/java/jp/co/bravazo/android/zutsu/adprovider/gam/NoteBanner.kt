/*
 * Fills a LinearLayout with one Ad Manager banner and forwards ad clicks to a Listener. init
 * initializes both ad SDKs on the calling thread and stores the listener, and loadAd creates and
 * requests the view. onResumeAd and onDestroyAd relay lifecycle events to that view. isLoad is set
 * when loading starts and cleared on destroy, so a new banner can be built afterwards.
 */
package jp.co.bravazo.android.zutsu.adprovider.gam

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class NoteBanner {
    companion object {
        private const val TAG = "NoteBanner"
    }

    var adView: AdManagerAdView? = null
    var listener: Listener? = null
    private var isLoad = false

    fun init(activity: Activity, targetListener: Listener) {
        FiveAd.initialize(activity, FiveAdConfig("YOUR_FIVE_AD_APP_ID"))
        MobileAds.initialize(activity)

        listener = targetListener
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        // The log is written before the guard, so calls that return early because a banner is
        // already loaded still appear.
        Log.i(TAG, "#loadAd: start")
        if (isAdLoad()) {
            return
        }
        isLoad = true
        // Each load builds a fresh view and replaces the reference to any previous one, which is
        // destroyed only through onDestroyAd.
        adView = AdManagerAdView(context)
        adView?.setAdSizes(AdSize.BANNER)
        adView?.adListener = adListener
        if (isDebug) {
            adView?.adUnitId = "/6499/example/banner"
        } else {
            adView?.adUnitId =
                "/YOUR_AD_MANAGER_NETWORK_CODE/YOUR_AD_UNIT_adaptivebanner_painnote"
        }
        adContents.removeAllViews()
        adContents.addView(adView)
        adView?.loadAd(AdManagerAdRequest.Builder().build())
    }

    interface Listener {
        fun onClickAd()
    }

    var adListener: AdListener = object : AdListener() {
        override fun onAdClosed() {
            // 広告がクローズされた時に呼ばれる
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // 広告読み込みが失敗した場合に呼ばれる
        }

        override fun onAdOpened() {
            // ユーザーが広告をクリックして別の画面に処理が映る場合に呼ばれる
        }

        override fun onAdClicked() {
            // 広告がクリックされた時に呼ばれる
            listener?.onClickAd()
        }

        override fun onAdImpression() {
            // 広告が表示された際に呼ばれる
        }

        override fun onAdLoaded() {
            // 広告が読み込まれた際に呼ばれる
        }
    }

    fun onResumeAd() {
        adView?.resume()
    }

    fun onDestroyAd() {
        adView?.destroy()
        // Clearing the flag lets the next loadAd call build a replacement view instead of
        // returning early.
        isLoad = false
    }

    fun isLoad() = isLoad
    fun setLoad(isLoad: Boolean) {
        this.isLoad = isLoad
    }

    fun isAdLoad(): Boolean = isLoad

}
