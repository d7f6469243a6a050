/*
 * Shows one medium-rectangle Ad Manager ad on a loading screen and tells a Listener once per load
 * when the screen may move on. init sets up both ad SDKs and stores the listener, and loadAd
 * builds and attaches the view, starts the request and arms a 5-second timeout. The flags isLoad,
 * isAdReceived and isFinished are shared by loadAd, the AdListener callbacks and the main-thread
 * timers. finishAd is the single path that reports onFinishAd.
 */
package jp.co.bravazo.android.zutsu.adprovider.gam

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class LoadingRectangle {
    var adView: AdManagerAdView? = null
    var listener: Listener? = null
    private var isAdReceived = false
    private var isLoad = false
    private var isFinished = false

    /**
     * isFinished makes this idempotent: the timeout, a failure, a close and a click may each call
     * it, but only the first call in a load reaches onFinishAd.
     */
    private fun finishAd() {
        if (isFinished) return
        isFinished = true
        listener?.onFinishAd()
    }

    fun init(activity: Activity, targetListener: Listener){
        // 5corp初期化
        FiveAd.initialize(activity, FiveAdConfig("YOUR_FIVE_AD_APP_ID"))
        MobileAds.initialize(activity)

        listener = targetListener
    }

    fun loadAd(context: Context, adContents: LinearLayout, isDebug: Boolean) {
        // This class never clears isLoad, so after the first load later calls return here until
        // setLoad(false) is called.
        if(isAdLoad()) return
        isLoad = true
        isAdReceived = false
        isFinished = false
        adView = AdManagerAdView(context)
        adView?.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        adView?.adListener = adListener
        if(isDebug){
            adView?.adUnitId = "/6499/example/banner"
        } else {
            adView?.adUnitId = "/YOUR_AD_MANAGER_NETWORK_CODE/YOUR_AD_UNIT_rectangle_loadingpage"
        }
        adContents.removeAllViews()
        adContents.addView(adView)
        adView?.loadAd(AdManagerAdRequest.Builder().build())

        // 5秒以内に広告の結果が返らなければ終了扱いにする
        Handler(Looper.getMainLooper())
            .postDelayed({
                // The timeout finishes only when neither onAdLoaded nor onAdFailedToLoad has set
                // isAdReceived within 5000 ms. A loaded ad instead gets its own 5-second display
                // timer.
                if(isAdReceived == false){
                    finishAd()
                }
            }, 5000)
    }

    interface Listener {
        fun onFinishAd()
        fun onClickAd()
    }

    var adListener: AdListener = object: AdListener(){
        override fun onAdClosed() {
            // 広告がクローズされた時に呼ばれる
            Handler(Looper.getMainLooper()).post {
                finishAd()
            }
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // 広告読み込みが失敗した場合に呼ばれる
            isAdReceived = true
            Handler(Looper.getMainLooper()).post {
                finishAd()
            }
        }

        override fun onAdOpened() {
            // ユーザーが広告をクリックして別の画面に処理が映る場合に呼ばれる
        }

        override fun onAdClicked() {
            // 広告がクリックされた時に呼ばれる
            Handler(Looper.getMainLooper()).post {
                // finishAd runs before onClickAd, so the listener gets the finish callback first
                // when a click ends the loading screen.
                finishAd()
              listener?.onClickAd()
            }
        }

        override fun onAdImpression() {
            // 広告が表示された際に呼ばれる
        }

        override fun onAdLoaded() {
            // 広告が読み込まれた際に呼ばれる
            isAdReceived = true
            Handler(Looper.getMainLooper()).postDelayed({
                finishAd()
            }, 5_000)
        }
    }

    fun isLoad() = isLoad
    fun setLoad(isLoad: Boolean) {
        this.isLoad = isLoad
    }
    fun isAdLoad(): Boolean = isLoad

    fun isAdReceived() = isAdReceived
    fun setAdReceived(isAdReceived: Boolean) {
        this.isAdReceived = isAdReceived
    }
}
