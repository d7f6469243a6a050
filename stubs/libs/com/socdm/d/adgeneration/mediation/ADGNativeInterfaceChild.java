// Stand-in for a missing piece of the in-tree ad-generation SDK: the base of its network mediation adapters, with the fields they read (the SDK's absent native interface would set them) and the process methods they override and call.
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class ADGNativeInterfaceChild {
    protected Context ct;
    protected String adId;
    protected String param;
    protected FrameLayout layout;
    protected Integer width;
    protected Integer height;
    protected boolean enableTestMode;
    protected boolean expandFrame;
    protected boolean isOriginInterstitial;
    protected boolean isEnableUnifiedNativeAd;
    protected String contentUrl;
    protected ADGNativeInterfaceChildListener listener;

    public abstract boolean loadProcess();

    public abstract void startProcess();

    public abstract void stopProcess();

    public abstract void finishProcess();

    public boolean checkOSVersion() {
        return true;
    }

    public void errorProcess(Exception e) {
    }
}
