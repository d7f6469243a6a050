/*
 * Shows a full-screen interstitial ad as a view added straight to the window manager over the
 * current screen. load() checks the frame id and network, then fetches an advertising id
 * asynchronously. That callback runs init(), which builds the config and ad-info URLs, the client
 * and the web view, then starts the fetch. The fetch listener moves mStatus from LOADING to
 * LOADED, loading the ad HTML, or to FAILURE, keeping the cause for show(). show() checks mStatus
 * and a random display-rate draw, adds the view, requests portrait and sends the impression.
 * dismissAndDestroy() removes the view, restores the saved orientation and releases the fetcher,
 * client and web view.
 */
package net.belvevo.internal.fullscreen;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.exception.AdNetworkApiException;
import net.belvevo.exception.AdOutOfStockException;
import net.belvevo.exception.FrameIdNotFoundException;
import net.belvevo.exception.HttpStatusException;
import net.belvevo.exception.NetworkNotFoundException;
import net.belvevo.internal.common.Constants;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.model.ViewSize;
import net.belvevo.internal.mraid.MraidManager;
import net.belvevo.internal.network.builder.AdFullscreenInterstitialConfigURLBuilder;
import net.belvevo.internal.network.builder.AdInfoURLBuilder;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdFullscreenInterstitialListener;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;

