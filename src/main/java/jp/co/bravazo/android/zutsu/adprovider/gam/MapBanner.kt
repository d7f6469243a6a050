/*
 * Puts one Ad Manager banner into a LinearLayout and forwards ad clicks to a Listener. init starts
 * the two ad SDKs in a coroutine on the activity's lifecycleScope and only then stores the
 * listener. loadAd builds, attaches and requests the view, and onResumeAd and onDestroyAd pass
 * host lifecycle events to it. The isLoad flag gates loadAd so one instance fills the container
 * once.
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

class MapBanner {
    var adView: AdManagerAdView? = null
    var listener: Listener? = null
    private var isLoad = false

    fun init(fragmentActivity: FragmentActivity, targetListener: Listener){
        // Dispatchers.Default keeps initialization off the main thread, and init returns at once.
        // The listener is assigned only after both initialize calls finish, and the coroutine is
        // cancelled if the activity's lifecycle is destroyed first.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            // 5corp初期化
            FiveAd.initialize(fragmentActivity, FiveAdConfig("YOUR_FIVE_AD_APP_ID"))
            MobileAds.initialize(fragmentActivity)

            listener = targetListener
        }
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        if(isAdLoad()) return
        isLoad = true
        adView = AdManagerAdView(context)
        adView?.setAdSizes(AdSize.BANNER)
        adView?.adListener = adListener
        if(isDebug){
            adView?.adUnitId = "/6499/example/banner"
        } else {
            adView?.adUnitId = "/YOUR_AD_MANAGER_NETWORK_CODE/YOUR_AD_UNIT_adaptivebanner_nationalmap"
        }
        // Clearing the container first lets the new banner replace whatever view it held.
        adContents.removeAllViews()
        adContents.addView(adView)
        adView?.loadAd(AdManagerAdRequest.Builder().build())
    }

    interface Listener {
        fun onClickAd()
    }

    var adListener: AdListener = object: AdListener(){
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

    fun onResumeAd(){
        adView?.resume()
    }

    /**
     * isLoad stays true after destroy, so loadAd keeps returning early until setLoad(false) is
     * called.
     */
    fun onDestroyAd(){
        adView?.destroy()
    }

    fun isLoad() = isLoad
    fun setLoad(isLoad: Boolean) {
        this.isLoad = isLoad
    }
    fun isAdLoad(): Boolean = isLoad
}
