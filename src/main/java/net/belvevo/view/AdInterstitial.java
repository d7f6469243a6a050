/*
 * Wraps an AdInterstitialView behind IBelvevoInterstitial and keeps what is needed to recreate it.
 * load fails through the listener while an ad is showing. It reuses a view that is still in its
 * initial state and otherwise destroys it and loads a new view. Stored platform values are copied
 * to the view just before each load, so setPlatform affects only later loads. show, dismiss and
 * the state queries delegate to the current view.
 */
package net.belvevo.view;

import android.content.Context;
import android.text.TextUtils;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.interstitial.AdInterstitialView;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdInterstitialListener;
import net.belvevo.util.BelvevoLog;

public class AdInterstitial implements IBelvevoInterstitial {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdInterstitial.class);
    
    /**
     * Null-object listener used when the caller passes none.
     */
    private static final EmptyAdInterstitialListener sEmptyListener = new EmptyAdInterstitialListener();

    /**
     * Needed again whenever reloadAdInterstitialView builds a new view.
     */
    private final Context mContext;

    /**
     * Empty or null input is normalised to an empty string.
     */
    private final String mFrameId;

    private final AdInterstitialListener mListener;

    private Platform mPlatform = Platform.OTHER;
    private String mPlatformVersion = "";
    private String mBridgeVersion = "";

    /**
     * The only view reference; load may swap it for a new instance.
     */
    private AdInterstitialView mAdInterstitialView;

    public AdInterstitial(Context context, String frameId) {
        this(context, frameId, null);
    }

    public AdInterstitial(Context context, String frameId, AdInterstitialListener listener) {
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

        // Built here but not loaded until load() is called.
        mAdInterstitialView = new AdInterstitialView(context, mFrameId, mListener);
        BELVEVO_LOG.d("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + mFrameId);
    }

    /**
     * Load Ad
     */
    @Override
    public void load() {
        BELVEVO_LOG.d("load()");
        // While an ad is showing, loading is refused with an AdIllegalStateException sent to
        // onLoadFailure.
        if (mAdInterstitialView.isShow()) {
            BELVEVO_LOG.d("The ad is showing now.");
            BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(AdIllegalStateException e)");
            mListener.onLoadFailure(new AdIllegalStateException("The ad is showing now."));
        } else {
            // Reuse only applies to a view still in its initial state; every other state goes
            // through reloadAdInterstitialView.
            if (mAdInterstitialView.isInit()) {
                mAdInterstitialView.setPlatform(mPlatform, mPlatformVersion, mBridgeVersion);
                mAdInterstitialView.load();
            } else {
                reloadAdInterstitialView();
            }
        }
    }

    private void reloadAdInterstitialView() {
        // The old view is destroyed first; the new one gets the same frame id, listener and
        // current platform values before loading.
        mAdInterstitialView.destroy();
        mAdInterstitialView = new AdInterstitialView(mContext, mFrameId, mListener);
        mAdInterstitialView.setPlatform(mPlatform, mPlatformVersion, mBridgeVersion);
        mAdInterstitialView.load();
    }

    /**
     * Show Ad
     */
    @Override
    public void show() {
        BELVEVO_LOG.d("show()");
        // No showing or loaded check happens at this level.
        mAdInterstitialView.show();
    }

    /**
     * Dismiss Ad.
     */
    public void dismiss() {
        BELVEVO_LOG.d("dismiss()");
        // Dismisses and destroys the current view without creating a replacement.
        mAdInterstitialView.dismissAndDestroy();
    }

    /**
     * Check if Ad is loading right now.
     */
    public boolean isLoading() {
        return mAdInterstitialView.isLoading();
    }

    /**
     * Check if Ad is loaded right now.
     */
    public boolean isLoaded() {
        return mAdInterstitialView.isLoaded();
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
        // Stores the values with null fallbacks; they are applied to the view at the next load.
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
       // Same flag that makes load fail.
       return mAdInterstitialView.isShow();
    }

    private static class EmptyAdInterstitialListener extends AdInterstitialListener {

        /**
         * All overrides are empty.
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
