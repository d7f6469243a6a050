// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): handler helpers.
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler

internal object GlossomAdsHandlerUtils {
    fun removeCallbacks(handler: Handler?, runnable: Runnable?) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable)
        }
    }
}
