/*
 * Holds a Five ad detail together with its native or light worker. It forwards view-impression
 * targets to both workers and gives only the native worker to the prepareWorkerOnly overloads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

internal class FiveParts (private val nativeAdWorker: NativeAdWorker_FiveCustom? = null,
                         private val lightAdWorker: LightAdWorker_FiveCustom? = null,
                         val detail: Any?) {

    fun prepareVideoListener(nativeAd: AdfurikunNativeAd?) {
        nativeAd?.prepareWorkerOnly(nativeAdWorker)
    }

    fun setVimpTargetView(view: View) {
        nativeAdWorker?.setVimpTargetView(view)
        lightAdWorker?.setVimpTargetView(view)
    }

    fun prepareVideoListener(rectangle: AdfurikunRectangle?) {
        rectangle?.prepareWorkerOnly(nativeAdWorker)
    }

    fun prepareVideoListener(nativeAd: AdfurikunLightNativeAd?) {
        nativeAd?.prepareWorkerOnly(nativeAdWorker)
    }
}
