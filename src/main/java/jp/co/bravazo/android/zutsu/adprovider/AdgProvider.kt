/*
 * Wraps one ADG ad view so a screen can show a banner or rectangle ad in a given container and
 * report taps to its listener. showAd creates the view if needed, sets its location and size,
 * attaches a callback, replaces the container's children with it and starts loading. The lifecycle
 * methods then pass straight through to that same instance. setAdgNull drops it, so the next
 * showAd builds a fresh view.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.ADGListener

class AdgProvider() {

    interface Listener {
        fun onClickAd(adgProvider: AdgProvider)
    }

    var listener: AdgProvider.Listener? = null

    val TAG = "AdgProvider"

    private var adg: ADG? = null

    fun showAd(
        context: Context,
        adId: String,
        adFrameSize: AdFrameSize,
        adContainer: LinearLayout
    ) {
        // Later calls reuse the existing view, so the context passed then is not used.
        if (adg == null) {
            adg = ADG(context)
        }
        adg?.setLocationId(adId)
        if (adFrameSize == AdFrameSize.Banner) {
            adg?.adFrameSize = ADG.AdFrameSize.SP
        } else if (adFrameSize == AdFrameSize.Rectangle) {
            adg?.adFrameSize = ADG.AdFrameSize.RECT
        } else {
            adg?.adFrameSize = ADG.AdFrameSize.SP
        }

        adg?.setAdListener(object : ADGListener() {
            // 成功時に呼ばれる
            override fun onReceiveAd() {
            }

            // 失敗時に呼ばれる
            override fun onFailedToReceiveAd(code: ADGConsts.ADGErrorCode?) {
                when (code) {
                    // These three errors end loading with no retry. Any other error starts another
                    // load at once.
                    ADGConsts.ADGErrorCode.EXCEED_LIMIT, ADGConsts.ADGErrorCode.NEED_CONNECTION, ADGConsts.ADGErrorCode.NO_AD -> {
                    }
                    else -> {
                        adg?.start()
                    }
                }
            }

            /** 広告がタップされたことを検知  */
            override fun onClickAd() {
                listener?.onClickAd(this@AdgProvider)
            }
        })

        adContainer.removeAllViews()
        adContainer.addView(adg as View?)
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
