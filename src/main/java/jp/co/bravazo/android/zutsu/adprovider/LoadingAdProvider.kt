/*
 * Shows a rectangle ad on a loading screen and tells the listener when the loading animation
 * should end, aiming to keep the ad up about five seconds. Each showLoadingAd builds a new ADG
 * view, records the start time in timeCheck and starts loading. The ad callbacks compare the
 * elapsed time with timeCheck to choose between ending now, ending after a delay, or retrying. The
 * lifecycle methods pass through to the current view.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.ADGListener

class LoadingAdProvider {

    interface Listener {
        fun onLoadingAnimation(isStart: Boolean)
    }

    var listener: LoadingAdProvider.Listener? = null

    val TAG = "LoadingAdProvider"

    private var adg: ADG? = null

    /**
     * Milliseconds since epoch; set when showLoadingAd starts, then reset by the first early success.
     */
    private var timeCheck = 0L
    /**
     * Lets only the first early success schedule the delayed end. It is never cleared, not even by
     * a later showLoadingAd.
     */
    private var isFinishLoadingInterval = false

    fun showLoadingAd(
        context: Activity?,
        adId: String?,
        container: LinearLayout?
    ) {
        timeCheck = System.currentTimeMillis()
        adg = ADG(context)
        adg?.setLocationId(adId)
        adg?.adFrameSize = ADG.AdFrameSize.RECT
        adg?.setAdListener(object : ADGListener() {

            override fun onReceiveAd(adStatus: Array<out Any>?) {
                super.onReceiveAd(adStatus)
            }

            // 成功時に呼ばれる
            override fun onReceiveAd() {
                // loading の広告はすぐ消えてしまっている為、5秒去っていたらダメとする。
                if (System.currentTimeMillis() - timeCheck > 5000) {
                    // A success more than 5000 ms after timeCheck ends the animation at once. For
                    // example, a load started at t that succeeds at t+6000 ends it immediately.
                    listener?.onLoadingAnimation(false)
                } else {
                    //データ読み込みの方が早かった場合最低5秒は出す
                    //１回呼ばれたらこれ以上呼ばない
                    if (!isFinishLoadingInterval) {
                        isFinishLoadingInterval = true
                        // Restarting timeCheck means a further success within 5000 ms of this one
                        // does nothing. One after that ends the animation again.
                        timeCheck = System.currentTimeMillis()
                        // Handler() uses the calling thread's looper, so the end callback runs on
                        // that thread 5000 ms later.
                        Handler().postDelayed({
                            listener?.onLoadingAnimation(false)
                        }, 5000)
                    }
                }
            }

            override fun onClickAd() {
                super.onClickAd()
            }

            override fun onOpenUrl() {
                super.onOpenUrl()
            }

            // 失敗時に呼ばれる
            override fun onFailedToReceiveAd(code: ADGConsts.ADGErrorCode?) {
                super.onFailedToReceiveAd(code)

                when (code) {
                    // These three errors end the animation at once without retrying.
                    ADGConsts.ADGErrorCode.EXCEED_LIMIT, ADGConsts.ADGErrorCode.NEED_CONNECTION, ADGConsts.ADGErrorCode.NO_AD -> {
                        //広告を開いていない場合は強制で開く
                        listener?.onLoadingAnimation(false)
                    }
                    else -> {
                        // Other errors retry while still within 5000 ms of timeCheck. Past that,
                        // the animation ends instead.
                        if (System.currentTimeMillis() - timeCheck <= 5000) {
                            adg?.start()
                        } else {
                            //広告を開いていない場合は強制で開く
                            listener?.onLoadingAnimation(false)
                        }
                    }
                }
            }

            override fun onReadyMediation(mediationInterstitial: Any?) {
                super.onReadyMediation(mediationInterstitial)
            }


            override fun getFailedLimit(): Int {
                return super.getFailedLimit()
            }

            override fun setFailedLimit(failedLimit: Int) {
                super.setFailedLimit(failedLimit)

            }
        })

        container?.removeAllViews()
        container?.addView(adg as View?)
        adg?.start()
    }

    fun start() {
        adg?.start()
    }

    fun pause() {
        adg?.pause()
    }

    fun stop() {
        adg?.stop()
    }

    fun destroyAdView() {
        adg?.destroyAdView()
    }

    fun setAdgNull() {
        adg = null
    }
}
