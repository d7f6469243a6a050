/*
 * Bridges a native ad from the FiveAdNative SDK class into Google Mobile Ads mediation. initialize
 * only checks that FiveAd was already set up by the host app, and loadNativeAd resolves the slot
 * id and video width, builds the FiveAdNative and its mapper, registers this object as both
 * listeners and starts an async load. The SDK then calls onFiveAdLoad or onFiveAdLoadError, which
 * resolve the stored load callback at most once and then null it. On success the returned
 * MediationNativeAdCallback receives later click and impression events; until then those events
 * are dropped.
 */
package com.elvovia.googleads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdErrorCode;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdLoadListener;
import com.elvovia.ad.FiveAdNative;
import com.elvovia.ad.FiveAdViewEventListener;
import com.elvovia.googleads.nativead.FiveGADUnifiedNativeAdMapper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.List;

public class FiveGADCustomEventNativeAd extends Adapter implements FiveAdLoadListener, FiveAdViewEventListener {
    private static final String TAG = "FiveGADCustomEventNativeAd";

    /**
     * @deprecated use {@link FiveGADAdapterConstants#VideoViewWidthKey} instead.
     */
    @Deprecated
    public static class ExtraKey {
        /**
         * Holds the same string as VideoViewWidthKey, so extras written under either name are read
         * identically by loadNativeAd.
         */
        public static final String VideoViewWidth = FiveGADAdapterConstants.VideoViewWidthKey;
    }

    /**
     * Key looked up inside the parsed server parameter when the mediation extras give no positive
     * width.
     */
    private static final String SERVER_PARAMETER_KEY_VIDEO_VIEW_WIDTH = "FIVE_VIDEO_VIEW_WIDTH";
    /**
     * Zero doubles as "not set": a width of 0 from the extras lets the server value be tried, and
     * any nonpositive result ends up as this value.
     */
    private static final int DEFAULT_VIDEO_VIEW_WIDTH = 0;

    /**
     * Kept from loadNativeAd until the first load result, then set to null so a repeated load
     * event cannot resolve the request a second time.
     */
    private MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Stays null until onFiveAdLoad succeeds; click and impression events arriving before that are
     * not forwarded.
     */
    private MediationNativeAdCallback callback;
    /**
     * The late* fields are only assigned in loadNativeAd; the listener methods read them, so they
     * assume a load was started on this instance.
     */
    private String lateSlotId;
    private FiveAdNative lateFiveAdNative;
    private FiveGADUnifiedNativeAdMapper lateMapper;
    /**
     * Guards logImpression so reportAdImpression is sent at most once per instance.
     */
    private boolean isImpressed = false;

    @Override
    public void initialize(
            Context context,
            InitializationCompleteCallback completionHandler,
            List<MediationConfiguration> list) {
        // Does not start the SDK itself; it only reports whether the host app initialized FiveAd
        // before Google's SDK.
        if (FiveAd.isInitialized()) {
            completionHandler.onInitializationSucceeded();
        } else {
            completionHandler.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
        }
    }

    @Override
    public VersionInfo getVersionInfo() {
        return FiveGADAdapterConstants.VersionInfo;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return FiveSdkVersion.getSDKVersionInfo();
    }

    /**
     * Null and zero-length ids are both treated as missing.
     */
    private static boolean isEmptySlotId(String slotId) {
        return slotId == null || slotId.length() == 0;
    }

