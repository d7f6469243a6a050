/*
 * Pairs a loaded Facebook NativeAd or NativeBannerAd with the worker that produced it and its
 * media view size. Each constructor sets exactly one worker, either NativeAdWorker_Fan or
 * LightAdWorker_Fan, and leaves the other null. The null-safe forwarding methods therefore reach
 * only the worker that was set. Banner variants carry no MediaView.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd

/**
 * FacebookNativeAd, FacebookNativeBannerAd
 */
internal class FanParts {
    private var nativeAdWorker: NativeAdWorker_Fan? = null
    private var lightAdWorker: LightAdWorker_Fan? = null
    /**
     * Typed Any so it can hold either ad type; callers must check which type it is.
     */
    var detail: Any? = null
        private set
    var mediaView: MediaView? = null
        private set
    var mediaViewWidth: Int = 0
        private set
    var mediaViewHeight: Int = 0
        private set

    /**
     * Leaves both workers null, so every forwarding method does nothing.
     */
    constructor()

    constructor(worker: NativeAdWorker_Fan, detail: NativeAd) {

        nativeAdWorker = worker
        this.detail = detail

        mediaView = worker.mediaView
        // For NativeAdWorker_Fan, the size is copied from the worker's viewHolder when the object
        // is built.
        mediaViewWidth = worker.viewHolder.width
        mediaViewHeight = worker.viewHolder.height
    }

    constructor(worker: NativeAdWorker_Fan, detailBanner: NativeBannerAd) {
        nativeAdWorker = worker
        mediaViewWidth = worker.viewHolder.width
        mediaViewHeight = worker.viewHolder.height
        this.detail = detailBanner
        mediaView = null
    }

    /**
     * For LightAdWorker_Fan, the size is passed in by the caller.
     */
    constructor(worker: LightAdWorker_Fan, detail: NativeAd, mediaViewWidth: Int, mediaViewHeight: Int) {
        this.lightAdWorker = worker
        this.detail = detail

        this.mediaView = worker.mediaView
        this.mediaViewWidth = mediaViewWidth
        this.mediaViewHeight = mediaViewHeight
    }

    constructor(worker: LightAdWorker_Fan, detailBanner: NativeBannerAd, mediaViewWidth: Int, mediaViewHeight: Int) {
        this.lightAdWorker = worker

        this.mediaViewWidth = mediaViewWidth
        this.mediaViewHeight = mediaViewHeight
        this.detail = detailBanner

        this.mediaView = null
    }

    /**
     * Stores the new size locally and passes it on to whichever worker is set.
     */
    fun setMediaViewSize(width: Int, height: Int) {

        mediaViewWidth = width
        mediaViewHeight = height
        nativeAdWorker?.changeMediaViewSize(width, height)
        lightAdWorker?.changeMediaViewSize(width, height)
    }

    /**
     * Only nativeAdWorker is handed over, so a part built from a LightAdWorker_Fan passes null.
     */
    fun prepareVideoListener(adfNative: AdfurikunNativeAd?) {
        adfNative?.prepareWorkerOnly(nativeAdWorker)
    }

    fun prepareVideoListener(adfRectangle: AdfurikunRectangle?) {
        adfRectangle?.prepareWorkerOnly(nativeAdWorker)
    }

    fun setVimpTargetView(view: View?) {

        nativeAdWorker?.setVimpTargetView(view)
        lightAdWorker?.setVimpTargetView(view)
    }
}
