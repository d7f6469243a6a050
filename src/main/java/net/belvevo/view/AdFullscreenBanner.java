/*
 * Hosts a fullscreen web-view ad inside a layout and takes it from request to display. A load
 * first checks the frame id and network, then fetches an advertising id asynchronously. That
 * callback builds a client from config and info URLs, swaps in a fresh web view and starts the
 * client. The client's fetch listener hands results to onAdLoaded, which checks the parent and
 * size before rendering and reporting an impression. The shared status field gates each step, and
 * visibility changes move it between LOAD and BACKGROUND while also feeding the viewability
 * handler.
 */
package net.belvevo.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.exception.AdNetworkApiException;
import net.belvevo.exception.AdOutOfStockException;
import net.belvevo.exception.DisplaySizeTooSmallException;
import net.belvevo.exception.FrameIdNotFoundException;
import net.belvevo.exception.HttpStatusException;
import net.belvevo.exception.NetworkNotFoundException;
import net.belvevo.exception.ParentNotFoundException;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.fullscreen.AdFullscreenBannerClient;
import net.belvevo.internal.fullscreen.AdFullscreenBannerWebView;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.model.ViewSize;
import net.belvevo.internal.network.builder.AdFullscreenBannerConfigURLBuilder;
import net.belvevo.internal.network.builder.AdInfoURLBuilder;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdFullscreenBannerListener;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;

