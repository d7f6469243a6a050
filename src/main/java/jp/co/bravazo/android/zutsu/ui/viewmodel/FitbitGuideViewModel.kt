/*
 * Holds what the guide screen's WebView needs: a client, a JavaScript flag that is always true,
 * and the page URL. The URL is read once, from two string resources through the application
 * context, when the view model is built. A later change of resource or locale therefore takes
 * effect only in a new instance. The client logs each link the page follows and lets the WebView
 * load it.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R

/**
 * Fitbit連携ガイド画面のViewModelです.
 */
class FitbitGuideViewModel : ViewModel() {

    /**
     * The client lives in the view model, so it survives configuration changes together with the
     * URL.
     */
    val webViewClientForFitbitGuide = WebViewClientForFitbitGuide()
    val javaScriptEnabled = true

    /**
     * The guide URL is the web host string followed by the guide path string.
     */
    val fitbitGuideUrl = MainApplication.appContext.getString(
        R.string.zutool_web_host
    ) + MainApplication.appContext.getString(R.string.fitbit_guide)

    inner class WebViewClientForFitbitGuide : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val strUrl = request?.url.toString()
            footprint("WebView内のURL：　${strUrl}", priority = LogPriority.INFO)
            // true:webViewでロードされない、false:webViewでロードされる
            return false
        }
    }
}
