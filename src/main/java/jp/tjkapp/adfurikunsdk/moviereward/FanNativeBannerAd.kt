/*
 * Wraps a Facebook Audience Network NativeBannerAd and renders it with the SDK's
 * NativeBannerAdView template. load starts a new request and records it in loadingAd, passing a
 * listener that is built once and reused. When that listener gets onAdLoaded for the latest
 * request, it stores the ad in nativeBannerAd and forwards every callback to the listener from
 * setNativeAdListener. Once an ad is stored, setup builds a LinearLayout container and adds the
 * rendered template. changeNativeAdViewSize resizes the container and renders again. release drops
 * the ad, the container and both listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

internal class FanNativeBannerAd {

    /**
     * Set only by onAdLoaded for the current request, and cleared by load and release, so a
     * non-null value always belongs to the newest load.
     */
    private var nativeBannerAd: NativeBannerAd? = null
    fun getNativeBannerAd(): NativeBannerAd? { return nativeBannerAd }
    private var nativeBannerAdView: LinearLayout? = null
    /**
     * Identity of the newest request, used to drop load callbacks that arrive from earlier
     * requests.
     */
    private var loadingAd: NativeBannerAd? = null

    private var bannerType = NativeBannerAdView.Type.HEIGHT_100
    private var backgroundColor: Int = Color.WHITE
    /**
     * The hex literal is above Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the same
     * ARGB bits as a negative Int.
     */
    private var titleTextColor = 0xff90949c.toInt()
    private var buttonTextColor = Color.WHITE
    private var descriptionTextColor = 0xff4e5665.toInt()
    private var buttonColor: Int = 0xff4080ff.toInt()

    private var internalListener: NativeAdListener? = null
    private var extendAdListener: NativeAdListener? = null
    /**
     * The getter creates the forwarding listener on first access and then reuses it; after release
     * clears internalListener, the next load builds a new one.
     */
    private val forwardingListener: NativeAdListener?
        get() {

            if (internalListener == null) {

                internalListener = object : NativeAdListener {

                    // With no external listener, the Elvis operator yields Unit so these
                    // expression bodies still match the interface's return type.
                    override fun onAdClicked(ad: Ad?) = extendAdListener?.onAdClicked(ad) ?: Unit

                    override fun onError(ad: Ad?, adError: AdError?) = extendAdListener?.onError(ad, adError) ?: Unit

                    override fun onLoggingImpression(ad: Ad?) = extendAdListener?.onLoggingImpression(ad) ?: Unit

                    override fun onMediaDownloaded(ad: Ad?) = extendAdListener?.onMediaDownloaded(ad) ?: Unit

                    override fun onAdLoaded(ad: Ad?) {
                        // Identity check: if load runs twice, the first ad's callback carries the
                        // older object and is ignored, so it cannot overwrite the newer ad. After
                        // release, loadingAd is null and any late non-null ad is dropped.
                        if (ad !== loadingAd) {
                            return
                        }
                        if (ad != null) {
                            // The cast holds because load registers this listener only on
                            // NativeBannerAd instances.
                            nativeBannerAd = ad as NativeBannerAd
                        }
                        extendAdListener?.onAdLoaded(ad)
                    }
                }
            }
            return internalListener
        }

    fun load(context: Context, placementId: String) {
        // Clearing first makes isLoaded return false until the new request reports back.
        nativeBannerAd = null
        val ad = NativeBannerAd(context, placementId)
        loadingAd = ad

        val loadAdConfig = ad.buildLoadAdConfig()
            .withAdListener(forwardingListener)
            .build()
        ad.loadAd(loadAdConfig)
    }

    fun setNativeAdListener(adListener: NativeAdListener?) {
        this.extendAdListener = adListener
    }

    fun isLoaded() : Boolean {
        // A null ad fails both comparisons, so it returns false; the ad must be loaded and not
        // invalidated.
        return if (nativeBannerAd?.isAdLoaded == true && nativeBannerAd?.isAdInvalidated == false) {
            return true
        } else {
            false
        }
    }

    fun getNativeBannerAdView() : View? { return nativeBannerAdView }

    /**
     * Does nothing until setup has created the container.
     */
    fun changeNativeAdViewSize(context: Context?, width: Int, height: Int) {

        nativeBannerAdView?.run {

            val frameLayoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            layoutParams = frameLayoutParams
            // Re-renders so the template lays out at the new size. renderAd skips this when the ad
            // is not loaded.
            renderAd(context)
        }
    }

    /**
     * 広告情報の設定（表示用）
     */
    fun setup(context: Context?) {

        context ?: return
        // If the container is already attached to a parent, setup returns, so a second call does
        // not rebuild a view on screen.
        if (nativeBannerAdView?.parent != null) return
        val ad = nativeBannerAd ?: return
        // Replaces any old container before the new template view is added.
        resetContainer(context)
        addAdView(context, ad)
    }

    /**
     * Both overloads do nothing while no ad is stored.
     */
    fun registerViewForInteraction(view: View, adIconView: MediaView) {
        nativeBannerAd?.registerViewForInteraction(view, adIconView)
    }

    fun registerViewForInteraction(view: View, adIconView: MediaView, clickableViews: MutableList<out View>) {
        nativeBannerAd?.registerViewForInteraction(view, adIconView, clickableViews)
    }

    fun release() {
        // Unregisters the view before the reference is dropped, so the SDK stops tracking views
        // for this ad.
        nativeBannerAd?.unregisterView()
        nativeBannerAd = null
        loadingAd = null
        nativeBannerAdView = null
        internalListener = null
        extendAdListener = null
    }

    /**
     * 広告コンテナの初期化
     */
    private fun resetContainer(context: Context?) {

        context ?: return

        nativeBannerAdView?.run {

            // Empties the old container and detaches it from its parent, so the old container is
            // not left in the layout.
            removeAllViews()
            val parent = parent
            (parent as? ViewGroup)?.removeView(this)
        }
        nativeBannerAdView = LinearLayout(context).apply {

            // The container's own background is always white; the backgroundColor field colours
            // only the rendered template.
            setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * 広告情報の追加
     */
    private fun addAdView(context: Context?, ad: NativeBannerAd?) {

        context ?: return
        val attributes = NativeAdViewAttributes(context)
            .setBackgroundColor(backgroundColor)
            .setTitleTextColor(titleTextColor)
            .setDescriptionTextColor(descriptionTextColor)
            .setButtonBorderColor(buttonColor)
            .setButtonTextColor(buttonTextColor)
            .setButtonColor(buttonColor)
        // Index 0 places the rendered template first in the container.
        nativeBannerAdView?.addView(NativeBannerAdView.render(context, ad, bannerType, attributes), 0)
    }

    /**
     * 広告情報の描画
     */
    private fun renderAd(context: Context?) {

        context ?: return
        val ad = nativeBannerAd ?: return
        // Unlike addAdView, rendering here also requires isAdLoaded.
        if (!ad.isAdLoaded) return

        // Removes the previous template view, so the container holds one rendered ad.
        nativeBannerAdView?.removeAllViews()

        val nativeAdViewAttributes = NativeAdViewAttributes(context)
            .setBackgroundColor(backgroundColor)
            .setTitleTextColor(titleTextColor)
            .setDescriptionTextColor(descriptionTextColor)
            .setButtonBorderColor(buttonColor)
            .setButtonTextColor(buttonTextColor)
            .setButtonColor(buttonColor)
        val adView = NativeBannerAdView.render(
            context, nativeBannerAd, bannerType, nativeAdViewAttributes)
        nativeBannerAdView?.addView(adView, 0)
    }
}
