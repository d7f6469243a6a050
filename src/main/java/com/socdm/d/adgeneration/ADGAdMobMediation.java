/*
 * Adapts the ADG banner view to AdMob's custom-event banner interface: requestBannerAd builds and
 * starts a banner sized to the requested AdSize, and destroy stops and releases it.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.socdm.d.adgeneration.mediation.admob.BannerListener;

/**
 * Mediation Adapter for AdMob
 */
public class ADGAdMobMediation implements CustomEventBanner {
    private ADG banner;
    private CustomEventBannerListener bannerListener;

    @Override
    public void destroy() {
        // The banner is stopped and released together with the listener.
        if (banner != null) {
            // The null check lets destroy run more than once, or before any request.
            banner.stop();
            banner.destroyAdView();
            banner = null;
        }
        bannerListener = null;
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener bannerListener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object o) {
        // A missing parameter is only logged, and the request still goes ahead with it as the
        // location ID.
        if (serverParameter == null || serverParameter.isEmpty())
            Log.e("ADGAdMobMediation", "Couldn't get a location ID.");
        this.bannerListener = bannerListener;
        banner = new ADG(activity);
        // The whole server parameter is the location ID here, without the name=value parsing that
        // the interstitial adapter uses.
        banner.setLocationId(serverParameter);
        // Size
        banner.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(adSize.getWidth(), adSize.getHeight()));

        banner.setAdListener(new BannerListener(banner, bannerListener, activity));
        banner.setReloadWithVisibilityChanged(false);
        banner.setFillerRetry(false);
        // Start fetching Ads.
        banner.start();
    }
}
