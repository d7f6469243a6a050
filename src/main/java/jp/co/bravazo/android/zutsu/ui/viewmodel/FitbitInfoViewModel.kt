/*
 * Backs a screen that shows a web page but hands every link tap to the UI instead of loading it.
 * init marks loading and builds url from two string resources. The inner client stores each
 * requested URL in eventUrl and cancels the WebView's own navigation, then clears isLoading when a
 * page finishes. onFinishClick emits Unit on eventFinishActivity for observers to act on.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FitbitInfoViewModel: ViewModel() {

    var webViewClientForFitbit = WebViewClientForFitbit()
    val javaScriptEnabled = true
    val eventUrl = MutableStateFlow<String?>(null)
    private val _eventFinishActivity = MutableStateFlow<Unit?>(null)
    val eventFinishActivity: StateFlow<Unit?> = _eventFinishActivity

    val isLoading = MutableStateFlow(false)
    val url = MutableStateFlow("")

    init {
        isLoading.value = true
        // The two resources are joined with no separator, so any slash between host and path must
        // already be in one of them.
        url.value =
            MainApplication.appContext.getString(R.string.zutool_web_host) +
                MainApplication.appContext.getString(R.string.fitbit_info_for_premium)
    }

    fun onFinishClick() {
        // StateFlow skips equal values, so once this holds Unit, further clicks emit nothing
        // unless an observer first sets it back to null.
        _eventFinishActivity.value = Unit
    }

    inner class WebViewClientForFitbit : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val strUrl = request?.url.toString()
            footprint("WebView内のURL：　${strUrl}", priority = LogPriority.INFO)
            // Tapping the same URL twice in a row emits only once, because the StateFlow value
            // does not change.
            eventUrl.value = strUrl

            // true:webViewでロードされない、false:webViewでロードされる
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            isLoading.value = false
        }
    }
}
