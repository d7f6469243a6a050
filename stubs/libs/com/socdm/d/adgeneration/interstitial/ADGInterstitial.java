// Stand-in for the unserved ad-generation SDK core: the interstitial ad, with the calls its AdMob mediation makes; a preload reports no fill, so there is nothing to show.
package com.socdm.d.adgeneration.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.socdm.d.adgeneration.ADGConsts;

public class ADGInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ADGInterstitialListener listener;

    public ADGInterstitial(Activity activity) {
    }

    /**
     * This setter and the ones below ignore their arguments here, while the real SDK uses the
     * location id to request its ads.
     */
    public void setLocationId(String locationId) {
    }

    public void setSpan(int span) {
    }

    public void setSpan(int span, boolean isPercentage) {
    }

    public void setBackgroundType(int backgroundType) {
    }

    public void setCloseButtonType(int closeButtonType) {
    }

    public void setPreventAccidentalClick(boolean preventAccidentalClick) {
    }

    public void setAdListener(ADGInterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            }
        });
    }

    public boolean show() {
        return false;
    }

    public void dismiss() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
