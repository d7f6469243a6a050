/*
 * Fetches the Google advertising ID off the main thread and passes it to a caller-supplied
 * listener. getAdId starts a new thread on every call, so the listener runs on that background
 * thread.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.io.IOException
import java.util.concurrent.TimeoutException

/**
 * AdvertisingIdManager
 * 広告IDの取得に使用
 */
object AdIdManager {

    /**
     * 広告ID取得用関数
     */
    fun getAdId(context: Context, activityListener: Listener) {
        try {
            Thread(Runnable {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

                    // The ID is delivered only when limit-ad-tracking is off. If tracking is
                    // limited or the lookup throws, the listener is never called and the caller is
                    // not told.
                    if (!adInfo.isLimitAdTrackingEnabled) {
                        activityListener.onGetAdIdResult(adInfo.id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * GoogleAdvertising ID取得用インターフェース
     */
    interface Listener {
        /**
         * 広告IDを取得した際のリスナー
         * @param adId 広告ID
         */
        fun onGetAdIdResult(adId: String?)
    }
}
