/*
 * Wraps a NativeAd from the Facebook Audience Network library. It loads the ad, builds a white
 * RelativeLayout that shows the ad's media, AdChoices icon, icon, call-to-action button and text,
 * and sizes those views from a requested width and height. The expected order is load, then wait
 * for the forwarded onAdLoaded, then setup. changeNativeAdViewSize handles later resizes and
 * release comes at the end. Ad and media events reach the caller through two lazily built internal
 * listeners, which forward to whatever listeners are set when each event arrives. Views are tied
 * together by fixed ids that are looked up on the container with findViewById.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.DefaultMediaViewVideoRenderer
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import java.util.ArrayList

class FanNativeAd {

    companion object {
        // IDs of the views so that they can be referenced later
        private const val VIEW_ID_AD_CALL_TO_ACTION = 106
        private const val ADVERTISER_VIEW_ID = 103
        private const val BODY_VIEW_ID = 104
        private const val ICON_VIEW_ID = 102

        private const val ADCHOICES_VIEW_ID = 105
        private const val MEDIA_VIEW_ID = 101

        private const val AD_VIEW_ID = 107
    }

    /**
     * Set only by onAdLoaded for the most recent request and cleared at the start of each load, so
     * it is null while a load is pending. Without it, setup and the register methods do nothing,
     * and isLoaded and isVideoAd return false.
     */
    private var nativeAd: NativeAd? = null
    private var adContainer: RelativeLayout? = null
    /**
     * Created once per load and moved from container to container by addMediaAndChoices, so
     * repeated setup calls reuse the same media view.
     */
    private var mediaView: MediaView? = null
    /**
     * Renderer attached to mediaView; layoutMediaViews and changeMediaViewSize reach into its
     * child views to size the Ad mark.
     */
    private var videoRenderer: DefaultMediaViewVideoRenderer? = null
    /**
     * The ad from the latest load call; onAdLoaded compares against it by identity to drop results
     * from older requests.
     */
    private var loadingAd: NativeAd? = null

    /**
     * Built once on first use and kept until release, so every load hands the SDK the same
     * forwarding object.
     */
    private var internalAdListener: NativeAdListener? = null
    private var internalMediaViewListener: MediaViewListener? = null

    /**
     * The caller's listeners, read at event time by the internal forwarders, so they can be set
     * before or after load.
     */
    private var adListener: NativeAdListener? = null
    private var mediaViewListener: MediaViewListener? = null

    fun getNativeAd(): NativeAd? {
        return nativeAd
    }

    fun getNativeAdView(): View? {
        return adContainer
    }

    fun getMediaView(): MediaView? {
        return mediaView
    }

    /**
     * True only when onAdLoaded has accepted an ad, the SDK still reports it loaded, and it has
     * not been invalidated. A pending load or a released instance gives false.
     */
    fun isLoaded(): Boolean {
        nativeAd?.let { ad ->
            if (ad.isAdLoaded) {
                if (!ad.isAdInvalidated) {
                    return true
                }
            }
        }
        return false
    }

    fun isVideoAd(): Boolean {
        nativeAd?.let { ad ->
            val type = ad.adCreativeType
            if (type == NativeAd.AdCreativeType.VIDEO) {
                return true
            }
        }
        return false
    }

    /**
     * Unregisters the current ad's views first, then drops every reference including both
     * forwarding listeners. A later load builds fresh forwarders, and the caller must set its own
     * listeners again.
     */
    fun release() {
        nativeAd?.unregisterView()
        nativeAd = null
        loadingAd = null
        adContainer = null
        mediaView = null
        videoRenderer = null

        internalAdListener = null
        internalMediaViewListener = null

        adListener = null
        mediaViewListener = null
    }

    /**
     * Lazily builds one MediaViewListener that relays each media event unchanged to
     * mediaViewListener, or drops the event when none is set.
     */
    private fun getInternalMediaViewListener(): MediaViewListener? {
        if (internalMediaViewListener == null) {
            internalMediaViewListener = object : MediaViewListener {

                override fun onPlay(mediaView: MediaView?) {
                    mediaViewListener?.onPlay(mediaView)
                }
                override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                    mediaViewListener?.onVolumeChange(mediaView, volume)
                }
                override fun onPause(mediaView: MediaView?) {
                    mediaViewListener?.onPause(mediaView)
                }
                override fun onComplete(mediaView: MediaView?) {
                    mediaViewListener?.onComplete(mediaView)
                }
                override fun onEnterFullscreen(mediaView: MediaView?) {
                    mediaViewListener?.onEnterFullscreen(mediaView)
                }
                override fun onExitFullscreen(mediaView: MediaView?) {
                    mediaViewListener?.onExitFullscreen(mediaView)
                }
                override fun onFullscreenBackground(mediaView: MediaView?) {
                    mediaViewListener?.onFullscreenBackground(mediaView)
                }
                override fun onFullscreenForeground(mediaView: MediaView?) {
                    mediaViewListener?.onFullscreenForeground(mediaView)
                }
            }
        }
        return internalMediaViewListener
    }

    /**
     * Lazily builds one NativeAdListener that relays ad events to adListener; only onAdLoaded adds
     * its own filtering.
     */
    private fun getInternalAdListener(): NativeAdListener? {
        if (internalAdListener == null) {
            internalAdListener = object : NativeAdListener {
                override fun onAdClicked(ad: Ad?) {
                    adListener?.onAdClicked(ad)
                }
                override fun onError(ad: Ad?, adError: AdError?) {
                    adListener?.onError(ad, adError)
                }
                override fun onLoggingImpression(ad: Ad?) {
                    adListener?.onLoggingImpression(ad)
                }
                override fun onMediaDownloaded(ad: Ad?) {
                    adListener?.onMediaDownloaded(ad)
                }

                // Callbacks for any ad other than the latest loadingAd are ignored. If load is
                // called again before an earlier request finishes, the earlier result can neither
                // replace nativeAd nor reach adListener. The other events above are forwarded
                // without this check.
                override fun onAdLoaded(ad: Ad?) {
                    if (ad !== loadingAd) {
                        return
                    }
                    // The accepted ad becomes nativeAd before adListener hears of it, so the
                    // caller can call setup from inside onAdLoaded.
                    ad?.let { nativeAd ->
                        this@FanNativeAd.nativeAd = nativeAd as NativeAd
                    }
                    adListener?.onAdLoaded(ad)
                }
            }
        }
        return internalAdListener
    }

    /**
     * Rebuilds the ad view for the accepted ad and registers it with the SDK. With a null context
     * or no loaded ad it does nothing, and any earlier container stays as it was.
     */
    fun setup(context: Context?,
              width: Int,
              height: Int) {
        context?.let { c ->
            nativeAd?.let { ad ->
                // Unregister last ad
                ad.unregisterView()

                // Setup the ad view for the icon and call to action
                recreateAdContainer(c)
                // recreateAdContainer must run first because both adders attach into adContainer;
                // the media block is added before the bottom content bar.
                addMediaAndChoices(c, ad)
                addAdContent(c, ad)

                // Register the CTA button to listen for clicks.
                adContainer?.let { container ->
                    val newClickableViews = ArrayList<View>()
                    // Only the call-to-action button is registered as clickable here; when the ad
                    // has no call to action, the list stays empty.
                    container.findViewById<View>(VIEW_ID_AD_CALL_TO_ACTION)?.let { v -> newClickableViews.add(v) }
                    val view = container.findViewById<View>(ICON_VIEW_ID)
                    // The icon view exists only when the ad had an icon, and addAdContent always
                    // creates it as a MediaView. This check therefore picks the overload that also
                    // binds the icon.
                    if (view is MediaView) {
                        ad.registerViewForInteraction(adContainer, mediaView, view, newClickableViews)
                    } else {
                        ad.registerViewForInteraction(adContainer, mediaView, newClickableViews)
                    }

                    // Applies the requested size to the freshly built container and the children
                    // just found by id.
                    changeNativeAdViewSize(width, height)
                }
            }
        }
    }

    /**
     * Same as the three-argument setup, except the caller's clickableViews are registered
     * alongside the call-to-action button; a null list adds nothing.
     */
    fun setup(context: Context?,
              width: Int,
              height: Int,
              clickableViews: ArrayList<View>?) {
        context?.let { c ->
            nativeAd?.let { ad ->
                // Unregister last ad
                ad.unregisterView()

                // Setup the ad view for the icon and call to action
                recreateAdContainer(c)
                addMediaAndChoices(c, ad)
                addAdContent(c, ad)

                // Register the CTA button and the given views to listen for clicks.
                adContainer?.let { container ->
                    val newClickableViews = ArrayList<View>()
                    container.findViewById<View>(VIEW_ID_AD_CALL_TO_ACTION)?.let { v -> newClickableViews.add(v) }
                    // Caller views follow the button in the list, and duplicates are not filtered
                    // out.
                    clickableViews?.forEach { v -> newClickableViews.add(v) }
                    val view = container.findViewById<View>(ICON_VIEW_ID)
                    if (view is MediaView) {
                        ad.registerViewForInteraction(adContainer, mediaView, view, newClickableViews)
                    } else {
                        ad.registerViewForInteraction(adContainer, mediaView, newClickableViews)
                    }

                    changeNativeAdViewSize(width, height)
                }
            }
        }
    }

    /**
     * Starts an asynchronous load. nativeAd is cleared at once, so isLoaded returns false and
     * setup does nothing until onAdLoaded accepts this new ad.
     */
    fun load(context: Context?,
             placementId: String) {
        nativeAd = null

        // A new media view and renderer are made for each load, replacing the references to the
        // ones an older container may still hold.
        createMediaView(context)

        val ad = NativeAd(context, placementId)
        // Recorded before loadAd so the identity check in onAdLoaded can recognise this request.
        loadingAd = ad
        val loadAdConfig = ad.buildLoadAdConfig()
                .withAdListener(getInternalAdListener())
                .build()
        ad.loadAd(loadAdConfig)
    }

    /**
     * Gives the container centered FrameLayout params of exactly this size, then sizes the media
     * and content views from the same numbers. It does nothing before the first setup.
     */
    fun changeNativeAdViewSize(width: Int, height: Int) {
        adContainer?.let { layout ->
            layout.layoutParams = FrameLayout.LayoutParams(
                    width,
                    height,
                    Gravity.CENTER)

            layoutMediaViews(layout, width, height)
            resizeAdViews(layout, width, height)
        }
    }

    /**
     * Resizes only the video renderer to width by height and the Ad mark to one seventh of height,
     * leaving mediaView's own params alone; for example, height 700 gives a 100 by 100 mark. The
     * path renderer child 0, then its child 1, then its child 0 must have this shape, or the mark
     * keeps its size.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        mediaView?.let { mView ->
            videoRenderer?.let { renderer ->
                renderer.layoutParams = RelativeLayout.LayoutParams(width, height)
                // Change size for [Ad] mark image
                (renderer.getChildAt(0) as? RelativeLayout)?.let { ref ->
                    (ref.getChildAt(1) as? RelativeLayout)?.let { ref2 ->
                        (ref2.getChildAt(0) as? TextView)?.let { ref3 ->
                            ref3.layoutParams.width = (height.toFloat() / 7).toInt()
                            ref3.layoutParams.height = (height.toFloat() / 7).toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels by screen density; at density 2.0, 4 dp becomes 8.0 px, which callers
     * truncate with toInt.
     */
    private fun dpToPx(context: Context, dp: Int): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * These overloads pass straight through to the SDK for callers who build their own layout;
     * each does nothing while no ad is held.
     */
    fun registerViewForInteraction(view: View, mediaView: MediaView) {
        nativeAd?.registerViewForInteraction(view, mediaView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, clickableViews: List<View>?) {
        nativeAd?.registerViewForInteraction(view, mediaView, clickableViews)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, imageView: ImageView?) {
        nativeAd?.registerViewForInteraction(view, mediaView, imageView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, imageView: ImageView?, clickableViews: List<View>?) {
        nativeAd?.registerViewForInteraction(view, mediaView, imageView, clickableViews)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: MediaView?) {
        nativeAd?.registerViewForInteraction(view, mediaView, adIconView)
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: MediaView?, clickableViews: List<View>?) {
        nativeAd?.registerViewForInteraction(view, mediaView, adIconView, clickableViews)
    }

    // Create an ad container
    private fun recreateAdContainer(context: Context?) {
        // The old container is emptied and detached from its parent, so it leaves the screen and a
        // fresh one replaces it. With a null context nothing changes.
        context?.let { c ->
            adContainer?.let { v ->
                v.removeAllViews()

                (v.parent as? ViewGroup)?.let { p ->
                    p.removeView(v)
                }
            }
            adContainer = RelativeLayout(c).apply {
                setBackgroundColor(Color.WHITE)
            }
        }
    }

    /**
     * Builds a block holding the shared media view and, when the ad has an AdChoices icon, an
     * AdOptionsView pinned top right with a 4 dp right margin. The block is added only if it
     * received at least one child.
     */
    private fun addMediaAndChoices(context: Context?,
                                   ad: NativeAd?) {
        context?.let { c ->
            ad?.let { a ->
                // Container for the media view and the AdChoices icon
                val mediaAndAdChoices = RelativeLayout(c)

                // Add the NativeAdMedia view.
                mediaView?.let { v ->
                    (v.parent as? ViewGroup)?.removeView(v)
                    // A view may have only one parent, so the media view is first detached from
                    // the previous container's block; without that step addView would throw.
                    mediaAndAdChoices.addView(v)
                }

                // Add the AdChoices icon
                a.adChoicesIcon?.let {
                    val adChoicesView = AdOptionsView(c, a, null).apply {
                        id = ADCHOICES_VIEW_ID
                    }

                    // Set layout params - align right
                    val adChoicesParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)
                    adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    adChoicesParams.setMargins(0, 0, dpToPx(c, 4).toInt(), 0)
                    adChoicesView.layoutParams = adChoicesParams

                    // Add the AdChoices icon into the container
                    mediaAndAdChoices.addView(adChoicesView)
                }

                if (mediaAndAdChoices.childCount > 0) {
                    adContainer?.addView(mediaAndAdChoices)
                }
            }
        }
    }

    /**
     * Creates the media view with its id, a new DefaultMediaViewVideoRenderer and the forwarding
     * media listener. With a null context, mediaView and videoRenderer keep their old values.
     */
    private fun createMediaView(context: Context?) {
        context?.let { c ->
            val media = MediaView(c)
            media.id = MEDIA_VIEW_ID
            videoRenderer = DefaultMediaViewVideoRenderer(c)
            media.setVideoRenderer(videoRenderer ?: return)
            media.setListener(getInternalMediaViewListener())
            mediaView = media
        }
    }

    /**
     * Builds the bottom content bar: icon on the left, call-to-action button on the right, and a
     * vertical column of advertiser name and body text between them. Each part appears only when
     * the ad supplies its value, and the column and bar are added only if they received children.
     */
    private fun addAdContent(context: Context?,
                             ad: NativeAd?) {
        context?.let { c ->
            ad?.let { a ->
                // Add a view for the overall ad content
                val adContent = RelativeLayout(c).apply {
                    id = AD_VIEW_ID
                    val params = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    layoutParams = params
                }

                // Add the Ad icon (if available)
                a.adIcon?.let {
                    // The size set here is only a starting point; resizeAdViews later sets the
                    // icon's width and height to 80% of the bar height.
                    val iconView = MediaView(c).apply {
                        id = ICON_VIEW_ID
                    }

                    // Set layout params - align left
                    val iconParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    iconParams.setMargins(dpToPx(c, 4).toInt(), 0, 0, 0)
                    iconView.layoutParams = iconParams

                    // Add the AdIcon image into the container
                    adContent.addView(iconView)
                }

                // Add the Ad call to action
                a.adCallToAction?.let {
                    // The button needs both non-null text and hasCallToAction returning true.
                    if (a.hasCallToAction()) {
                        val actionView = TextView(c).apply {
                            id = VIEW_ID_AD_CALL_TO_ACTION
                            text = it
                            gravity = Gravity.CENTER
                            setTextColor(Color.WHITE)

                            background = GradientDrawable().apply {
                                cornerRadius = dpToPx(c, 5)
                                setColor(Color.parseColor("#4286F4"))
                            }
                            val padding = dpToPx(c, 4).toInt()
                            setPadding(padding,0,padding,0)
                        }

                        // Set layout params - align right
                        val actionParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT)
                        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        actionParams.addRule(RelativeLayout.CENTER_VERTICAL)
                        actionParams.setMargins(0, 0, dpToPx(c, 4).toInt(), 0)
                        actionView.layoutParams = actionParams

                        adContent.addView(actionView)
                    }
                }

                val adTextContent = LinearLayout(c)
                adTextContent.orientation = LinearLayout.VERTICAL
                adTextContent.gravity = Gravity.CENTER_VERTICAL

                // Set layout params
                val contentParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // The column is anchored between the icon and the button by their ids, which exist
                // only when those views were added.
                contentParams.addRule(RelativeLayout.RIGHT_OF, ICON_VIEW_ID)
                contentParams.addRule(RelativeLayout.LEFT_OF, VIEW_ID_AD_CALL_TO_ACTION)
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL)
                contentParams.setMargins(dpToPx(c, 4).toInt(), 0, dpToPx(c, 4).toInt(), 0)
                adTextContent.layoutParams = contentParams

                a.advertiserName?.let {
                    val advertiserView = TextView(c).apply {
                        id = ADVERTISER_VIEW_ID
                        text = it
                        typeface = Typeface.DEFAULT_BOLD
                    }

                    advertiserView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    // Add the Advertiser name into the text container
                    adTextContent.addView(advertiserView)
                }

                a.adBodyText?.let {
                    val bodyView = TextView(c).apply {
                        id = BODY_VIEW_ID
                        text = it
                    }

                    bodyView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    adTextContent.addView(bodyView)
                }

                if (adTextContent.childCount > 0) {
                    adContent.addView(adTextContent)
                }

                // Add the Ad content into the container
                if (adContent.childCount > 0) {
                    adContainer?.addView(adContent)
                }
            }
        }
    }

    /**
     * The media view fills width by height from the top, and the renderer inside gets width by 80%
     * of height, centered. The Ad mark and AdChoices icon are squares scaled from height. Example
     * with height 700: renderer height 560, mark 100 by 100 from the integer 700/7, and AdChoices
     * edge 78 from 560*0.14=78.4 truncated.
     */
    private fun layoutMediaViews(layout: RelativeLayout?,
                                 width: Int,
                                 height: Int) {
        val mediaHeight = (height * 0.8).toInt()

        // Set the NativeAdMedia layout
        mediaView?.let { m ->
            val mediaParams = RelativeLayout.LayoutParams(width, height)
            mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            m.layoutParams = mediaParams
        }

        videoRenderer?.let { renderer ->
            val vidParams = RelativeLayout.LayoutParams(width, mediaHeight)
            vidParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            renderer.layoutParams = vidParams

            // Change size for [Ad] mark image
            (renderer.getChildAt(0) as? RelativeLayout)?.let { ref ->
                (ref.getChildAt(1) as? RelativeLayout)?.let { ref2 ->
                    (ref2.getChildAt(0))?.let { ref3 ->
                        ref3.layoutParams.width = (height / 7)
                        ref3.layoutParams.height = (height / 7)
                    }
                }
            }
        }

        (layout?.findViewById<View>(ADCHOICES_VIEW_ID) as? AdOptionsView)?.let { choices ->
            val edge = (mediaHeight * 0.14).toInt()
            choices.layoutParams.width = edge
            choices.layoutParams.height = edge
            // Assigning the params back makes the view request a new layout after the in-place
            // edits above.
            choices.layoutParams = choices.layoutParams
        }
    }

    /**
     * Sizes the content bar and its children from edge, the bar height. Example 1600 by 900:
     * factor 1.0 and edge 180, so the icon is 144 square, the button is 144 high with 54 px text,
     * advertiser text is 72 px and body text is 36 px.
     */
    private fun resizeAdViews(layout: RelativeLayout?,
                              width: Int,
                              height: Int) {
        // Height of the ad content bar, scaled by the aspect ratio
        val edge = height * 0.2 * getAspectRatioFactor(width, height)

        (layout?.findViewById<View>(AD_VIEW_ID) as? RelativeLayout)?.let {
            it.layoutParams.height = edge.toInt()
            it.layoutParams = it.layoutParams
        }

        (layout?.findViewById<View>(ICON_VIEW_ID) as? MediaView)?.let { mediaView ->
            mediaView.layoutParams.width = (edge * 0.8).toInt()
            mediaView.layoutParams.height = (edge * 0.8).toInt()
        }

        (layout?.findViewById<View>(VIEW_ID_AD_CALL_TO_ACTION) as? TextView)?.let { view ->
            view.layoutParams.height = (edge * 0.8).toInt()
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (edge * 0.3).toFloat())
        }

        (layout?.findViewById<View>(ADVERTISER_VIEW_ID) as? TextView)?.let { view ->
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (edge * 0.4).toFloat())
        }

        (layout?.findViewById<View>(BODY_VIEW_ID) as? TextView)?.let { view ->
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (edge * 0.2).toFloat())
        }
    }

    /**
     * Scales by how the size compares with 16:9: 1600 by 900 gives 1.0, 900 by 900 gives 0.5625,
     * and 1920 by 900 gives about 1.2. A zero or negative side, such as the MATCH_PARENT constant
     * passed as width, yields 1.0 instead of a division by zero.
     */
    private fun getAspectRatioFactor(width: Int,
                                     height: Int): Float {
        var ratio = 1.0f

        if (width > 0 && height > 0) {
            ratio = (width.toFloat() / height) / (16.0f / 9.0f)
        }
        return ratio
    }

    /**
     * Takes effect at once, even for an ad already loading, because the forwarder reads this field
     * on each event.
     */
    fun setMediaViewListener(listener: MediaViewListener?) {
        mediaViewListener = listener
    }

    /**
     * Null silences forwarded ad events, including onAdLoaded, although the accepted ad is still
     * stored in nativeAd.
     */
    fun setNativeAdListener(listener: NativeAdListener?) {
        adListener = listener
    }
}
