/*
 * Reacts to scrolling of the graph's RecyclerView on behalf of MainGraphFragment. While the
 * fragment is not updating, every scroll step cancels an active talk message, resets both
 * animation lists and reloads the view. When scrolling stops, the talk is shown again and a
 * one-time analytics event may be sent.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint

internal class MainGraphFragmentOnScrollListener(private val fragment: MainGraphFragment) :
    RecyclerView.OnScrollListener() {

    /**
     * Nothing happens while fragment.isUpdate() is true, so scroll events during an update don't
     * trigger reloads.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (fragment.isUpdate()) {
            return
        }
        //会話表示中は会話をキャンセルする
        if (fragment.isTalkActivate) {
            fragment.cancelMessage()
        }
        fragment.setHiroshiAnimationList(9)
        fragment.setMaroAnimationList(11)

        fragment.viewReload()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // スクロールが停止したかを検知。
            // スクローラーが停止したときに吹き出しを表示する

            fragment.showTalk()
            if (fragment.mAdapter != null) {
                val centerDay = fragment.mManager.centerDay
                val adapter = fragment.mAdapter
                val extendedStateFlag = adapter?.isPredict(centerDay)
                val activity = fragment.activity
                val sharedPreferences = activity?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
                val analyticsEnable = sharedPreferences?.getBoolean("analyticsEnable", true)
                footprint("onScrollStateChanged centerDay: $centerDay",LogPriority.DEBUG)
                footprint("onScrollStateChanged extendedStateFlag: $extendedStateFlag",LogPriority.DEBUG)
                footprint("onScrollStateChanged analyticsEnable: $analyticsEnable",LogPriority.DEBUG)
                // The "graph_scroll" event fires at most once while the stored flag stays false.
                // The flag defaults to true, is cleared right after sending, and can only be true
                // when sharedPreferences was non-null, which the !! relies on.
                if (extendedStateFlag == true && analyticsEnable == true) {
                    fragment.trackEvent("graph_scroll", "extension_period", "", 1)
                    sharedPreferences!!.edit().putBoolean("analyticsEnable", false).apply()
                }
            }
        }
    }
}
