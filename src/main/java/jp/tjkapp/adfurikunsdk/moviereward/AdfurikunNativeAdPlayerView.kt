/*
 * Hosts a native ad view inside a FrameLayout sized from the optional AdfurikunViewHolder. The
 * view comes from the worker of an AdfurikunNativeAdInfo. prepare clears earlier state, takes the
 * new worker and sets it up at the holder's size. play then attaches the worker's ad view and
 * starts it. show, hide, pause, resume, replay and changeAdSize forward to that worker, so they do
 * nothing until prepare has supplied one.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.view.ViewGroup

class AdfurikunNativeAdPlayerView(
	private val mContext: Context,
	private val viewHolder: AdfurikunViewHolder?
) : FrameLayout(mContext) {

	private var worker: NativeAdWorker? = null

	var isAutoCenterAlign = true

	private var adInfo: AdfurikunNativeAdInfo? = null

	private var active = false

	/**
	 * The parent is still null during construction, so this applies plain ViewGroup.LayoutParams
	 * from the holder size, and only when a holder exists.
	 */
	init {
		updateLayoutParams()
		setBackgroundColor(Color.WHITE)
	}

	private fun setCustomParams(customParams: Map<String, String>?) {
		worker?.setCustomParams(customParams)
	}

	//インスタンス破棄
	fun destroy() {
		removeAllViews()
		worker?.destroy()
		worker = null
		adInfo = null
		active = false
	}

	//AdViewを隠す
	fun hide() {
		worker?.nativeAdView?.visibility = View.INVISIBLE
		visibility = View.INVISIBLE
	}

	//AdViewを追加して再生
	fun play(customParams: Map<String, String>?) {
		setCustomParams(customParams)
		worker?.let {
			it.nativeAdView?.let { adView ->
				if (adView.parent == null) {
					it.setVimpTargetView(this)
					addView(adView)
				}
				it.play()
			}
		}
	}

	fun prepare(nativeAdInfo: AdfurikunNativeAdInfo?) {
		//	AdViewの作り直し（インスタンス破棄）
		destroy()
		updateLayoutParams()

		adInfo = nativeAdInfo
		adInfo?.let {
			worker = it.worker
			worker?.let { worker ->
				worker.adNetworkKey?.let { key ->
					if (!key.startsWith("8")) {
						// Keys that do not start with "8" switch the background from white to
						// black. destroy does not restore white.
						setBackgroundColor(Color.BLACK)
					}
				}
			}

			if (viewHolder != null) {
				worker?.setup(viewHolder.width, viewHolder.height)
			}
		}
	}

	fun setAdfurikunNativeAdVideoListener(listener: AdfurikunNativeAdVideoListener?) {
		worker?.setAdfurikunNativeAdVideoListener(listener)
	}

	fun show() {
		worker?.nativeAdView?.let {
			it.visibility = View.VISIBLE
		}
		visibility = View.VISIBLE
	}

	fun trackMovieFailed(error: AdfurikunMovieError?, errorCode: Int = 0, errorMessage: String? = "") {
		adInfo?.trackMovieFailed(error, errorCode, errorMessage)
	}

	/**
	 * Picks the LayoutParams class of the parent's type so that gravity or CENTER_IN_PARENT takes
	 * effect. isAutoCenterAlign is read only here, so changing it applies at the next prepare or
	 * changeAdSize.
	 */
	private fun updateLayoutParams() {
		viewHolder?.let {
			parent?.let {p ->
				val parentView = p as ViewGroup
				if (parentView is FrameLayout) {
					val params = LayoutParams(viewHolder.width, viewHolder.height)
					if (isAutoCenterAlign) {
						params.gravity = Gravity.CENTER
					}
					layoutParams = params
					return
				} else if (parentView is RelativeLayout) {
					val params = RelativeLayout.LayoutParams(viewHolder.width, viewHolder.height)
					if (isAutoCenterAlign) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT)
					}
					layoutParams = params
					return
				} else if (parentView is LinearLayout) {
					val params = LinearLayout.LayoutParams(viewHolder.width, viewHolder.height)
					if (isAutoCenterAlign) {
						params.gravity = Gravity.CENTER
					}
					layoutParams = params
					return
				}
			}

			layoutParams = ViewGroup.LayoutParams(viewHolder.width, viewHolder.height)
		}
	}

	fun changeAdSize(width: Int, height: Int) {
		if (width <= 0 || height <= 0) {
			return
		}

		// The holder is updated in place, so later prepare calls set up workers at the new size.
		viewHolder?.let {
			viewHolder.width = width
			viewHolder.height = height
		}

		updateLayoutParams()

		// The worker records the new size even before an ad view exists. Only resizing the live
		// view needs one.
		worker?.let {
			it.setViewHolder(width, height)
			if (it.nativeAdView == null) {
				return
			}
			it.changeAdSize(width, height)
		}
	}

	fun pause() {
		worker?.let {
			if (it.nativeAdView == null) {
				return
			}
			it.pause()
		}
	}

	fun replay() {
		worker?.let {
			if (it.nativeAdView == null) {
				return
			}
			it.replay()
		}
	}

	fun resume() {
		worker?.let {
			if (it.nativeAdView == null) {
				return
			}
			it.resume()
		}
	}
}