public class AdFullscreenBanner extends RelativeLayout {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenBanner.class);
    
    /**
     * Null-object listener used when none is given, so every callback site can call mListener
     * without a null check.
     */
    private static final EmptyAdFullscreenBannerListener sEmptyListener = new EmptyAdFullscreenBannerListener();

    /**
     * Package-visible; a new instance is created on each init and cleared before each ad render.
     */
    AdFullscreenBannerWebView webView;

    private AdFullscreenBannerClient mClient;

    /**
     * Bound to the constructing thread's looper and shared with the viewability handler, so the
     * removeCallbacksAndMessages calls in pause and destroy drop anything queued on it by either
     * object.
     */
    private final Handler mUiHandler;

    private final String mFrameId;

    private final ViewabilityHandler.AdFullscreenBannerViewabilityHandler viewability;

    /**
     * Set to null by destroy, which is also how destroy recognises that it has already run.
     */
    private AdvertisingIdFetcher mFetcher;

    /**
     * True from the start of an advertising-id fetch until its callback runs or destroy clears it;
     * load will not start a fetch while this is set.
     */
    private boolean mFetching;

    /**
     * Holds the empty id until the fetch callback supplies the real one, which initClient then
     * puts into the info URL.
     */
    private AdvertisingId mAdvertisingId;
    /**
     * Platform values are read only when initClient builds the info URL, so setPlatform must run
     * before the advertising-id callback to have any effect.
     */
    private Platform mPlatform = Platform.OTHER;
    private String mPlatformVersion = "";
    private String mBridgeVersion = "";

    /**
     * Package-visible lifecycle state; starts at INIT, and after init succeeds nothing in this
     * class sets it back to INIT.
     */
    BannerStatus status;

    private AdFullscreenBannerListener mListener;

    /**
     * Used when inflated from XML: reads the frame id from the attributes and starts loading at
     * once, unlike the programmatic constructors.
     */
    public AdFullscreenBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrameId = getFrameId(attrs);
        mUiHandler = new Handler();
        status = BannerStatus.INIT;
        mListener = sEmptyListener;
        // Placeholder until the fetch completes.
        setAdvertisingId(AdvertisingId.getEmpty());
        mFetcher = new AdvertisingIdFetcher();
        logD("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + mFrameId);
        viewability = new ViewabilityHandler.AdFullscreenBannerViewabilityHandler(mUiHandler, this);
        // Loading starts inside the constructor, so any pre-load failure at this point is reported
        // to the empty listener assigned above.
        load();
    }

    public AdFullscreenBanner(Context context, String frameId) {
        this(context, frameId, null);
    }

    /**
     * Does not load; the caller calls load() afterwards, which leaves room to call setPlatform
     * first.
     */
    public AdFullscreenBanner(Context context, String frameId, AdFullscreenBannerListener listener) {
        super(context);
        mFrameId = frameId;
        mUiHandler = new Handler();
        status = BannerStatus.INIT;
        if (listener == null) {
            mListener = sEmptyListener;
        } else {
            mListener = listener;
        }
        setAdvertisingId(AdvertisingId.getEmpty());
        mFetcher = new AdvertisingIdFetcher();
        // Fills the parent by default, because no XML supplies layout params on this path.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewability = new ViewabilityHandler.AdFullscreenBannerViewabilityHandler(mUiHandler, this);
        logD("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + mFrameId);
    }

    private String getFrameId(AttributeSet attrs) {
        // Reads the unprefixed frame_id attribute; a missing attribute yields null, which
        // validateOnPreLoadAd rejects through TextUtils.isEmpty.
        return attrs.getAttributeValue(null, "frame_id");
    }

    /**
     * Proceeds only from INIT with no fetch running. Once init succeeds, status is LOAD or later,
     * so later calls only log and return. If init fails while building URLs, status stays INIT and
     * load can be called again.
     */
    public void load() {
        logD("load()");
        if (status != BannerStatus.INIT || mFetching) {
            logD("This banner is already loading.");
            return;
        }
        // On a validation failure the listener has already been told, and the banner stays in
        // INIT.
        if (validateOnPreLoadAd()) {
            mFetching = true;
            mFetcher.fetch(getContext(), new AdvertisingIdFetcherCallback(this));
        }
    }

    /**
     * Runs checks that need no parent or measurement: a non-empty frame id first, then network
     * availability. Each failure calls onFailure once and returns false.
     */
    private boolean validateOnPreLoadAd() {
        if (TextUtils.isEmpty(mFrameId)) {
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, FrameIdNotFoundException e)");
            mListener.onFailure(this, new FrameIdNotFoundException());
            return false;
        }
        // Check network state
        if (!SystemInfoUtil.isNetworkAvailable(getContext())) {
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, NetworkNotFoundException e)");
            mListener.onFailure(this, new NetworkNotFoundException());
            return false;
        }
        return true;
    }

    /**
     * Runs from the advertising-id callback. Status becomes LOAD only after both the client and
     * the web view exist, so a URL-building exception leaves status at INIT and never starts the
     * client.
     */
    private void init() {
        try {
            initClient();
            initWebView();
            status = BannerStatus.LOAD;
            mClient.load();
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, Exception e)", e);
            mListener.onFailure(this, new AdNetworkApiException(e));
        }

    }

    private void initClient() throws UnsupportedEncodingException, MalformedURLException {
        URL configUrl = AdFullscreenBannerConfigURLBuilder.build(mFrameId);
        // Uses the fetched advertising id and the platform fields as they are at this moment.
        URL infoUrl = AdInfoURLBuilder.build(getContext(), mFrameId, mAdvertisingId, false, mPlatform, mPlatformVersion, mBridgeVersion, null);
        // The fetch listener keeps the current mListener and sends client results back into
        // onAdLoaded.
        mClient = new AdFullscreenBannerClient(configUrl, infoUrl, new AdFullscreenBannerClientOnFetchListener(this, mListener));
    }

    private void initWebView() {
        // Drops any earlier web view so only one is ever attached to this layout.
        removeAllViews();
        webView = new AdFullscreenBannerWebView(getContext(), this, mListener);
        addView(webView);
    }

    /**
     * Renders only while status is LOAD or VIEW; a result that arrives in any other state is
     * dropped without a callback. After rendering, status is VIEW, and a later result in VIEW
     * replaces the shown ad.
     */
    private void onAdLoaded(AdFullscreenBannerClient.AdFullscreenBannerResult result) throws JSONException {
        if (validateOnPostLoadAd(result)) {
            switch (status) {
                case LOAD:
                    // Fall-through
                case VIEW:
                    status = BannerStatus.VIEW;
                    webView.clearWebView();
                    // The size is passed in density-independent units from getViewSize, so the
                    // view must already be measured.
                    webView.loadWebView(result.getConfig(), result.getInfo(), getViewSize());
                    webView.show();
                    // The impression is sent after show and before the listener's onReceiveAd.
                    sendImpression(result.getInfo().ad.impUrl);
                    logD("AdFullscreenBannerListener#onReceiveAd(AdFullscreenBanner fullscreenBanner)");
                    mListener.onReceiveAd(this);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendImpression(URL url) {
        mClient.sendImpression(url);
    }

    /**
     * Runs after the network round-trip because it needs the view attached and measured. A missing
     * parent is reported first, then a view smaller than half the display.
     */
    private boolean validateOnPostLoadAd(AdFullscreenBannerClient.AdFullscreenBannerResult result) {
        if (getParent() == null) {
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, ParentNotFoundException e)");
            mListener.onFailure(this, new ParentNotFoundException());
            return false;
        }
        if (isInvalidDisplaySize(getContext())) {
            logD("AdFullscreenBannerListener#onFailure(AdBanner banner, DisplaySizeTooSmallException e)");
            mListener.onFailure(this, new DisplaySizeTooSmallException());
            return false;
        }
        return true;
    }

    private boolean isInvalidDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Integer halves of the display size set the minimum: on a 1080x1920 display the view must
        // measure at least 540x960 px, so a view 500 px wide fails.
        return display.getWidth() / 2 > getMeasuredWidth() || display.getHeight() / 2 > getMeasuredHeight();
    }

    private ViewSize getViewSize() {
        // Converts measured pixels to dp, truncating: 1080 px at density 3.0 gives 360.
        return new ViewSize((int) (getMeasuredWidth() / getResources().getDisplayMetrics().density), (int) (getMeasuredHeight() / getResources().getDisplayMetrics().density));
    }

    /**
     * Sets the platform information of the app.
     *
     * @param platform        the platform type of the app
     * @param platformVersion the platform version of the app
     * @param bridgeVersion   the bridge version of the app
     */
    public void setPlatform(Platform platform, String platformVersion, String bridgeVersion) {
        // Null arguments fall back to OTHER and empty strings, so the info URL builder is never
        // given null platform values.
        if (platform != null) {
            mPlatform = platform;
        } else {
            mPlatform = Platform.OTHER;
        }
        if (platformVersion != null) {
            mPlatformVersion = platformVersion;
        } else {
            mPlatformVersion = "";
        }
        if (bridgeVersion != null) {
            mBridgeVersion = bridgeVersion;
        } else {
            mBridgeVersion = "";
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // This method and setVisibility both map VISIBLE to resume and INVISIBLE or GONE to pause.
        switch (visibility) {
            case VISIBLE:
                resume();
                break;
            case INVISIBLE: // fall through
            case GONE:
                pause();
                break;
            default:
                break;
        }
        // Forwarded on every change, including values the switch ignores.
        viewability.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility) {
            case VISIBLE:
                resume();
                break;
            case INVISIBLE: // fall through
            case GONE:
                pause();
                break;
            default:
                break;
        }
        // Forwarded whichever branch ran, as in onWindowVisibilityChanged.
        viewability.setVisibility(visibility);
    }

    /**
     * Acts only in BACKGROUND and returns to LOAD even if an ad had been shown; onAdLoaded treats
     * LOAD the same as VIEW.
     */
    private void resume() {
        logD("resume()");
        if (status == BannerStatus.BACKGROUND) {
            status = BannerStatus.LOAD;
        }
    }

    private void pause() {
        logD("pause()");
        // A banner that never started stays in INIT so load still works; any other state becomes
        // BACKGROUND and pending handler work is discarded.
        if (status != BannerStatus.INIT) {
            status = BannerStatus.BACKGROUND;
            mUiHandler.removeCallbacksAndMessages(null);
        }
    }

    public void destroy() {
        // Does nothing for a banner that never started loading, and nothing on a second call,
        // because mFetcher is set to null below.
        if (mFetcher != null && (status != BannerStatus.INIT || mFetching)) {
            status = BannerStatus.DESTROY;
            // Clearing the flag makes a late advertising-id callback return early instead of
            // calling init.
            mFetching = false;
            logD("destroy()");
            mFetcher.onDestroy();
            mFetcher = null;
            if (mClient != null) {
                mClient.destroy();
                mClient = null;
            }
            mUiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns whether the banner is viewable.
     *
     * @return viewability indicator
     */
    public boolean isViewable() {
        // Delegates to the viewability handler, which both visibility overrides above keep
        // informed.
        return viewability.isViewable();
    }

    private void logD(String message) {
        BELVEVO_LOG.d(message);
    }

    private void logD(String message, Throwable t) {
        BELVEVO_LOG.d(message, t);
    }

    private void setAdvertisingId(AdvertisingId advertisingId) {
        mAdvertisingId = advertisingId;
    }

    private static class EmptyAdFullscreenBannerListener extends AdFullscreenBannerListener {

        @Override
        public void onReceiveAd(AdFullscreenBanner fullscreenBanner) {
            // Do nothing
        }

        @Override
        public void onFailure(AdFullscreenBanner fullscreenBanner, Exception e) {
            // Do nothing
        }

        @Override
        public void onTapAd(AdFullscreenBanner fullscreenBanner) {
            // Do nothing
        }
    }

    private class AdvertisingIdFetcherCallback implements AdvertisingIdFetcher.Callback {

        private final AdFullscreenBanner mAdFullscreenBanner;

        AdvertisingIdFetcherCallback(AdFullscreenBanner banner) {
            mAdFullscreenBanner = banner;
        }

        @Override
        public void onAdvertisingIdFetched(AdvertisingId id) {
            // Skips the callback unless a fetch is still pending, so a callback after destroy, or
            // a repeated one, never reaches init.
            if (!mAdFullscreenBanner.mFetching) {
                return;
            }
            mAdFullscreenBanner.mFetching = false;
            mAdFullscreenBanner.setAdvertisingId(id);
            mAdFullscreenBanner.init();
        }
    }

    private class AdFullscreenBannerClientOnFetchListener implements AdFullscreenBannerClient.OnFetchListener {

        private final AdFullscreenBanner mAdFullscreenBanner;

        /**
         * The listener captured when initClient ran, not read again from the banner.
         */
        private final AdFullscreenBannerListener mAdFullscreenBannerListener;

        AdFullscreenBannerClientOnFetchListener(AdFullscreenBanner banner, AdFullscreenBannerListener listener) {
            mAdFullscreenBanner = banner;
            mAdFullscreenBannerListener = listener;
        }

        @Override
        public void onSuccess(AdFullscreenBannerClient.AdFullscreenBannerResult result) {
            try {
                mAdFullscreenBanner.onAdLoaded(result);
            } catch (JSONException e) {
                logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, Exception e)", e);
                mAdFullscreenBannerListener.onFailure(mAdFullscreenBanner, new AdIllegalStateException(e));
            }
        }

        @Override
        public void onSuccessNoAd(AdFullscreenBannerClient.AdFullscreenBannerResult result, Exception e) {
            // The config's no-ad URL is reported before the listener hears about the failure.
            mAdFullscreenBanner.sendImpression(result.getConfig().noAdUrl);
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, Exception e)", e);
            // HTTP 204 (No Content) means no ad is available and becomes AdOutOfStockException;
            // every other cause is wrapped as AdNetworkApiException.
            if (e instanceof HttpStatusException && ((HttpStatusException) e).code == 204) {
                mAdFullscreenBannerListener.onFailure(mAdFullscreenBanner, new AdOutOfStockException(e));
            } else {
                mAdFullscreenBannerListener.onFailure(mAdFullscreenBanner, new AdNetworkApiException(e));
            }
        }

        @Override
        public void onFailure(Exception e) {
            logD("AdFullscreenBannerListener#onFailure(AdFullscreenBanner fullscreenBanner, Exception e)", e);
            // Every other client failure is wrapped as a network API failure.
            mAdFullscreenBannerListener.onFailure(mAdFullscreenBanner, new AdNetworkApiException(e));
        }
    }
}
