/*
 * Bridges ADG ad events to the Google Mobile Ads custom-event banner listener. A successful load
 * reports the ADG view itself as the banner. A native ad is accepted only when it is an Audience
 * Network NativeAd; its built view is added into the ADG view before success is reported. Four
 * terminal error codes are forwarded as failures, while any other code restarts the ADG load
 * instead.
 */
package com.socdm.d.adgeneration.mediation.admob;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public final class BannerListener extends ADGListener {

    private CustomEventBannerListener listener;
    private ADG adg;
    private Activity activity;
    public BannerListener(ADG adg, CustomEventBannerListener listener, Activity activity) {
        this.adg = adg;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onOpenUrl() {
        // Opening a URL is reported to the listener as leaving the application.
        listener.onLeaveApplication();
    }

    @Override
    public void onReceiveAd() {
        if (listener == null) return;
        // A missing ADG instance is reported as a failure, since there is no view to hand over.
        if (adg == null) listener.onFailedToReceiveAd();
        else listener.onReceivedAd(adg);
    }

    @Override
    public void onReceiveAd(Object nativeAd) {
        try {
            if (listener == null) return;
            if (adg == null) {
                listener.onFailedToReceiveAd();
            } else {
                if (AudienceNetworkHelper.isFANNativeAd(nativeAd)) {
                    FrameLayout adView = AudienceNetworkHelper.createNativeAdView(activity, nativeAd);
                    // The built native view is placed inside the ADG view, and that ADG view is
                    // then reported as the received banner.
                    adg.addMediationNativeAdView(adView);
                    listener.onReceivedAd(adg);
                } else {
                    Log.w("ADGAdMobMediation", "Not implemented native ad" + (nativeAd != null ? "(" + nativeAd.getClass().getSimpleName() + ")" : "") + ".");
                    listener.onFailedToReceiveAd();
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the branch, including during view building,
            // becomes a failure report.
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
        switch (errorCode) {
            case EXCEED_LIMIT:
            case NEED_CONNECTION:
            case RECEIVED_FILLER:
            case NO_AD:
                // These four codes end the request with a failure; any other code reports nothing
                // and calls adg.start() when adg exists, so each repeated error triggers another
                // load.
                this.listener.onFailedToReceiveAd();
                break;
            default:
                // その他のエラーでは広告の取得をやり直す
                if (adg != null) adg.start();
        }
    }
}
