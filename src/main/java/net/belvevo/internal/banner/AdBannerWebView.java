/*
 * WebView that renders one banner or filler from an HTML template and reports taps and readiness
 * to its owner. A caller builds it with a listener, loads content through one of the loadWebView
 * overloads, then reads isLoaded, isReadied, getImpressionUrl and getAndInitClickFlag and calls
 * show or hide. Link taps never navigate inside the view; each one goes to an external app through
 * an ACTION_VIEW intent. Readiness turns true only once a page has finished loading and a delay
 * from the settings has passed. Sizing either uses the ad's fixed size or, in adjust mode, spans
 * the display's shorter side and scales the template to match.
 */
package net.belvevo.internal.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;

import net.belvevo.internal.model.AdBannerConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.Size;
import net.belvevo.internal.util.LayoutUtil;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.internal.util.TemplateUtil;
import net.belvevo.listener.AdBannerListener;
import net.belvevo.util.BelvevoLog;
import net.belvevo.view.AdBanner;
import net.belvevo.view.IBelvevoWebView;

/**
 * 広告バナーを表示するWebView
 */
public class AdBannerWebView extends WebView implements IBelvevoWebView {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdBannerWebView.class);

    /**
     * Set by each load; null after clearWebView.
     */
    private URL mImpressionUrl;

    /**
     * True only when ad or filler HTML was loaded.
     */
    private boolean mLoaded;

    /**
     * Runs the readiness delay on the thread that built the view; it is used only for that task,
     * so clearing all its messages affects nothing else.
     */
    private final Handler mHandler = new Handler();

    /**
     * Delay in ms copied from AdBannerConfig.waitForReadyMsec; only the ad overload of loadWebView
     * sets it.
     */
    private int mWaitForReadyMsec;

    private boolean mAdjust = false;

    /**
     * Set when a link tap is reported to the listener; cleared by getAndInitClickFlag and
     * clearWebView.
     */
    private boolean mClicked = false;

    /**
     * Reset at each load and raised by the delayed task that onPageFinished starts.
     */
    private boolean mReadied = false;

    public AdBannerWebView(Context context) {
        super(context);
    }

    /**
     * adjust selects display-based scaling over the ad's fixed size in getHtml.
     */
    public AdBannerWebView(Context context, final AdBanner banner, final AdBannerListener listener, final boolean adjust) {
        this(context);

        mAdjust = adjust;

        // サイズは広告の読み込み時に設定する
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));

        // スクロールをOffにする
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // JavaScriptを有効にする
        getSettings().setJavaScriptEnabled(true);

        // キャッシュ無効
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 背景を透過色にする
        setBackgroundColor(Color.TRANSPARENT);

        // ドラッグ操作を無効にする
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE blocks dragging, while down and up events still reach
                // the WebView, so taps on links keep working.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        // 初期は非表示にする
        setVisibility(GONE);

        // URL遷移を外部アプリで開くWebViewClientを設定する
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView handle a null URL itself.
                if (url == null) return false;

                // 遷移タップをリスナへ通知
                if (!url.contains("belvevo_dncb=1")) {
                    // URLs that contain the belvevo_dncb=1 marker still open externally, but they
                    // trigger no onTapAd and set no click flag.
                    BELVEVO_LOG.d("AdBannerListener#onTapAd(AdBanner banner)");
                    listener.onTapAd(banner);
                    mClicked = true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checked first, so a URL that no app can handle is logged instead of making
                // startActivity throw.
                if (SystemInfoUtil.isIntentAvailable(view.getContext(), intent)) {
                    view.getContext().startActivity(intent);
                } else {
                    BELVEVO_LOG.d("This intent is not available. URL=" + url);
                }
                // True even when no app was found, so the WebView never navigates by itself.
                return true;
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BELVEVO_LOG.d("errorCode=" + errorCode);
                BELVEVO_LOG.d("description=" + description);
                BELVEVO_LOG.d("failingUrl=" + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the view is ready, later page-finished events change nothing.
                if (mReadied) return;
                // Restarting the timer means readiness comes mWaitForReadyMsec after the last
                // finished page, not the first.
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
     * 広告をWebViewに読み込みます。
     *
     * @param config 広告共通情報
     * @param info   広告情報
     */
    public void loadWebView(final AdBannerConfig config, final AdInfo info) {
        // Cleared before loading, so isReadied stays false until the new page finishes and its
        // delay elapses.
        mReadied = false;
        mWaitForReadyMsec = config.waitForReadyMsec;
        String html = getHtml(config.template, info.ad.data, config.size);
        // The fixed base URL gives the inline HTML an origin for resolving relative references.
        loadDataWithBaseURL("http://sdk.belvevo.net/", html, "text/html", "utf-8", null);
        mImpressionUrl = info.ad.impUrl;
        mLoaded = true;
        BELVEVO_LOG.d("It loaded the ad data.");
    }

    /**
     * フィラーがあればWebViewに読み込みます。
     *
     * @param config 広告共通情報
     */
    public void loadWebView(final AdBannerConfig config) {
        mReadied = false;
        // Without filler nothing is loaded, yet noAdUrl is still stored as the impression URL.
        if (config.hasFiller) {
            String html = getHtml(config.template, config.fillerString, config.size);
            loadDataWithBaseURL("http://sdk.belvevo.net/", html, "text/html", "utf-8", null);
            mImpressionUrl = config.noAdUrl;
            mLoaded = true;
            BELVEVO_LOG.d("It loaded the filler data.");
        } else {
            mImpressionUrl = config.noAdUrl;
            mLoaded = false;
            BELVEVO_LOG.d("It loaded no data.");
        }
    }

    private String getHtml(String template, String data, Size size) {
        String html;
        // Example in adjust mode: a 320x50 ad on a 1080x1920 px screen at density 3 gets scale
        // 1080 / (320 * 3) = 1.125.
        if (mAdjust) {
            setLayoutParamWithAdjustBannerSize(size);
            int shortSide = getDisplayShortSide();
            float scale = getScale(shortSide, size.width);
            html = TemplateUtil.apply(template, data, scale, 1);
        } else {
            setLayoutParams(LayoutUtil.getLayoutParams(getContext(), size));
            html = TemplateUtil.apply(template, data, 1);
        }
        return html;
    }

    private void setLayoutParamWithAdjustBannerSize(Size size) {
        int shortSize = getDisplayShortSide();
        float aspectRatio = getAspectRatio(size);
        ViewGroup.LayoutParams params = LayoutUtil.getAdjustSizeLayoutParams(shortSize, aspectRatio);
        setLayoutParams(params);
    }

    private int getDisplayShortSide() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Shorter side in pixels, whatever the current orientation.
        return point.x > point.y ? point.y : point.x;
    }

    private float getAspectRatio(Size size) {
        // Height over width, e.g. 320x50 gives 50 / 320 = 0.15625.
        return (float) size.height / size.width;
    }

    private float getScale(int side, int size) {
        float displayDensity = getResources().getDisplayMetrics().density;
        // Converts the ad width from dp to px with the density before dividing, so 1.0 means the
        // ad already fills the short side.
        return (float) side / (size * displayDensity);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * WebView内の状態を全てクリアする
     */
    public void clearWebView() {
        // Loading empty HTML replaces the ad content; the fields below are reset, while mReadied
        // is left as it is.
        stopLoading();
        loadData("", "text/html", "utf-8");
        clearHistory();
        clearCache(true);
        mLoaded = false;
        mImpressionUrl = null;
        mClicked = false;
    }

    public void destroyWebView() {
        clearWebView();
        // Detaching the client first stops further callbacks to the listener; the pending
        // readiness task is removed before destroy makes the view unusable.
        setWebViewClient(null);
        mHandler.removeCallbacksAndMessages(null);
        destroy();
    }

    /**
     * MRAIDブリッジに露出状態を通知します。
     */
    @Override
    public void notifyExposure(boolean ratio) {
        // The if guard makes this a no-op on pages without window.mraidbridge; true maps to
        // exposure 100.0 and viewable, false to 0.0 and not viewable.
        loadUrl("javascript:"
                + "if(window.mraidbridge){"
                + "window.mraidbridge.setExposure("
                + (ratio ? "100.0" : "0.0")
                + " );"
                + "window.mraidbridge.setIsViewable("
                + (ratio ? "true" : "false")
                + ");}");
    }

    /**
     * Read-and-reset: returns true once per recorded tap, then false until the next one.
     */
    public boolean getAndInitClickFlag() {
        if (mClicked) {
            mClicked = false;
            return true;
        }
        return false;
    }

    public URL getImpressionUrl() {
        return mImpressionUrl;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    @Override
    public boolean isReadied() {
        return mReadied;
    }
}
