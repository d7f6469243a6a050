/*
 * Data-binding adapters let layout XML give a WebView its client from FitbitInfoViewModel, its
 * JavaScript switch and a URL to load, and show or hide a CustomProgressBar, TextView or ImageView
 * from a boolean.
 */
package jp.co.bravazo.android.zutsu.fitbit

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel
import jp.co.bravazo.android.zutsu.views.CustomProgressBar
import kotlin.jvm.JvmStatic

object BindingAdapters {
	@BindingAdapter("app:webViewClient")
	@JvmStatic
	fun setWebViewClientForFitbit(view: WebView, client: FitbitInfoViewModel.WebViewClientForFitbit) {
		view.webViewClient = client
	}
	
	@BindingAdapter("app:javaScriptEnabled")
	@JvmStatic
	fun setJavaScriptEnabled(view: WebView, javaScriptEnabled: Boolean) {
		view.settings.javaScriptEnabled = javaScriptEnabled
	}
	
	@BindingAdapter("app:loadUrl")
	@JvmStatic
	fun setLoadUrl(view: WebView, url: String) {
		// Every new url value bound here starts a fresh load in the view.
		view.loadUrl(url)
	}
	
	//CustomProgressBar
	@BindingAdapter("app:isVisible")
	@JvmStatic
	fun setVisible(view: CustomProgressBar, isVisible: Boolean) {
		// False gives GONE rather than INVISIBLE, so the hidden view also gives up its layout
		// space; the TextView and ImageView versions below do the same.
		view.visibility = if (isVisible) View.VISIBLE else View.GONE
	}
	
	//TextView
	@BindingAdapter("app:isVisible")
	@JvmStatic
	fun setVisible(view: TextView, isVisible: Boolean) {
		view.visibility = if (isVisible) View.VISIBLE else View.GONE
	}
	
	//ImageView
	@BindingAdapter("app:isVisible")
	@JvmStatic
	fun setVisible(view: ImageView, isVisible: Boolean) {
		view.visibility = if (isVisible) View.VISIBLE else View.GONE
	}
}
