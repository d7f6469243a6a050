/*
 * Drives the forecast WebView. At construction it sets isLoading to true and reads the page URL.
 * The client logs each followed link and lets the WebView load it. When a page finishes loading,
 * the client clears isLoading, which the screen can observe to hide its progress indicator.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * ペット天気予報画面のViewModelです.
 */
class PetWeatherViewModel : ViewModel() {

    var webViewClientForPetWeather = WebViewClientForPetWeather()
    val javaScriptEnabled = true
    val url = MutableStateFlow("")
    val isLoading = MutableStateFlow(false)

    init {
        // This is set before the URL is read, so the indicator shows from the start.
        isLoading.value = true
        // Web type 11 is the pet forecast page for the stored user.
        try {
            url.value = Utility.getCustomWebViewUrl(11)
        } catch (e: EncryptedPreferenceUtility.EncryptedPreferenceException) {
            // If the read fails, url stays "" and isLoading stays true until some page finishes.
            e.stacktraceFootprint()
        }
    }

    inner class WebViewClientForPetWeather : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val strUrl = request?.url.toString()
            footprint("WebView内のURL：　${strUrl}", priority = LogPriority.INFO)
            // true:webViewでロードされない、false:webViewでロードされる
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This runs for every page that finishes, including later navigations, so it only ever
            // clears the flag.
            isLoading.value = false
        }
    }
}
