/*
 * Hosts a rectangle ad's NativeAdWorker view inside a white FrameLayout sized from the view
 * holder. prepare clears any previous ad and adopts the worker carried by the given ad info, set
 * up to the holder's size. play then attaches the worker's ad view as a child on the first play
 * and starts it. show, hide, pause, resume and the listener setter act only through the current
 * worker, so before prepare supplies one they change at most this view's own visibility.
 * changeAdSize writes the new dimensions into the holder and then refreshes the layout params and
 * the worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

class AdfurikunRectangleView(context: Context, appId: String?, private val viewHolder: AdfurikunViewHolder?) : FrameLayout(context) {

    private var adInfo: AdfurikunRectangleAdInfo? = null
    private var worker: NativeAdWorker? = null

    /**
     *  Set auto center align as true if you need.<br></br>
     *  The alignment will be set by the parent layout as the type below, only when its value is true.<br></br>
     *  FrameLayout.LayoutParams .setGravity(Gravity.CENTER)<br></br>
     *  RelativeLayout.LayoutParams .addRule(RelativeLayout.CENTER_IN_PARENT)<br></br>
     *  LinearLayout.LayoutParams .setGravity(Gravity.CENTER)
     */
    var isAutoCenterAlign = true

    init {
        // レイアウトを作成する
        updateLayoutParams()

        // 白色を背景とする
        setBackgroundColor(Color.WHITE)
    }

    private fun setCustomParams(customParams: Map<String, String>?) {
        worker?.setCustomParams(customParams)
    }

    /**
     * 配下の view を削除する
     */
    fun destroy() {
        // Removing the children detaches the worker's ad view, so a later play sees a null parent
        // and adds it again.
        removeAllViews()
        worker?.destroy()
        worker = null
        adInfo = null
    }

    fun hide() {
        worker?.nativeAdView?.run { visibility = View.INVISIBLE }
        visibility = View.INVISIBLE
    }

    fun play(customParams: Map<String, String>?) {
        setCustomParams(customParams)
        val w = worker ?: return
        w.nativeAdView?.run {
            // The ad view is added only once; later calls to play only call play on the worker
            // again.
            if (parent == null) {
                // 広告表示View を追加する
                w.setVimpTargetView(this@AdfurikunRectangleView)
                addView(this)
            }
            w.play()
        }
    }

    fun prepare(rectangleInfo: AdfurikunRectangleAdInfo?) {
        // Any previous ad is torn down first, so the view holds at most one worker at a time.
        destroy()
        updateLayoutParams()

        adInfo = rectangleInfo
        // The worker is kept whenever the ad has one
        rectangleInfo?.worker?.also { nativeAdWorker ->
            this.worker = nativeAdWorker
            viewHolder?.let { holder -> nativeAdWorker.setup(holder.width, holder.height) }
        } ?: run { worker = null }
    }

    fun setAdfurikunRectangleVideoListener(listener: AdfurikunRectangleVideoListener?) {
        worker?.setAdfurikunRectangleVideoListener(listener)
    }

    fun show() {
        worker?.nativeAdView?.run { visibility = View.VISIBLE }
        visibility = View.VISIBLE
    }

    /**
     * Width and height come from the holder. A FrameLayout, RelativeLayout or LinearLayout parent
     * gets its own params class, centered only when isAutoCenterAlign is true. Any other case gets
     * plain ViewGroup params, and with no holder nothing changes.
     */
    private fun updateLayoutParams() {
        viewHolder?.run {
            if (parent != null) {
                val group = parent as ViewGroup
                if (group is FrameLayout) {
                    layoutParams = FrameLayout.LayoutParams(width, height).apply {
                        if (isAutoCenterAlign) {
                            gravity = Gravity.CENTER
                        }
                    }
                    return
                }
                if (group is RelativeLayout) {
                    layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                        if (isAutoCenterAlign) {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }
                    return
                }
                if (group is LinearLayout) {
                    layoutParams = LinearLayout.LayoutParams(width, height).apply {
                        if (isAutoCenterAlign) {
                            gravity = Gravity.CENTER
                        }
                    }
                    return
                }
            }
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    fun changeAdSize(width: Int, height: Int) {
        // Non-positive sizes are ignored; for example, (300, 0) leaves the holder, the layout and
        // the worker unchanged.
        if (width <= 0 || height <= 0) return
        viewHolder?.run {
            this.width = width
            this.height = height
        }
        updateLayoutParams()
        worker?.run { setViewHolder(width, height) }
        worker?.run {
            setViewHolder(width, height)
            nativeAdView ?: return@run
            worker?.changeAdSize(width, height)
        }
    }

    fun pause() {
        worker?.run {
            // This return leaves pause itself, so a worker without an ad view is not paused.
            nativeAdView ?: return
            pause()
        }
    }

    fun resume() {
        worker?.run {
            nativeAdView ?: return
            resume()
        }
    }
}
