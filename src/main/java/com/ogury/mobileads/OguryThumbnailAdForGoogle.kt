/*
 * Wraps a Google Mobile Ads AdView so that a thumbnail ad is requested through the Google
 * mediation flow and shown inside an activity. The setters store the position, the activity and
 * fragment lists and the logging flag. load() packs these into network extras for
 * OguryThumbnailAdCustomEvent, and it installs an AdListener that relays Google callbacks to the
 * Ogury listeners. show() needs an earlier successful load, puts the AdView into a container added
 * to the activity's content view, and clears isLoaded, so each load allows one show. destroy()
 * releases the AdView.
 */
package com.ogury.mobileads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryThumbnailAdListener
import com.ogury.ed.OguryThumbnailGravity
import com.ogury.mobileads.internal.OguryErrorHandler
import com.ogury.mobileads.internal.OguryThumbnailAdSize

abstract class OguryThumbnailAdForGoogle {

    private var gravity: OguryThumbnailGravity? = null
    var listener: OguryThumbnailAdListener? = null
    var adImpressionListener: OguryAdImpressionListener? = null
    /**
     * Set to true only by the onAdLoaded callback and reset by show(), so a second show without a
     * new load reports error 2009.
     */
    var isLoaded: Boolean = false
        private set
    /**
     * Container that show() creates inside an activity's content view; it is kept across calls so
     * it can be reused, or detached when a different activity is passed.
     */
    private var linearLayout: LinearLayout? = null
    private var xMargin: Int? = null
    private var yMargin: Int? = null

    private var logWhitelistedActivities: Boolean = false
    private val thumbnail: AdView
    private var blacklistActivities: Array<out Class<*>> = arrayOf()
    private var whitelistPackages: Array<out String> = arrayOf()
    private var blacklistFragments: Array<out Class<*>> = arrayOf()
    private var whitelistFragmentPackages: Array<out String> = arrayOf()

    /**
     * A custom AdSize is used only when width and height are both non-null; otherwise the 180x180
     * default applies, so (300, null) gives 180x180.
     */
    constructor(context: Context, adUnitId: String, width: Int?, height: Int?) {
        thumbnail = AdView(context).apply {
            this.adUnitId = adUnitId
            if (height != null && width != null) {
                setAdSize(AdSize(width, height))
            } else {
                setAdSize(OguryThumbnailAdSize.DEFAULT)
            }
        }
    }

    constructor(context: Context, adUnitId: String) : this(context, adUnitId, null, null)

    /**
     * These values take effect only on the next load(), because createExtras reads them when the
     * request is built.
     */
    fun setPosition(gravity: OguryThumbnailGravity, xMargin: Int, yMargin: Int) {
        this.gravity = gravity
        this.xMargin = xMargin
        this.yMargin = yMargin
    }

    fun load() {
        // Empties the current container so the AdView shown earlier is detached before the new
        // request.
        linearLayout?.removeAllViews()

        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(OguryThumbnailAdCustomEvent::class.java, createExtras())
            .build()

        thumbnail.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // Google's code is mapped back to an Ogury code: internal error becomes 2006,
                // network error becomes 0, and any other code becomes 2000.
                listener?.onAdError(OguryError(OguryErrorHandler.translateGoogleToOgury(error.code)))
            }

            override fun onAdLoaded() {
                isLoaded = true
                listener?.onAdLoaded()
            }

            override fun onAdOpened() {
                listener?.onAdDisplayed()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            override fun onAdImpression() {
                adImpressionListener?.onAdImpression()
            }
        }

        thumbnail.loadAd(adRequest)
    }

    fun show(activity: Activity) {
        if (isLoaded) {
            val window = activity.window
            // The container is added to the content view of the activity passed in. Later calls
            // with the same activity reuse it.
            if (linearLayout?.context !== activity) {
                // Takes the AdView out of the old container, detaches that container from the
                // previous activity's view tree and drops it, so that a new container is built for
                // this activity.
                linearLayout?.removeAllViews()
                (linearLayout?.parent as? ViewGroup)?.removeView(linearLayout)
                linearLayout = null
            }
            // A container is created only when none is held, and it is attached under
            // android.R.id.content of this activity's window.
            linearLayout = linearLayout ?: LinearLayout(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                visibility = View.GONE
                window.decorView
                    .findViewById<ViewGroup>(android.R.id.content)
                    .addView(this)
            }

            linearLayout?.apply {
                // Clearing first keeps the AdView from being added twice to the same parent on
                // repeated shows.
                removeAllViews()
                addView(thumbnail)
            }

            // Uses up the loaded state, so the next show needs another successful load.
            isLoaded = false
        } else {
            // Ogury error code reported when show is called before an ad was loaded
            listener?.onAdError(OguryError(2009))
        }
    }

    fun destroy() {
        thumbnail.destroy()
    }

    /**
     * Margins are written only when a gravity is set and both margins are non-null; the lists and
     * the logging flag are always written, as empty arrays if their setters were never called.
     */
    private fun createExtras(): Bundle =
        Bundle().apply {
            gravity?.let {
                putString("gravity", it.toString())
                if (xMargin != null && yMargin != null) {
                    putInt("x_margin", xMargin!!)
                    putInt("y_margin", yMargin!!)
                }
            }
            putSerializable("blacklist", blacklistActivities)
            putCharSequenceArray("whitelist", whitelistPackages)
            putSerializable("blacklist_fragments", blacklistFragments)
            putCharSequenceArray(
                "whitelist_fragments",
                whitelistFragmentPackages
            )
            putBoolean("log_whitelisted_activities", logWhitelistedActivities)
        }

    fun logWhiteListedActivities(logWhitelisted: Boolean = true) {
        this.logWhitelistedActivities = logWhitelisted
    }

    /**
     * The vararg array is stored as given; each call replaces the earlier list rather than adding
     * to it.
     */
    fun setBlackListActivities(vararg blacklistActivities: Class<*>) {
        this.blacklistActivities = blacklistActivities
    }

    fun setBlackListFragments(vararg blacklistFragments: Class<*>) {
        this.blacklistFragments = blacklistFragments
    }

    fun setWhiteListFragmentPackages(vararg whitelistFragmentPackages: String) {
        this.whitelistFragmentPackages = whitelistFragmentPackages
    }

    fun setWhiteListPackages(vararg whitelistPackages: String) {
        this.whitelistPackages = whitelistPackages
    }
}
