/*
 * Shows an interstitial ad in a WebView. The constructor that takes an orientation hides the
 * scroll bars, turns on JavaScript, turns off caching, makes the background transparent and
 * records the orientation. loadWebView then picks the portrait or landscape template from the
 * config, sizes and centers the view in its RelativeLayout parent, and loads HTML built from that
 * template and the ad's JSON. notifyExposure reports visibility to the page's bridge object.
 * clearWebView blanks the page, and destroyWebView clears the view and then destroys it, after
 * which the view must not be used again.
 */
package net.belvevo.internal.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.AdInterstitialConfig;
import net.belvevo.internal.util.LayoutUtil;
import net.belvevo.internal.util.TemplateUtil;
import net.belvevo.util.BelvevoLog;

/**
 * A WebView that displays an interstitial ad.<br>
 */
public class AdInterstitialWebView extends WebView {
    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdInterstitialWebView.class);
    /**
     * Stays 0 when only the one-argument constructor ran, and loadWebView then treats it as
     * landscape.
     */
    private int mOrientation;

    /**
     * The constructor.<br>
     *
     * @param context {@link Context}
     */
    AdInterstitialWebView(Context context) {
        super(context);
    }

    /**
     * The constructor<br>
     *
     * @param context     {@link Context}
     * @param orientation one of the following constants.
     *                    <li> {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
     *                    <li> {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
     *                    <li> {@link android.content.res.Configuration#ORIENTATION_SQUARE}
     */
    AdInterstitialWebView(Context context, int orientation) {
        this(context);
        // Zero-size placeholder parameters, which loadWebView replaces with the template's size.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));

        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);

        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setBackgroundColor(Color.TRANSPARENT);
        mOrientation = orientation;
    }

    void loadWebView(AdInterstitialConfig config, AdInfo adInfo) {
        AdInterstitialConfig.Template template;
        // Any value other than ORIENTATION_PORTRAIT selects landscape, including square and the
        // unset 0.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            template = config.portrait;
        } else {
            template = config.landscape;
        }
        // Layoutの調整
        RelativeLayout.LayoutParams params =
                LayoutUtil.getLayoutParams(getContext(), template.size);
        // This rule only takes effect when the parent is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // Load広告データ
        loadDataWithBaseURL("http://sdk.belvevo.net/"
                , TemplateUtil.apply(template.template, adInfo.ad.data, 1)
                , "text/html"
                , "utf-8"
                , null);
        // loadDataWithBaseURL returns before the page finishes loading, so this log line does not
        // mean the content is rendered.
        BELVEVO_LOG.d("It loaded the ad data.");
    }

    void clearWebView() {
        // Stops any pending load first so it cannot replace the blank page loaded next.
        stopLoading();
        loadData("", "text/html", "utf-8");
        clearHistory();
        // Passing true also deletes the cache files on disk, not just the in-memory cache.
        clearCache(true);
    }

    void destroyWebView() {
        clearWebView();
        setWebViewClient(null);

        // After destroy() no other method may be called on this WebView.
        destroy();
    }

    /**
     * Does nothing if the page has not defined window.mraidbridge yet; otherwise it reports full
     * (100.0) exposure and marks the ad viewable.
     */
    public void notifyExposure() {
        loadUrl(
                "javascript:" +
                        "if(window.mraidbridge){window.mraidbridge.setExposure(100.0);" +
                        "window.mraidbridge.setIsViewable(true);}");
    }
}