    @Override
    public void loadNativeAd(final MediationNativeAdConfiguration adConfig,
                             final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {

        Context context = adConfig.getContext();

        Bundle extra = adConfig.getMediationExtras();
        // The extras width wins when positive; the default of 0 marks it as absent.
        int videoViewWidth = extra.getInt(FiveGADAdapterConstants.VideoViewWidthKey, 0);

        String slotId = null;
        // The server settings arrive as one string under "parameter"; if parsing yields null,
        // slotId stays null and the request fails below.
        FiveGADAdapterServerParameter param =
                FiveGADAdapterServerParameter.parse(adConfig.getServerParameters().getString("parameter"));
        if (param != null) {
            slotId = param.getSlotId();
            // Example: extras width 0 and server FIVE_VIDEO_VIEW_WIDTH 320 gives 320, while an
            // extras width of 300 skips the server lookup entirely.
            if (videoViewWidth <= 0) {
                videoViewWidth = param.getNumberForKey(SERVER_PARAMETER_KEY_VIDEO_VIEW_WIDTH, DEFAULT_VIDEO_VIEW_WIDTH);
            }
        }

        // Fails fast with an invalid-request error before any SDK object is created or any field
        // is changed.
        if (isEmptySlotId(slotId)) {
            Log.e(TAG, "Missing slotId.");
            callback.onFailure(new AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST, FiveGADAdapterConstants.ErrorDomain, "Missing slotId."));
            return;
        }

        // A negative width, e.g. -5 from the server parameter, is replaced by the default before
        // it reaches FiveAdNative.
        if (videoViewWidth <= 0) {
            videoViewWidth = DEFAULT_VIDEO_VIEW_WIDTH;
        }

        lateSlotId = slotId;
        // The mapper wraps this same FiveAdNative instance, and both listeners are attached before
        // loadAdAsync so the load result has a receiver.
        lateFiveAdNative = new FiveAdNative(context, slotId, videoViewWidth);
        loadCallback = callback;
        lateMapper = new FiveGADUnifiedNativeAdMapper(lateFiveAdNative);
        lateFiveAdNative.setLoadListener(this);
        lateFiveAdNative.setViewEventListener(this);
        lateFiveAdNative.loadAdAsync();
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface fai) {
        Log.i(TAG, "onFiveAdLoad: slotId=" + lateSlotId);
        // The mapper is prepared through mappingElements before being handed to onSuccess.
        lateMapper.mappingElements();

        if (loadCallback != null) {
            // The callback Google returns is stored for click and impression forwarding; clearing
            // loadCallback prevents a second onSuccess.
            callback = loadCallback.onSuccess(lateMapper);
            loadCallback = null;
        }
    }

    @Override
    public void onFiveAdLoadError(FiveAdInterface fai, FiveAdErrorCode errorCode) {
        String msg = "onFiveAdError: slotId=" + lateSlotId + ", errorCode=" + errorCode;
        Log.i(TAG, msg);
        // A null loadCallback means the load was already resolved, so the error is only logged.
        if (loadCallback == null) {
            Log.e(TAG, "Loaded ad failed to show.");
        } else {
            // The SDK error code is translated to an AdMob code, and the message carries both slot
            // id and original code.
            int code = FiveGADAdapterErrorCode.fromFiveErrorCode(errorCode);
            AdError err = new AdError(code, FiveGADAdapterConstants.ErrorDomain, msg);
            loadCallback.onFailure(err);
            loadCallback = null;
        }
    }

    @Override
    public void onFiveAdViewError(FiveAdInterface fai, FiveAdErrorCode errorCode) {
        String msg = "onFiveAdError: slotId=" + lateSlotId + ", errorCode=" + errorCode;
        Log.i(TAG, msg);
    }

    @Override
    public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdClick: slotId=" + lateSlotId);
        // One SDK click becomes three calls in this order: clicked, opened, left application.
        if (callback != null) {
            callback.reportAdClicked();
            callback.onAdOpened();
            callback.onAdLeftApplication();
        }
    }

    @Override
    public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdClose: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdStart: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdPause(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdStart: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdResume(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdResume: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdViewThrough: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdReplay: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdImpression(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdImpression: slotId=" + lateSlotId);
        // Routed through logImpression so repeated SDK impression events report only once.
        logImpression();
    }

    @Override
    public void onFiveAdStall(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdStall: slotId=" + lateSlotId);
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {
        Log.i(TAG, "onFiveAdRecover: slotId=" + lateSlotId);
    }

    /**
     * If callback is still null, isImpressed stays false, so a later impression after load success
     * can still be reported.
     */
    private void logImpression() {
        if (!isImpressed) {
            if (callback != null) {
                isImpressed = true;
                callback.reportAdImpression();
            }
        }
    }
}
