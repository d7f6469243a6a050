/*
 * Renders the ad's HTML template in a full-size WebView with scrollbars hidden, JavaScript on,
 * caching off and a transparent background. It loads the filled template under a fixed base URL
 * and clears itself before reuse or teardown. It also signals visibility to a page-side bridge
 * when the page defines one.
 */
package net.belvevo.internal.fullscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.belvevo.internal.model.AdFullscreenInterstitialConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.ViewSize;
import net.belvevo.internal.util.TemplateUtil;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;

@SuppressLint("ViewConstructor")
public class AdFullscreenInterstitialWebView extends WebView {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenInterstitialWebView.class);

    AdFullscreenInterstitialWebView(final Context context) {
        super(context);

        setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false); // disable vertical scrollbar
        setVerticalScrollbarOverlay(false);
        setHorizontalScrollBarEnabled(false); // disable horizontal scrollbar
        getSettings().setJavaScriptEnabled(true); // enable JavaScript
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    void loadWebView(final AdFullscreenInterstitialConfig config, final AdInfo info,
                     final ViewSize viewSize)
            throws JSONException {

        // The template is filled with the ad data and the size in dp; a JSONException from this
        // step propagates to the caller.
        final String html = TemplateUtil.apply(
                config.template, info.ad.data, viewSize, 1
        );

        // The base URL gives the page its origin and resolves relative resources; no history URL
        // is set.
        loadDataWithBaseURL(
                "http://sdk.belvevo.net/", html, "text/html", "utf-8", null
        );
        BELVEVO_LOG.d("It loaded the ad data.");
    }

    /**
     * Replaces the page with an empty document and clears the history and cache, including the
     * cache files on disk.
     */
    void clearWebView() {
        stopLoading();
        loadData("", "text/html", "utf-8");
        clearHistory();
        clearCache(true);
    }

    void destroyWebView() {
        clearWebView();
        // Removing the client first keeps later navigation callbacks from reaching the outer view;
        // the instance is unusable after destroy().
        setWebViewClient(null);
        destroy();
    }

    /**
     * This notifies MRAID host that the ad is viewable state.
     */
    public void notifyExposure() {
        // The script only acts if the page has defined window.mraidbridge, so an earlier call does
        // nothing.
        final String js = "javascript:"
                + "if(window.mraidbridge)"
                + "{"
                + "window.mraidbridge.setExposure(100.0);"
                + "window.mraidbridge.setIsViewable(true);"
                + "}";
        loadUrl(js);
    }
}
