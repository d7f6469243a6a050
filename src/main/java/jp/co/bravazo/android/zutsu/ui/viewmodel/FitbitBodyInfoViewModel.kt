/*
 * Holds the loading state and WebView client for a screen that shows a web page. isLoading is set
 * true in init and the inner client clears it when any page finishes, so the flag drops after the
 * first load. Every link the page follows loads inside the WebView, and url starts empty and is
 * never assigned in this class.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import kotlinx.coroutines.flow.MutableStateFlow

class FitbitBodyInfoViewModel: ViewModel() {

    var webViewClientForFitbit = WebViewClientForFitbit()
    val javaScriptEnabled = true
    val url = MutableStateFlow("")
    val isLoading = MutableStateFlow(false)

    init {
        isLoading.value = true
    }

    inner class WebViewClientForFitbit : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // When request is null, toString() on the nullable Uri gives the text "null" rather
            // than throwing.
            val strUrl = request?.url.toString()
            footprint("WebView内のURL：　${strUrl}", priority = LogPriority.INFO)
            // true:webViewでロードされない、false:webViewでロードされる
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            isLoading.value = false
        }
    }
}
