/*
 * Wraps an AdFullscreenInterstitialView behind IBelvevoInterstitial and keeps the frame id,
 * listener and platform values needed to rebuild it. load refuses while an ad is showing, reuses
 * the view while it is still in its initial state, and otherwise destroys it and loads a new one.
 * Platform values are pushed to the view just before each load, so setPlatform takes effect on the
 * next load. show, dismiss and the state queries act on whichever view is current.
 */
package net.belvevo.view;

import android.content.Context;
import android.text.TextUtils;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.fullscreen.AdFullscreenInterstitialView;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdFullscreenInterstitialListener;
import net.belvevo.util.BelvevoLog;

public class AdFullscreenInterstitial implements IBelvevoInterstitial {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenInterstitial.class);
    
    /**
     * Null-object listener, so the view is always given a non-null listener to call.
     */
    private static final EmptyAdFullscreenInterstitialListener sEmptyListener = new EmptyAdFullscreenInterstitialListener();

    /**
     * Kept so that reloadAdFullscreenInterstitialView can construct replacement views.
     */
    private final Context mContext;

    /**
     * A null or empty frame id is stored as an empty string; no further check is made here.
     */
    private final String mFrameId;

    private final AdFullscreenInterstitialListener mListener;

    private Platform mPlatform = Platform.OTHER;
    private String mPlatformVersion = "";
    private String mBridgeVersion = "";

    /**
     * Replaced when load finds it past its initial state; every other method acts on the current
     * instance.
     */
    private AdFullscreenInterstitialView mAdFullscreenInterstitialView;

    public AdFullscreenInterstitial(Context context, String frameId) {
        this(context, frameId, null);
    }

    public AdFullscreenInterstitial(Context context, String frameId, AdFullscreenInterstitialListener listener) {
        mContext = context;
        if (!TextUtils.isEmpty(frameId)) {
            mFrameId = frameId;
        } else {
            mFrameId = "";
        }

        if (listener != null) {
            mListener = listener;
        } else {
            mListener = sEmptyListener;
        }

        // Created right away but not loaded; loading waits for load().
        mAdFullscreenInterstitialView = new AdFullscreenInterstitialView(context, mFrameId, mListener);
        BELVEVO_LOG.d("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + mFrameId);
    }

    /**
     * Load Ad
     */
    @Override
    public void load() {
        BELVEVO_LOG.d("load()");
        // Loading while an ad is shown reports onLoadFailure instead of replacing the visible ad.
        if (mAdFullscreenInterstitialView.isShow()) {
            BELVEVO_LOG.d("The ad is showing now.");
            BELVEVO_LOG.d("AdFullscreenInterstitialListener#onLoadFailure(AdIllegalStateException e)");
            mListener.onLoadFailure(new AdIllegalStateException("The ad is showing now."));
        } else {
            // A view still in its initial state is reused; in any other state a new view is built.
            if (mAdFullscreenInterstitialView.isInit()) {
                mAdFullscreenInterstitialView.setPlatform(mPlatform, mPlatformVersion, mBridgeVersion);
                mAdFullscreenInterstitialView.load();
            } else {
                reloadAdFullscreenInterstitialView();
            }
        }
    }

    private void reloadAdFullscreenInterstitialView() {
        // Each reload starts from a new view built from the stored frame id and listener, after
        // the old view is destroyed.
        mAdFullscreenInterstitialView.destroy();
        mAdFullscreenInterstitialView = new AdFullscreenInterstitialView(mContext, mFrameId, mListener);
        mAdFullscreenInterstitialView.setPlatform(mPlatform, mPlatformVersion, mBridgeVersion);
        mAdFullscreenInterstitialView.load();
    }

    /**
     * Show Ad
     */
    @Override
    public void show() {
        BELVEVO_LOG.d("show()");
        // Delegates without any state check here.
        mAdFullscreenInterstitialView.show();
    }

    /**
     * Dismiss Ad.
     */
    public void dismiss() {
        BELVEVO_LOG.d("dismiss()");
        // Unlike load, this does not replace the view; it dismisses and destroys the current
        // instance.
        mAdFullscreenInterstitialView.dismissAndDestroy();
    }

    /**
     * Check if Ad is loading right now.
     */
    public boolean isLoading() {
        return mAdFullscreenInterstitialView.isLoading();
    }

    /**
     * Check if Ad is loaded right now.
     */
    public boolean isLoaded() {
        return mAdFullscreenInterstitialView.isLoaded();
    }

    /**
     * Sets the platform information of the app.
     *
     * @param platform        the platform type of the app
     * @param platformVersion the platform version of the app
     * @param bridgeVersion   the bridge version of the app
     */
    @Override
    public void setPlatform(Platform platform, String platformVersion, String bridgeVersion) {
        // Only stores values: nothing reaches the view until the next load, and nulls become OTHER
        // or empty strings.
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

    public boolean isShowing() {
       // The same check load uses to refuse loading.
       return mAdFullscreenInterstitialView.isShow();
    }

    private static class EmptyAdFullscreenInterstitialListener extends AdFullscreenInterstitialListener {

        /**
         * Every callback is a no-op.
         */
        @Override
        public void onCancelDisplayRate() {}

        @Override
        public void onCloseAd() {}

        @Override
        public void onLoadFailure(Exception e) {}

        @Override
        public void onReceiveAd() {}

        @Override
        public void onShowAd() {}

        @Override
        public void onShowFailure(Exception e) {}

        @Override
        public void onTapAd() {}
    }
}
