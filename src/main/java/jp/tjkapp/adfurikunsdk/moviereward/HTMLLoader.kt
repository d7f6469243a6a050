/*
 * Loads one ad's HTML into a WebView after adding a viewport meta tag sized to the ad area, and
 * tracks whether a load is in flight. Callers set the viewport and ad type, then call load(). They
 * later report the outcome through loadAdSuccessAction or loadAdErrorAction, both of which clear
 * the loading flag. isWebViewBitmapEmpty can then check whether anything visible was drawn. The
 * loading flag blocks a second load while one is pending, and errors reach onErrorCallback with
 * the current ad network key.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.webkit.WebView

/**
 * ロード担当
 *
 */
internal class HTMLLoader(
	private var webView: WebView,
	private var adInfoDetail: AdInfoDetail,
	private var adInfo: AdInfo?,
	var onErrorCallback: ((String?) -> Unit)?
) {
	/**
	 * Set just before loadDataWithBaseURL and cleared only by the success or error actions.
	 */
	private var loading = false
	private var loadCount = 0
	/**
	 * Stays "Banner" until the first startLoad records the real key, so an early offline error
	 * reports "Banner".
	 */
	private var adNetworkKey = "Banner"
	/**
	 * Stays -1 until setAdType is called. Only types 7, 17 and 26 get the small-banner scaling in
	 * injectViewport.
	 */
	private var adType = -1
	/**
	 * Pixel size used both for the viewport tag (after conversion to dp) and as the capture size
	 * in isWebViewBitmapEmpty.
	 */
	private var viewportWidth = 320
	private var viewportHeight = 180

	private fun startLoad(adInfoDetail: AdInfoDetail) {
		LogUtil.detail(TAG, "load ${adInfoDetail.adNetworkKey} loadCount:$loadCount")
		val bodyHtml = injectViewport(adInfoDetail.html, viewportWidth, viewportHeight)
		// The key is recorded here so that later success or error reports name this ad.
		adNetworkKey = adInfoDetail.adNetworkKey

		if (bodyHtml.isEmpty()) {
			return
		}

		loading = true
		LogUtil.debug(TAG, "start loadDataWithBaseURL")
		// A fixed https base URL gives the page an origin, so relative resources resolve against
		// it. No history URL is kept.
		webView.loadDataWithBaseURL("https://adfurikun.jp", bodyHtml, "text/html", "utf-8", null)
	}

	// ロード開始
	fun load() {
		// When offline, the error path fires at once without touching the WebView.
		if (AdfurikunSdk.isConnected) {
			if (loading) {
				LogUtil.debug(TAG, "already loading. skip")
			} else {
				startLoad(adInfoDetail)
			}
		} else {
			LogUtil.debug_e(TAG, "ad load ERROR: Network not connected")
			loadAdErrorAction()
		}
	}

	// ロード成功処理
	fun loadAdSuccessAction(listener: AdfurikunJSTagView.AdfurikunJSTagViewListener?) {
		LogUtil.debug(TAG, "ad load SUCCESS. adnetwork key:$adNetworkKey")
		// Clearing the flag lets the next load() start.
		loading = false
		listener?.onAdLoadFinished(adNetworkKey)
	}

	// ロード充填確認
	fun isWebViewBitmapEmpty(): Boolean {
		val checkPixelCount: Int
		val threshold: Int
		// Uses the ad's own sampling grid and color threshold when available, else 10 and 10.
		if (adInfo != null) {
			checkPixelCount = adInfo!!.checkPixelCount
			threshold = adInfo!!.threshold
		} else {
			checkPixelCount = 10 // デフォルト値
			threshold = 10
		}

		LogUtil.detail(
            TAG, "isWebViewBitmapEmpty width:$viewportWidth height:$viewportHeight checkPixelCount:$checkPixelCount threshold:$threshold"
        )

		// The WebView is captured at the current viewport pixel size, so setViewport must already
		// reflect the ad area.
		return ImageUtil.isEmptyWebView(webView, viewportWidth, viewportHeight, checkPixelCount, threshold)
	}

	// ロード失敗処理
	fun loadAdErrorAction() {
		loading = false
		// The callback receives the key of the last started load, or "Banner" if none has started.
		onErrorCallback?.invoke(adNetworkKey)
	}

	/**
	 * With an app context, pixels are converted to dp at scale 1.0. Without one, raw pixel values
	 * are used and initial-scale stays 0.0.
	 */
	private fun injectViewport(html: String, width: Int, height: Int): String {
		val body = StringBuilder()
		var mobileWidth = width
		var mobileHeight = height
		var rate = 0.0
		val context: Context? = AdfurikunSdk.appContext
		if (context != null) {
			mobileWidth = Util.convertPxToDp(context, width)
			mobileHeight = Util.convertPxToDp(context, height)
			rate = 1.0
			if (adType == 7 || adType == 17 || adType == 26) {
				// For 320x50 dp the ratio is 6.4, which is at least 1.2, so rate = 50/250 = 0.2.
				// For 200x200 dp the ratio is 1.0, so rate = 200/300 ≈ 0.67.
				if (mobileWidth < 300 || mobileHeight < 250) {
					// Scale banners smaller than 300x250 relative to that size
					rate = if (1.2 > mobileWidth.toDouble() / mobileHeight.toDouble()) {
						mobileWidth / 300.0
					} else {
						mobileHeight / 250.0
					}
				}
			}
		}
		val meta =
			"<meta name=\"viewport\" content=\"width=$mobileWidth, " + "height=$mobileHeight, " + "initial-scale=$rate user-scalable=no\" />"
		// Matching is exact and case-sensitive. If "<html>" is not found either, the new head goes
		// at index 0, before all markup.
		if (html.indexOf("<head>") == -1) {
			// No <head>: insert one right after <html>
			val headStartIndex = html.indexOf("<html>").let { if (it == -1) 0 else it + 6 }
			body.append(html.substring(0, headStartIndex)).append("<head>").append(meta).append("</head>")
				.append(html.substring(headStartIndex))
		} else {
			// Adding 6, the length of "<head>", places the meta tag as the first child of the
			// existing head.
			val headStartIndex = html.indexOf("<head>") + 6
			body.append(html.substring(0, headStartIndex)).append(meta)
				.append(html.substring(headStartIndex))
		}
		return body.toString()
	}

	fun getAdType(): Int {
		return adType
	}

	fun setAdType(adType: Int) {
		this.adType = adType
	}

	fun currentKey(): String {
		return adNetworkKey
	}

	fun loading(): Boolean {
		return loading
	}

	/**
	 * Must be called before load() to affect the viewport tag.
	 */
	fun setViewport(width: Int, height: Int) {
		viewportWidth = width
		viewportHeight = height
	}

	companion object {
		private const val TAG = "adfurikun/HTMLLoader"
	}
}
