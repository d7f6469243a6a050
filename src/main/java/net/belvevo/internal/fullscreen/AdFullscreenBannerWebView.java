/*
 * Full-screen WebView that renders a fullscreen banner ad from a template and ad data, opens
 * tapped links in an external app, and tracks when its content is ready to show. loadWebView()
 * fills the template through TemplateUtil and loads the result. onPageFinished then waits the
 * config's waitForReadyMsec before setting the flag that isReadied() reports. clearWebView() and
 * destroyWebView() cancel that wait and blank the page, and a cleared flag stops the blank page's
 * finish event from re-arming it. notifyExposure() pushes viewability into the page's mraidbridge
 * object when the page defines one.
 */
package net.belvevo.internal.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.belvevo.internal.common.Constants;
import net.belvevo.internal.model.AdFullscreenBannerConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.ViewSize;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.internal.util.TemplateUtil;
import net.belvevo.listener.AdFullscreenBannerListener;
import net.belvevo.util.BelvevoLog;
import net.belvevo.view.AdFullscreenBanner;
import net.belvevo.view.IBelvevoWebView;

import org.json.JSONException;

/**
 * @hide
 */
public class AdFullscreenBannerWebView extends WebView implements IBelvevoWebView {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenBannerWebView.class);
    /**
     * Becomes true only in the delayed runnable armed by onPageFinished; loadWebView() and
     * clearWebView() set it back to false.
     */
    private boolean mReadied = false;
    /**
     * Set by clearWebView() so the blank page it loads does not arm the ready timer; loadWebView()
     * resets it.
     */
    private boolean mCleared = false;
    private int mWaitForReadyMsec;
    /**
     * Created with the constructing thread's looper, so the ready runnable runs on that thread;
     * the view must be built on a looper thread such as the main one.
     */
    private final Handler mHandler = new Handler();

    public AdFullscreenBannerWebView(Context context) {
        super(context);
    }

    public AdFullscreenBannerWebView(final Context context, final AdFullscreenBanner fullscreenBanner, final AdFullscreenBannerListener listener) {
        this(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
        // Only move events are consumed, which keeps the page from scrolling; taps still reach the
        // WebView and its links.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // consume move events so the content does not scroll
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        setVisibility(GONE);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                if (url == null) {
                    return false;
                }

                // Links carrying the DO_NOT_CALL_BACK marker still open but do not count as an ad
                // tap.
                if (!url.contains(Constants.DO_NOT_CALL_BACK)) {
                    BELVEVO_LOG.d("AdFullscreenBannerListener#onTapAd(AdBanner banner)");
                    listener.onTapAd(fullscreenBanner);
                }
                // 強制的にActionViewで開く
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the view's context start the activity even when that context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (SystemInfoUtil.isIntentAvailable(view.getContext(), intent)) {
                    view.getContext().startActivity(intent);
                } else {
                    BELVEVO_LOG.d("This intent is not available. URL=" + url);
                }

                // Returned even when no app can open the URL, so the WebView never navigates away
                // from the ad itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BELVEVO_LOG.d("errorCode=" + errorCode);
                BELVEVO_LOG.d("description=" + description);
                BELVEVO_LOG.d("failingUrl=" + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once ready, later page finishes change nothing; after a clear, the blank page
                // must not arm the timer.
                if (mReadied || mCleared) {
                    return;
                }
                // Each finish cancels the pending runnable and restarts the wait, so readiness
                // comes waitForReadyMsec after the last finish: with 500 ms and finishes at 0 and
                // 300 ms, the view is ready at 800 ms.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReadied = true;
                    }
                }, mWaitForReadyMsec);
            }
        });
    }

    /**
     * AdFullscreenBannerWebViewにコンテンツを読み込みます.
     *
     * @param config フルスクリーンバナーの設定情報
     * @param info   広告情報
     * @param size   ディスプレイのViewサイズ
     */
    public void loadWebView(AdFullscreenBannerConfig config, final AdInfo info, final ViewSize size) throws JSONException {
        // Both flags are reset before loading so that the new page's finish event arms the timer
        // again.
        mReadied = false;
        mCleared = false;
        final String template = config.template;
        mWaitForReadyMsec = config.waitForReadyMsec;
        final String ad = info.ad.data;

        final String html = getHtml(template, ad, size);
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        final String failUrl = null;
        this.loadDataWithBaseURL(Constants.SDK_BASE_URL, html, mimeType, encoding, failUrl);
        BELVEVO_LOG.d("It loaded the ad data.");
    }

    private String getHtml(final String template, final String ad, final ViewSize size) throws JSONException {
        return TemplateUtil.apply(template, ad, size, 1);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }


    /**
     * WebView内容の削除
     */
    public void clearWebView() {
        mCleared = true;
        mHandler.removeCallbacksAndMessages(null);
        stopLoading();
        this.loadData("", "text/html", "utf-8");
        clearHistory();
        clearCache(true);
        // Reset after the pending runnable is cancelled, so nothing can mark the cleared view
        // ready until the next loadWebView().
        mReadied = false;
    }

    public void destroyWebView() {
        clearWebView();
        // The client is detached before destroy() so no further URL or page events reach the
        // listener.
        setWebViewClient(null);
        mHandler.removeCallbacksAndMessages(null);
        destroy();
    }

    /**
     * Exposure
     */
    @Override
    public void notifyExposure(final boolean exposed) {
        // Exposure here is all or nothing, 100.0 or 0.0; the script's guard makes the call a no-op
        // when the page defines no mraidbridge.
        final String strExposure = exposed ? "100.0" : "0.0";
        final String strVisible = exposed ? "true" : "false";
        loadUrl("javascript:if(window.mraidbridge){window.mraidbridge.setExposure(" + strExposure + " );window.mraidbridge.setIsViewable(" + strVisible + ");}");
    }

    /**
     * 表示可能か否か
     *
     * @return 表示可能なら true.
     */
    @Override
    public boolean isReadied() {
        return mReadied;
    }
}
