/*
 * A FrameLayout that hosts one banner ad. prepare takes the ad info, keeps its NativeAdWorker and
 * sizes it from the view holder. play then adds the worker's native view as a child and starts it.
 * pause and resume do nothing until there is a worker with a native view. Layout params are
 * rebuilt from the holder's width and height to match the parent's layout type.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

class AdfurikunBannerView(context: Context, private val viewHolder: AdfurikunViewHolder?): FrameLayout(context) {

    /**
     * Read only when layout params are rebuilt, so a change takes effect at the next prepare or
     * changeAdSize.
     */
    var isAutoCenterAlign = true
    private var bannerInfo: AdfurikunBannerAdInfo? = null
    private var worker: NativeAdWorker? = null

    init {
        applyLayoutParams()
        setBackgroundColor(Color.WHITE)
    }

    fun destroy() {
        removeAllViews()
        worker?.destroy()
        worker = null

        bannerInfo = null
    }

    fun hide() {
        val nativeAdView = worker?.getNativeAdView()
        nativeAdView?.visibility = INVISIBLE

        visibility = INVISIBLE
    }

    fun pause() {

        val worker = worker ?: return
        if (worker.getNativeAdView() == null) return

        worker.pause()
    }

    fun resume() {

        val worker = worker ?: return
        if (worker.getNativeAdView() == null) return

        worker.resume()
    }

    fun play(customParams: Map<String, String?>?) {

        // Custom params are sent before the checks below; without a worker this does nothing, and
        // without a native view nothing plays.
        setCustomParams(customParams)

        val worker = worker ?: return

        val nativeAdView = worker.getNativeAdView() ?: return

        // The native view is added only once; on a repeat play it already has a parent, so only
        // worker.play runs again.
        if (nativeAdView.parent == null) {
            worker.setVimpTargetView(this)
            addView(nativeAdView)
        }

        worker.play()
    }

    fun prepare(bannerInfo: AdfurikunBannerAdInfo?) {

        destroy()
        // Reapplied because the view may have been attached to a parent since init, which changes
        // which params type is chosen.
        applyLayoutParams()

        this.bannerInfo = bannerInfo
        // The worker is kept whenever the ad has one
        bannerInfo?.getWorker()?.also {

            this.worker = it

            viewHolder?.let { holder ->
                it.setup(holder.width, holder.height)
            }
        } ?: run {
            this.worker = null
        }
    }

    fun setAdfurikunBannerVideoListener(listener: AdfurikunBannerVideoListener?) {
        worker?.setAdfurikunBannerVideoListener(listener)
    }

    fun show() {
        val nativeAdView = worker?.getNativeAdView()
        nativeAdView?.visibility = VISIBLE

        visibility = VISIBLE
    }

    @Suppress("SameParameterValue")
    private fun setCustomParams(customParams: Map<String, String?>?) {
        worker?.setCustomParams(customParams)
    }

    private fun applyLayoutParams() {

        viewHolder ?: return

        val parent = parent ?: run {

            layoutParams = ViewGroup.LayoutParams(viewHolder.width, viewHolder.height)
            return
        }

        // Each parent type needs its own LayoutParams subclass; a 320x50 holder in a
        // RelativeLayout gets 320x50 params with CENTER_IN_PARENT when isAutoCenterAlign is true.
        when(parent as ViewGroup) {
            is FrameLayout -> {
                val lp = LayoutParams(viewHolder.width, viewHolder.height)
                if (isAutoCenterAlign) {
                    lp.gravity = Gravity.CENTER
                }
                layoutParams = lp
            }
            is RelativeLayout -> {
                val lp = android.widget.RelativeLayout.LayoutParams(viewHolder.width, viewHolder.height)
                if (isAutoCenterAlign) {
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                layoutParams = lp
            }
            is LinearLayout -> {
                val lp = android.widget.LinearLayout.LayoutParams(viewHolder.width, viewHolder.height)
                if (isAutoCenterAlign) {
                    lp.gravity = Gravity.CENTER
                }
                layoutParams = lp
            }
            else -> {
                layoutParams = ViewGroup.LayoutParams(viewHolder.width, viewHolder.height)
            }
        }
    }

    fun changeAdSize(width: Int, height: Int) {
        // Zero or negative sizes are ignored, so the holder and worker keep their previous size.
        if (width <= 0 || height <= 0) return

        viewHolder?.width = width
        viewHolder?.height = height

        applyLayoutParams()

        worker?.setViewHolder(width, height)

        worker?.also {

            it.setViewHolder(width, height)

            // Without a native view only the stored size changes; the live view is resized only
            // once it exists.
            if (it.getNativeAdView() == null) return@also
            it.changeAdSize(width, height)
        }
    }


}