public class AdFullscreenInterstitialView extends RelativeLayout {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenInterstitialView.class);

    /**
     * Feeds both URL builders; a null or empty value makes validateOnLoad report
     * FrameIdNotFoundException.
     */
    private final String mFrameId;

    /**
     * These start at OTHER and empty strings, and setPlatform keeps them non-null; they go into
     * the ad-info URL, and MOPUB also bypasses the display-rate draw in isDisplay().
     */
    private Platform mPlatform = Platform.OTHER;
    private String mPlatformVersion = "";
    private String mBridgeVersion = "";

    /**
     * Starts as the empty id and is replaced by the fetched id before initClient builds the
     * ad-info URL.
     */
    private AdvertisingId mAdvertisingId;

    private AdFullscreenInterstitialListener mListener;
    private AdFullscreenInterstitialWebView mWebView;
    private AdvertisingIdFetcher mFetcher;
    private AdFullscreenInterstitialClient mClient;
    private MraidManager mMraidManager;
    /**
     * Set from the ad info on a successful load, or to the config's no-ad URL on a no-ad failure;
     * sendImpression passes whichever was set last.
     */
    private URL mImpressionUrl;
    private Status mStatus;
    /**
     * Chance of a show() call passing isDisplay(): 1.0 until a successful fetch stores the
     * config's displayRate, so 0.3 lets about three in ten draws through.
     */
    private double mCurrentDisplayRate;
    /**
     * Kept from a load failure so that a later show() can hand the same cause to onShowFailure.
     */
    private Exception mCauseException;
    /**
     * Requested orientation of the host Activity, saved in show() and restored in dismiss(); left
     * unchanged when the context is not an Activity.
     */
    private int parentOrientation;

    public AdFullscreenInterstitialView(final Context context, final String frameId,
                                final AdFullscreenInterstitialListener listener) {
        super(context);
        mFrameId = frameId;
        mListener = listener;

        // Status starts at INIT, which validateOnShow rejects and destroy() treats as a pending
        // fetch only.
        setStatusInit();
        setCurrentDisplayRate(1.0); // Reset
        setAdvertisingId(AdvertisingId.getEmpty());

        mFetcher = new AdvertisingIdFetcher();
        mMraidManager = new MraidManager();
    }

    /**
     * Null arguments become OTHER or empty strings. The values are only read when initClient runs
     * after the id fetch, so later calls do not change a load in progress.
     */
    public void setPlatform(final Platform platform, final String platformVersion, final String bridgeVersion) {
        if (platform == null) {
            mPlatform = Platform.OTHER;
        } else {
            mPlatform = platform;
        }

        if (platformVersion == null) {
            mPlatformVersion = "";
        } else {
            mPlatformVersion = platformVersion;
        }

        if (bridgeVersion == null) {
            mBridgeVersion = "";
        } else {
            mBridgeVersion = bridgeVersion;
        }
    }

    /**
     * On a failed check the listener has already been told and status stays INIT; otherwise
     * control continues asynchronously in AdvertisingIdFetcherCallback, which calls init().
     */
    public void load() {
        if (!validateOnLoad()) {
            return;
        }

        mFetcher.fetch(getContext(), new AdvertisingIdFetcherCallback(this));
        // Handles MRAID commands that the web view client forwards to mMraidManager once ad
        // content runs.
        mMraidManager.setCallback(new MraidManagerCallback());
    }

    /**
     * Checks the frame id, then the network, and reports only the first failure through
     * onLoadFailure; status is not changed, so it stays INIT.
     */
    private boolean validateOnLoad() {
        BELVEVO_LOG.d("validateOnLoad()");

        // 錯誤偵測。
        if (TextUtils.isEmpty(mFrameId)) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(FrameIdNotFoundException e)");
            mListener.onLoadFailure(new FrameIdNotFoundException());
            return false; // 結束。
        }
        if (!SystemInfoUtil.isNetworkAvailable(getContext())) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(NetworkNotFoundException e)");
            mListener.onLoadFailure(new NetworkNotFoundException());
            return false; // 結束。
        }

        return true;
    }

    /**
     * Runs from the id callback. The web view must exist before mClient.load(), because the fetch
     * listener's onSuccess calls loadWebView on it; a failed initClient leaves status at FAILURE
     * and builds nothing more.
     */
    private void init() {
        if (!initClient()) {
            return;
        }
        initLayoutParams();
        initWebView();

        // Set before the fetch starts, because every fetch listener callback drops results unless
        // status is LOADING.
        setStatusLoading(); // 更新狀態。
        mClient.load();
    }

    /**
     * Builds the config URL from the frame id and the ad-info URL from the id, platform values and
     * supported frameworks, then wires the client to a listener that holds this view.
     */
    private boolean initClient() {
        try {
            final URL adFullscreenInterstitialConfigUrl
                    = AdFullscreenInterstitialConfigURLBuilder.build(mFrameId);

            final URL adInfoUrl = AdInfoURLBuilder.build(getContext(),
                    mFrameId, mAdvertisingId, false, mPlatform, mPlatformVersion, mBridgeVersion,
                    Constants.SUPPORTED_API_FRAMEWORKS);

            mClient = new AdFullscreenInterstitialClient(adFullscreenInterstitialConfigUrl,
                    adInfoUrl, new AdFullscreenInterstitialClientOnFetchListener(this, mListener));

            return true;
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            setCauseException(new AdNetworkApiException(e));
            setStatusFailure();
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            mListener.onLoadFailure(new AdNetworkApiException(e));

            return false;
        }
    }

    private void initLayoutParams() {
        setBackgroundColor(Color.BLACK);
        // The overlay fills its parent on a black background, behind the transparent web view.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initWebView() {
        final WebViewClient viewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String urlString) {
                if (urlString == null) {
                    return false;
                }

                // 關閉廣告判斷。
                if (urlString.startsWith("zucksadclose://")) {
                    dismissAndDestroy();

                    return true;
                }

                // MRAID命令判斷。
                if (mMraidManager.isMraidCommand(urlString)) {
                    mMraidManager.executeMraidCommand(webView, urlString);

                    return true;
                }

                // 輔助信息判斷。
                if (urlString.contains("belvevo_dncb=1")) {
                    // Skip the tap notification.
                } else {
                    BELVEVO_LOG.d("AdFullscreenInterstitialListener#onTapAd()");
                    mListener.onTapAd();
                }

                // 以外部應用開啟。
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The tap was already reported even if no app can handle the intent; in that case
                // the WebView loads the URL itself. When an app can, the ad is dismissed before
                // the activity starts.
                if (SystemInfoUtil.isIntentAvailable(webView.getContext(), intent)) {
                    dismissAndDestroy(); // 更新狀態。
                    webView.getContext().startActivity(intent);
                    return true;
                } else {
                    // 此 intent 執行環境不存在。
                    BELVEVO_LOG.d("This intent is not available. URL=" + urlString);
                    return false;
                }
            }

            @Override
            public void onReceivedError(final WebView webView, final int errorCode,
                                        final String description, final String failingUrl) {
                // Load errors are only logged; status is not changed.
                super.onReceivedError(webView, errorCode, description, failingUrl);

                BELVEVO_LOG.d("errorCode=" + errorCode);
                BELVEVO_LOG.d("description=" + description);
                BELVEVO_LOG.d("failingUrl=" + failingUrl);
            }
        };

        mWebView = new AdFullscreenInterstitialWebView(getContext());
        mWebView.setWebViewClient(viewClient);
    }

    /**
     * destroy() runs whether or not the removal worked, so resources are released even for an ad
     * that was never attached; onCloseAd fires only after a real removal.
     */
    public void dismissAndDestroy() {
        final boolean isDismiss = dismiss();
        destroy();

        // 已關閉才觸發。
        if (isDismiss) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onCloseAd()");
            mListener.onCloseAd();
        }
    }

    /**
     * Order matters: the orientation is saved before the window is added, the web view is attached
     * after it, and SHOW is set before onShowAd so the listener sees isShow() as true. The
     * impression goes last.
     */
    public void show() {
        if (!validateOnShow()) {
            return;
        }

        try {
            saveCurrentOrientation();
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(
                    Service.WINDOW_SERVICE);
            windowManager.addView(this, getWindowManagerLayoutParams());
            showWebView();
            setOrientationPortrait();

            setStatusShow(); // 更新狀態。

            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowAd()");
            mListener.onShowAd();

            sendImpression();
        } catch (WindowManager.BadTokenException e) {
            BELVEVO_LOG.d("The view context has already died.", e);
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e)");
            setStatusFailure(); // 更新狀態。
            mListener.onShowFailure(new AdIllegalStateException(e));
            destroy();
        }
    }

    private void saveCurrentOrientation() {
        if (getContext() instanceof Activity) {
            // Non-Activity contexts leave parentOrientation unchanged.
            parentOrientation = ((Activity) getContext()).getRequestedOrientation();
        }
    }

    private void setOrientationPortrait() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resumeOrientation() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(parentOrientation);
        }
    }

    /**
     * Checks run in a fixed order: network, then INIT, LOADING, FAILURE, DESTROY, SHOW, then the
     * display-rate draw, so only LOADED reaches the draw. FAILURE reports the stored cause and
     * destroys, so the next call reports the destroyed state.
     */
    private boolean validateOnShow() {
        if (!SystemInfoUtil.isNetworkAvailable(getContext())) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(NetworkNotFoundException e)");
            mListener.onShowFailure(new NetworkNotFoundException());
            return false; // 結束。
        }

        // 狀態判斷。
        if (isInit()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):init");
            mListener.onShowFailure(new AdIllegalStateException("The ad is not loaded. Please load again."));
            return false; // 結束。
        }
        if (isLoading()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):loading");
            mListener.onShowFailure(new AdIllegalStateException("The ad is loading."));
            return false; // 結束。
        }
        if (isFailure()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(Exception e):failure", mCauseException);
            mListener.onShowFailure(mCauseException);
            destroy(); // 更新狀態。
            return false; // 結束。
        }
        if (isDestroy()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):destroy");
            mListener.onShowFailure(new AdIllegalStateException("The ad is destroyed. Please load again."));
            return false; // 結束。
        }
        if (isShow()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):show");
            mListener.onShowFailure(new AdIllegalStateException("The ad is showing now."));
            return false; // 結束。
        }
        // Status stays LOADED, so a later show() makes a fresh draw.
        if (!isDisplay()) {
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onCancelDisplayRate()");
            mListener.onCancelDisplayRate();
            return false; // 結束。
        }

        return true;
    }

    /**
     * Math.random() is in [0,1). With rate 1.0 the draw always passes; with rate 0.25, a draw of
     * 0.4 fails unless the platform is MOPUB.
     */
    private boolean isDisplay() {
        return Math.random() <= mCurrentDisplayRate || mPlatform == Platform.MOPUB;
    }

    private WindowManager.LayoutParams getWindowManagerLayoutParams() {
        // NOT_FOCUSABLE keeps key focus off this window, and NOT_TOUCH_MODAL lets touches outside
        // its bounds reach the windows behind.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        return params;
    }

    /**
     * removeAllViews first makes repeat calls from onConfigurationChanged re-add the web view
     * instead of adding it twice; exposure is signalled again on each call.
     */
    private void showWebView() {
        removeAllViews();
        addView(mWebView);
        mWebView.notifyExposure();
    }

    private void sendImpression() {
        mClient.sendImpression(mImpressionUrl);
    }

    /**
     * Returns true only when the view was actually removed from the window manager; destroyed,
     * unattached or rejected removals return false and leave the orientation alone.
     */
    private boolean dismiss() {
        // 狀態判斷。
        if (isDestroy()) {
            return false; // 結束。
        }

        if (getParent() == null || getWindowToken() == null) {
            BELVEVO_LOG.d("View not attached to window manager.");
            return false;
        }

        try {
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(
                    Service.WINDOW_SERVICE);
            windowManager.removeView(this);
            resumeOrientation();
            return true;
        } catch (IllegalArgumentException e) {
            BELVEVO_LOG.d("View not attached to window manager.", e);
            return false;
        }
    }

    /**
     * INIT only cancels a pending id fetch, and DESTROY makes repeated calls no-ops.
     */
    public void destroy() {
        // 狀態判斷。
        if (isInit()) {
            // A pending id fetch is cancelled while status stays INIT.
            mFetcher.onDestroy();
        }
        if (isInit() || isDestroy()) {
            return; // 結束。
        }

        // Setting DESTROY before the teardown makes any nested or later call stop at the guard
        // above.
        setStatusDestroy(); // 更新狀態。

        mFetcher.onDestroy();
        mFetcher = null;

        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }

        // The web view is detached from this layout before it is destroyed.
        removeAllViews();
        if (mWebView != null) {
            mWebView.destroyWebView();
            mWebView = null;
        }
    }

    public boolean isInit() {
        return mStatus == Status.INIT;
    }

    public boolean isLoading() {
        return mStatus == Status.LOADING;
    }

    public boolean isLoaded() {
        return mStatus == Status.LOADED;
    }

    public boolean isShow() {
        return mStatus == Status.SHOW;
    }

    private boolean isFailure() {
        return mStatus == Status.FAILURE;
    }

    private boolean isDestroy() {
        return mStatus == Status.DESTROY;
    }

    private void setStatusInit() {
        mStatus = Status.INIT;
    }

    private void setStatusLoading() {
        mStatus = Status.LOADING;
    }

    private void setStatusLoaded() {
        mStatus = Status.LOADED;
    }

    private void setStatusShow() {
        mStatus = Status.SHOW;
    }

    private void setStatusFailure() {
        mStatus = Status.FAILURE;
    }

    private void setStatusDestroy() {
        mStatus = Status.DESTROY;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-attaches the web view and re-signals exposure after every configuration change.
        showWebView();
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // INVISIBLE or GONE
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            dismissAndDestroy();
        }
    }

    /**
     * Clears earlier content, renders the template sized by getViewSize(), then keeps the
     * impression URL. A JSONException reaches onSuccess after status was set to LOADED, and
     * onSuccess overwrites it with FAILURE.
     */
    private void loadWebView(final AdFullscreenInterstitialClient.AdFullscreenInterstitialResult result)
            throws JSONException {
        mWebView.clearWebView();
        mWebView.loadWebView(result.getConfig(), result.getInfo(), getViewSize());
        mImpressionUrl = result.getInfo().ad.impUrl;
    }

    /**
     * Divides pixels by density to get dp and takes the status bar off the height. In 90 or 270
     * rotation the display width and height are used the other way round. For example, 1920x1080
     * px at density 3 with a 72 px bar gives 360 wide and (1920-72)/3 = 616 high, the same as
     * 1080x1920 in portrait.
     */
    private ViewSize getViewSize() {
        // 若為 Landscape 則直接切換寬高。
        final Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int orientation = display.getRotation();

        // Landscape
        if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
            return new ViewSize(
                    (int) (display.getHeight() / getResources().getDisplayMetrics().density),
                    (int) ((display.getWidth() - getStatusBarHeight())
                            / getResources().getDisplayMetrics().density));
        }
        // Portrait
        else {
            return new ViewSize(
                    (int) (display.getWidth() / getResources().getDisplayMetrics().density),
                    (int) ((display.getHeight() - getStatusBarHeight())
                            / getResources().getDisplayMetrics().density));
        }
    }

    /**
     * With an Activity this is the top of its visible display frame in pixels. Otherwise it is a
     * fixed pixel value per density bucket, and any density other than low or high gets 25.
     */
    private int getStatusBarHeight() {
        if (getContext() instanceof Activity) {
            final Rect frame = new Rect();
            final Window window = ((Activity) getContext()).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            return frame.top;
        } else {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();

            int statusBarHeight;
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    statusBarHeight = 19;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    statusBarHeight = 38;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                default:
                    statusBarHeight = 25;
                    break;
            }

            return statusBarHeight;
        }
    }

    /**
     * Overwrites any earlier impression URL with the config's no-ad URL before sending.
     */
    private void sendNoAdImpression(final AdFullscreenInterstitialClient.AdFullscreenInterstitialResult result) {
        mImpressionUrl = result.getConfig().noAdUrl; // noAdURL 設定。
        sendImpression();
    }

    private void setAdvertisingId(final AdvertisingId advertisingId) {
        mAdvertisingId = advertisingId;
    }

    private void setCauseException(final Exception exception) {
        mCauseException = exception;
    }

    private void setCurrentDisplayRate(final double displayRate) {
        mCurrentDisplayRate = displayRate;
    }

    /**
     * Stores the fetched id, then continues the load in init().
     */
    private class AdvertisingIdFetcherCallback implements AdvertisingIdFetcher.Callback {

        private final AdFullscreenInterstitialView mAdFullscreenInterstitialView;

        AdvertisingIdFetcherCallback(final AdFullscreenInterstitialView adFullscreenInterstitialView) {
            mAdFullscreenInterstitialView = adFullscreenInterstitialView;
        }

        @Override
        public void onAdvertisingIdFetched(final AdvertisingId advertisingIdObject) {
            mAdFullscreenInterstitialView.setAdvertisingId(advertisingIdObject);
            mAdFullscreenInterstitialView.init();
        }

    }

    /**
     * Each callback returns early unless status is LOADING, so results that arrive after destroy()
     * or after another outcome are dropped.
     */
    private class AdFullscreenInterstitialClientOnFetchListener
            implements AdFullscreenInterstitialClient.OnFetchListener {

        private final AdFullscreenInterstitialView mAdFullscreenInterstitialView;
        private final AdFullscreenInterstitialListener mAdFullscreenInterstitialListener;

        private AdFullscreenInterstitialClientOnFetchListener(
                final AdFullscreenInterstitialView adFullscreenInterstitialView,
                final AdFullscreenInterstitialListener adFullscreenInterstitialListener) {
            mAdFullscreenInterstitialView = adFullscreenInterstitialView;
            mAdFullscreenInterstitialListener = adFullscreenInterstitialListener;
        }

        @Override
        public void onSuccess(final AdFullscreenInterstitialClient.AdFullscreenInterstitialResult result) {
            // 狀態判斷。
            if (!mAdFullscreenInterstitialView.isLoading()) {
                return; // 結束。
            }

            // 成功處理。
            try {
                // The display rate is stored before LOADED is set, so the first show() after
                // onReceiveAd uses the fetched rate.
                mAdFullscreenInterstitialView.setCurrentDisplayRate(result.getConfig().displayRate);
                mAdFullscreenInterstitialView.setStatusLoaded(); // 更新狀態。
                mAdFullscreenInterstitialView.loadWebView(result);
                BELVEVO_LOG.d("AdFullscreenInterstitialListener#onReceiveAd()");
                mAdFullscreenInterstitialListener.onReceiveAd(); // 讀取成功。
            } catch (JSONException e) {
                mAdFullscreenInterstitialView.setCauseException(new AdNetworkApiException(e));
                mAdFullscreenInterstitialView.setStatusFailure(); // 更新狀態。
                BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
                mAdFullscreenInterstitialListener.onLoadFailure(new AdNetworkApiException(e));
            }
        }

        @Override
        public void onFailureNoAd(final AdFullscreenInterstitialClient.AdFullscreenInterstitialResult result,
                                  final Exception e) {
            // 狀態判斷。
            if (!mAdFullscreenInterstitialView.isLoading()) {
                return; // 結束。
            }

            // 無廣告統一處理。
            final RuntimeException exception = isAdOutOfStock(e)
                    ? new AdOutOfStockException(e)
                    : new AdNetworkApiException(e);
            mAdFullscreenInterstitialView.sendNoAdImpression(result); // 無廣告時送出 Impression。
            mAdFullscreenInterstitialView.setCauseException(exception);
            mAdFullscreenInterstitialView.setStatusFailure(); // 更新狀態。
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            mAdFullscreenInterstitialListener.onLoadFailure(exception);
        }

        private boolean isAdOutOfStock(final Exception exception) {
            return exception instanceof HttpStatusException
                    && ((HttpStatusException) exception).code == 204;
        }

        @Override
        public void onFailure(final Exception e) {
            // 狀態判斷。
            if (!mAdFullscreenInterstitialView.isLoading()) {
                return; // 結束。
            }

            mAdFullscreenInterstitialView.setCauseException(new AdNetworkApiException(e));
            mAdFullscreenInterstitialView.setStatusFailure(); // 更新狀態。
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            mAdFullscreenInterstitialListener.onLoadFailure(new AdNetworkApiException(e));
        }

    }

    /**
     * Only the "open" command acts: it is reported as a tap and closes the ad. Other commands are
     * ignored here.
     */
    private class MraidManagerCallback implements MraidManager.Callback {

        @Override
        public void onCompleteCommand(final String command) {
            switch (command) {
                case "open":
                    mListener.onTapAd();
                    dismissAndDestroy();
            }
        }

    }

    /**
     * init() moves INIT to LOADING, and the fetch listener moves LOADING to LOADED or FAILURE.
     * show() moves LOADED to SHOW, or to FAILURE on a bad token. destroy() moves any state except
     * INIT to DESTROY.
     */
    private enum Status {
        INIT, LOADING, LOADED, SHOW, FAILURE, DESTROY
    }
}
