/*
 * Shows a weather forecast web page in a WebView and links it to native screens. onCreateView
 * fetches the page URL, sets up the WebView with a JavaScript bridge and a WebViewClient, then
 * loads it. Each navigation the page makes goes through checkParseUri, which turns native, market,
 * store and ad links into activities, navigation or browser launches. Picking a weather point in
 * LocationListActivity writes the city code into a preCityCode cookie for the page URL and into
 * the shared view model, whose canCookieUpdate flag lets the collector started in onCreate write
 * the cookie once more and clear the flag.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.LocationListActivity
import jp.co.bravazo.android.zutsu.ui.activity.LocationType
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WeatherMapActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.MainActivityViewModelFactory
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.Utility

import kotlinx.coroutines.launch

import org.json.JSONException

import java.io.Serializable

/**
 * Expects to be hosted by MainActivity, because mActivity is assigned only in that case and later
 * code uses it as the menu owner, the bridge context and the premium-page opener.
 */
internal class WeatherForecastFragment : ExtensionFragment() {
    private lateinit var mParentView: View
    internal lateinit var wvWeatherForecast: WebView
    /**
     * Page URL from Utility.getCustomWebViewUrl; also the URL the preCityCode cookie is written
     * for, and replaced when the page sends an open_reload link.
     */
    internal var url: String = ""
    /**
     * Scoped to the host activity, so the city code and the cookie flag are shared with anything
     * else using that activity's view model.
     */
    private val mMainActivityViewModel: MainActivityViewModel by activityViewModels { MainActivityViewModelFactory() }
    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started; results arrive in onLocationListActivityResult.
     */
    private val mLocationListActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onLocationListActivityResult(
                result
            )
        }
    private lateinit var mActivity: MainActivity

    companion object {
        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of fragment WeatherForecast.
         */
        @JvmStatic
        fun newInstance(): WeatherForecastFragment {
            return WeatherForecastFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the fragment drops below STARTED and
            // restarts it on the next start, so cookie writes happen only while the fragment is
            // started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Push a changed city code into the web view's cookie when an update was requested
                mMainActivityViewModel.cityCode.collect { cityCode: String ->
                    if (!mMainActivityViewModel.canCookieUpdate) return@collect

                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    // Third-party cookies are enabled per WebView, so this needs the WebView that
                    // onCreateView assigns.
                    cookieManager.setAcceptThirdPartyCookies(
                        wvWeatherForecast,
                        true
                    )
                    cookieManager.setCookie(url, "preCityCode=" + cityCode)
                    // Clearing the flag means each request causes one write here, even if cityCode
                    // emits again.
                    mMainActivityViewModel.canCookieUpdate = false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (activity is MainActivity) {
            mActivity = activity as MainActivity
        }
        // Inflate the layout for this fragment
        mParentView = inflater.inflate(R.layout.fragment_weather_forecast, container, false)

        // Without a URL the page can't be shown: a failure shows the user-information error dialog
        // and returns the bare layout, skipping WebView setup, the toolbar update and the menu
        // refresh.
        try {
            url = Utility.getCustomWebViewUrl(5)
        } catch (e: Exception) {
            e.stacktraceFootprint()
            activity?.let { MainApplication().failedToGetUserInformationDialog(it) }
            return mParentView
        }

        wvWeatherForecast = mParentView.findViewById(R.id.wv_weather_forecast)
        // Runs only after both the WebView and url are set, since it uses both.
        loadWeatherForecastWebView()

        val listener = getListener()
        // When getListener returns null the toolbar update is skipped.
        listener?.updateToolbar(
            4,
            getString(R.string.bottom_navi_weather_forecast_text),
            ""
        )
        mActivity.invalidateOptionsMenu()
        return mParentView
    }

    override fun onResume() {
        super.onResume()
        // Shows the bottom navigation on every resume; does nothing if the fragment has no
        // activity or the view isn't found.
        val bottomNavi = activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)
        bottomNavi?.visibility = View.VISIBLE

    }

    /**
     * Exposed to the page's JavaScript as the Android object; JavascriptInterface methods run off
     * the main thread, so WebView work is posted back to the view.
     */
    private class WebAppInterface(
        private val context: Context,
        private val wvWeatherForecast: WebView
    ) {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun execCommand(imageUrlStr: String) {
            // The Boolean result is ignored; malformed JSON or a missing key throws JSONException
            // to the calling script.
            checkParseUri(context, imageUrlStr)
        }

        @JavascriptInterface
        fun reload() {
            val customWebViewUrl: String
            try {
                customWebViewUrl = Utility.getCustomWebViewUrl(5)
            } catch (e: Exception) {
                footprint(
                    "userId or userToken can not get. mes[" + e.message + "]",
                    LogPriority.ERROR
                )
                return
            }
            // WebView methods must run on the UI thread, so the load is posted instead of called
            // here.
            wvWeatherForecast.post(Runnable { wvWeatherForecast.loadUrl(customWebViewUrl) })
        }

        @Throws(JSONException::class)
        private fun checkParseUri(context: Context, imageUrlStr: String): Boolean {
            val jsonObject = JsonUtility.newJSONObject(imageUrlStr)
            if (jsonObject.getString("method") == "native://share") {
                val imageUrl = jsonObject.getString("base64edImage")
                if (imageUrl.isNotEmpty()) {
                    // Skip the data URL prefix in front of the base64 data
                    val image = imageUrl.substring(22)
                    // A value of exactly 22 characters leaves an empty image and nothing is
                    // shared; a non-empty value shorter than 22 makes substring throw.
                    if (image.isNotEmpty()) {
                        // The context is the host activity; if it doesn't implement the listener,
                        // the share is skipped.
                        val listener = context as? ExtensionFragment.ExtensionFragmentListener
                        listener?.shareDisplayBase64(2, image, "1")
                    }
                }
                // Returns true for any share command, even when nothing was shared.
                return true
            }
            return false
        }
    }

    /**
     * Decides whether the WebView skips a URL: true means it was handled here, false lets the
     * WebView load it. Checks run in order: native scheme, market scheme, play.google.com host,
     * then the outside-ad path.
     */
    private fun checkParseUri(uri: Uri): Boolean {
        when (uri.scheme) {
            "native" -> {
                // Any native URL is consumed, even with an unknown host, so the WebView never
                // tries to load that scheme.
                when (uri.host) {
                    "open_national_map" -> {
                        val intent = Intent(activity, WeatherMapActivity::class.java)
                        startActivity(intent)
                    }

                    "open_subscribe_page" -> {
                        uri.getQueryParameter("url")
                        mActivity.openPremiumPageFromWeatherForecast()
                    }

                    "open_regist_weather_point" -> {
                        // Opens the location list for weather points; the chosen city code returns
                        // through mLocationListActivityLauncher.
                        val intent = Intent(activity, LocationListActivity::class.java)
                        intent.putExtra(
                            "locationInfo",
                            LocationInfo.WV(LocationType.WEATHER, null) as Serializable
                        )
                        mLocationListActivityLauncher.launch(intent)
                    }

                    "open_reload" -> {
                        try {
                            // Fetches the URL again rather than reusing the stored one; on failure
                            // the link is still consumed and the current page stays.
                            url = Utility.getCustomWebViewUrl(5)
                        } catch (e: Exception) {
                            footprint(
                                "userId or userToken can not get. mes[" + e.message + "]",
                                LogPriority.ERROR
                            )
                            return true
                        }
                        wvWeatherForecast.loadUrl(url)
                    }

                    "open_zutool_x" -> AndroidUtility.startWebBrowser(
                        activity,
                        getString(R.string.zutool_official_x)
                    )

                    "openPetWeather" -> {
                        findNavController().navigate(R.id.petWeatherFragment)
                    }
                }

                return true
            }

            "market" -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                )
                return true
            }
        }
        // Catches store links with a web scheme and hands them to an external app instead of the
        // WebView.
        if (uri.host == "play.google.com") {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
            )
            return true
        }
        // Any URL containing the outside-ad path opens in an external browser.
        if (uri.toString().contains(getString(R.string.outside_ad_path))) {
            AndroidUtility.startWebBrowser(activity, uri.toString())
            return true
        }
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWeatherForecastWebView() {
        wvWeatherForecast.settings.javaScriptEnabled = true
        // The bridge gets the host activity as its context so share commands reach the activity's
        // listener.
        wvWeatherForecast.addJavascriptInterface(
            WebAppInterface(mActivity, wvWeatherForecast),
            "Android"
        )
        wvWeatherForecast.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // 画面遷移開始時
                super.onPageStarted(view, url, favicon)
                // A loading dialog is shown at each page start and closed in onPageFinished.
                showLoadingDialog()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // 画面遷移終了時
                super.onPageFinished(view, url)
                closeLoadingDialog()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                // Only URLs for which checkParseUri returns false are loaded in the WebView.
                return this@WeatherForecastFragment.checkParseUri(request.url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                footprint("request = ${request?.url}", LogPriority.DEBUG)
                footprint(
                    "errorCode = ${error?.errorCode}, errorDescription = ${error?.description}",
                    LogPriority.DEBUG
                )

                // Failed subresources are only logged; a failed main page is replaced by the local
                // error page. The isAdded check keeps getString from running while the fragment is
                // detached, where it would throw.
                if (request != null && request.isForMainFrame) {
                    if (!isAdded || view == null) return

                    view.loadUrl(getString(R.string.ng_page_file_url))
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                footprint("request = ", request?.url, LogPriority.DEBUG)
                footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
                // As in onReceivedError, only main-frame failures replace the page with the error
                // page.
                if (request == null || !request.isForMainFrame) return
                if (!isAdded || view == null) return

                view.loadUrl(getString(R.string.ng_page_file_url))
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The default handler cancels the request. Unlike the other error callbacks, any
                // SSL error replaces the page, not only main-frame ones.
                super.onReceivedSslError(view, handler, error)

                footprint("handler = ", handler, LogPriority.DEBUG)
                footprint("error = ", error?.url, LogPriority.DEBUG)
                if (!isAdded || view == null) return

                view.loadUrl(getString(R.string.ng_page_file_url))
            }
        }

        // First load of the page once the client and bridge are in place.
        wvWeatherForecast.loadUrl(url)
    }

    /**
     * Reloads whatever the WebView currently shows, unlike open_reload, which fetches the URL
     * again.
     */
    fun reloadPage() {
        wvWeatherForecast.reload()
    }

    /**
     * Only RESULT_OK with a cityCode extra has an effect; a cancel or a missing extra leaves the
     * cookie and view model unchanged.
     */
    private fun onLocationListActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val cityCode = result.data?.getStringExtra("cityCode") ?: return

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(wvWeatherForecast, true)
            // Writes the cookie now, then publishes the code and raises canCookieUpdate so the
            // collector in onCreate writes it again and clears the flag.
            cookieManager.setCookie(url, "preCityCode=$cityCode")
            mMainActivityViewModel.cityCode.value = cityCode
            mMainActivityViewModel.canCookieUpdate = true
        }
    }
}
