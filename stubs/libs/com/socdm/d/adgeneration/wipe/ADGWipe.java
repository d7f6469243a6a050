// Stand-in for the unserved ad-generation SDK core (the tree holds only satellite pieces): the wipe (corner video) ad; preload() loads nothing and reports NO_AD, so show() has nothing to show.
package com.socdm.d.adgeneration.wipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.socdm.d.adgeneration.ADGConsts;

public class ADGWipe {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String locationId;
    private ADGWipeListener adListener;
    private ADGConsts.ADGWipePosition position = ADGConsts.ADGWipePosition.BOTTOM_RIGHT;
    private int marginHeight;

    public ADGWipe(Context context) {
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGWipeListener adListener) {
        this.adListener = adListener;
    }

    public void setPosition(ADGConsts.ADGWipePosition position) {
        this.position = position;
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    public void setMarginHeight(int marginHeight) {
        this.marginHeight = marginHeight;
    }

    public void preload() {
        mainHandler.post(() -> {
            ADGWipeListener listener = adListener;
            if (listener != null) {
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            }
        });
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }

    public void dismiss() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
