/*
 * Adapts a com.facebook.ads AdView banner into a banner worker. initWorker reads placement_id,
 * from_root and banner_type from the options, stops on a blank placement id, and can switch the ad
 * SDK to test mode. preload runs on the main thread: it destroys any previous view, creates a
 * banner 50 high inside a white RelativeLayout, and loads it with a listener that is reused across
 * loads. On load, if the ad status allows, the layout is attached invisibly to the activity's
 * content view; 500 ms later it is detached, success is notified and loaded is set.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdListener

open internal class BannerWorker_Fan(private val adNetworkKey: String): BannerWorker() {

    private var placementId: String? = null
    private var fromRoot: Boolean = false
    /**
     * Defaults to 3 when the option is missing or is not an integer.
     */
    private var bannerType: Int = 3

    private var adView: AdView? = null
    private var adLayout: RelativeLayout? = null
    private var adListener: NativeAdListener?= null

    private var topGroup: ViewGroup? = null

    /**
     * Becomes true only in the delayed success step, after success has been notified.
     */
    private var loaded = false

    override fun destroy()    {
        super.destroy()

        destroyAdView()
        adListener = null
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${getLogPrefix()}: init")

        getOptions()?.also{ params->
            placementId = params.getString("placement_id")
            // Any value other than "true" (case-insensitive) gives false; a thrown exception
            // leaves the earlier value.
            try { fromRoot = params.getString("from_root")?.toBoolean() ?: false } catch (e : Exception) { }
            bannerType = params.getString("banner_type")?.toIntOrNull() ?: 3
        }

        // When placement_id is missing, placementId stays null, so preload later does nothing.
        if (placementId.isNullOrBlank()) {
            val message = "${getLogPrefix()}: init is failed. placement_id is empty"
            LogUtil.debug_e(TAG, message)
            reportSevere(message)
            return
        }

        // Test mode is applied only when a test device key is available.
        if(AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            var testId = TestModeInfo.testDeviceKey
            if (testId != null) {
                LogUtil.debug(TAG, "${getLogPrefix()} Test Mode:[true] DeviceId:[$testId]")
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(testId)
                AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
            }
        }
    }

    override fun play() {
        // The layout may have been attached invisibly during loading, so showing it requires
        // setting it visible.
        getNativeAdView()?.visibility = View.VISIBLE
    }


    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Fan"
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return AdNetworkSetting.isCheckParams(options, AdfurikunAdNetwork.AdNetwork.FAN)
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        LogUtil.debug(TAG, "${getLogPrefix()}: try isPrepared: ${loaded}")
        return loaded
    }

    override fun preload() {

        placementId?.also {

            AdfurikunSdk.mainThreadHandler?.post {

                // With no current activity, the post returns without destroying or loading
                // anything.
                var activity = AdfurikunSdk.currentActivity ?: return@post
                // The previous AdView is destroyed and the layout is cleared before a new view is
                // built.
                destroyAdView()
                super.preload()

                adView = AdView(activity, it, AdSize.BANNER_HEIGHT_50)

                adView?.also { adView ->

                    adLayout?.also { layout ->

                        layout.removeAllViews()

                        (layout.parent as? ViewGroup)?.also { group ->
                            group.removeView(layout)
                        }
                    }

                    // This new layout is what getNativeAdView returns and what gets attached to
                    // the activity.
                    adLayout = RelativeLayout(activity).apply { setBackgroundColor(Color.WHITE) }
                    adLayout?.addView(adView)

                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(getAdListener()).build())
                }
            }
        }
    }

    override fun getNativeAdView(): View? {
        return adLayout
    }


    private fun getAdListener(): NativeAdListener? {

        // Created lazily once and reused for every load; destroy clears it, so the next preload
        // builds a new one.
        if (adListener == null) {
            adListener = object : NativeAdListener {

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // Viewability checking starts when the SDK logs an impression.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }

                override fun onAdLoaded(ad: Ad) {

                    // Uses the current adView field, not the ad parameter; if the view was
                    // destroyed in the meantime, only an error is logged.
                    adView?.also {
                        loadSuccessDelayed(it.getPlacementId())
                        LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${it.getPlacementId()}")
                    }
                        ?: run {
                            LogUtil.debug_e(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                        }
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onError:${adError?.getErrorMessage()}")
                    // The failure is sent with code 0 and the SDK message, then passed on through
                    // notifyLoadFail.
                    sendLoadFail(getAdNetworkKey(), 0, adError?.getErrorMessage())
                    val adNetworkError = AdNetworkError(getAdNetworkKey(), null, adError?.getErrorMessage())
                    notifyLoadFail(adNetworkError)
                }
            }
        }

        return adListener
    }

    private fun loadSuccessDelayed(placementId: String) {
        // Continues only when getAdStatus is 0 or 21; otherwise no success is notified and loaded
        // stays false.
        if (getAdStatus() == 0 || getAdStatus() == 21) {
            attachViewToActivity()
            // After a load at time t, the view is detached and success is notified at about t plus
            // 500 ms.
            AdfurikunSdk.mainThreadHandler?.postDelayed({
                removeViewOnActivityTop()

                AdfurikunBannerAdInfo(this, "6016", placementId).let {
                    it.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyLoadSuccess(it)
                }
                loaded = true
            }, 500)
        }
    }

    private fun attachViewToActivity() {

        // Nothing is attached when no layout exists yet.
        var adView = getNativeAdView() ?: return

        // Clears any earlier attachment so topGroup tracks only the current parent.
        removeViewOnActivityTop()

        AdfurikunSdk.currentActivity?.apply {

            (findViewById<View>(android.R.id.content) as ViewGroup).let {

                topGroup = it

                val index = it.indexOfChild(adView)

                // already attached?
                if (index == -1) {

                    // The layout is added invisible so that it stays hidden until play makes it
                    // visible.
                    adView.visibility = View.INVISIBLE
                    it.addView(adView)
                }
            }
        }
    }

    private fun removeViewOnActivityTop() {

        topGroup?.also {
            getNativeAdView()?.also { view ->
                it.removeView(view)
            }
        }

        topGroup = null
    }

    private fun destroyAdView() {
        // The AdView is destroyed and then the layout is emptied, so the old views hold no parent
        // link.
        adView?.also {
            it.destroy()
        }
        adView = null

        adLayout?.also {
            it.removeAllViews()
        }
        adLayout = null
    }

    companion object {
        private const val TAG = "adfurikun"
    }
}
