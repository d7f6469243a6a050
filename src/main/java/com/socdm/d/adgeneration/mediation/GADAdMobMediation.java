/*
 * Loads a Google Mobile Ads banner entirely through reflection, so the SDK and the companion extra
 * adapter classes only need to exist at runtime; if either set is missing, loadProcess logs it and
 * returns false. loadProcess resolves the classes, initializes MobileAds once per process, and
 * applies the child-directed setting. It then builds the AdView with a dynamic-proxy listener,
 * sizes it from getAdSize, adds it to the layout and requests an ad. SDK callbacks reach
 * AdMobListenerHandler, which forwards them to the inherited listener, and finishProcess detaches
 * and destroys the view and clears adView.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.View;

import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GADAdMobMediation extends ADGNativeInterfaceChild {
    private final String mobileAdsClassName = "com.google.android.gms.ads.MobileAds";
    private Class requestConfigClass;
    private Class requestConfigBuilderClass;
    private final String adListenerClassName = "com.google.android.gms.ads.AdListener";
    private final String adViewClassName = "com.google.android.gms.ads.AdView";
    private final String adSizeClassName = "com.google.android.gms.ads.AdSize";
    private final String adRequestClassName = "com.google.android.gms.ads.AdRequest";
    private final String adgAdClassName = "com.socdm.d.adgeneration.extra.gad.Ad";
    private final String adgAdListenerClassName = "com.socdm.d.adgeneration.extra.gad.AdListener";
    private String requestConfigClassName = "com.google.android.gms.ads.RequestConfiguration";
    /**
     * Static, so MobileAds.initialize runs once for all instances in the class loader; it is set
     * only after initialize returns, so a throwing initialize leaves it false and the next load
     * tries again.
     */
    private static boolean initialized = false;
    /**
     * Result of loadAdMobClasses; it decides which of the two child-directed paths loadProcess
     * takes. Boxed, so it is null before the first load.
     */
    private Boolean classesFound;
    private Object adView;
    private Object adSize;
    private final String testAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    private String tagChildDirectedTrue = "TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE";
    private String tagChildDirectedFalse = "TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE";


    @Override
    public boolean loadProcess() {
        Class<?> adViewClass;
        Class<?> adListenerClass;
        Class<?> adSizeClass;
        Class<?> adRequestBuilderClass;
        Class<?> adRequestClass;
        Class<?> mobileAdsClass;
        // Each of these classes is required; a single missing one ends the load with false before
        // any view or listener exists, and errorProcess is not called on this path.
        try {
            adViewClass = Class.forName(this.adViewClassName);
            adListenerClass = Class.forName(this.adListenerClassName);
            adSizeClass = Class.forName(this.adSizeClassName);
            adRequestBuilderClass = Class.forName(this.adRequestClassName + "$Builder");
            adRequestClass = Class.forName(this.adRequestClassName);
            mobileAdsClass = Class.forName(this.mobileAdsClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found google mobile ads classes.");
            return false;
        }

        Class<?> adgAdClass;
        Class<?> adgAdListenerClass;
        // The extra adapter classes bridge the proxy interface to the SDK's AdListener type; they
        // are checked separately so the log says which side is missing.
        try {
            adgAdClass = Class.forName(adgAdClassName);
            adgAdListenerClass = Class.forName(adgAdListenerClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found adg admob extra classes.");
            return false;
        }

        if (this.enableTestMode) {
            this.adId = testAdUnitId;
        }

        // Must run before the child-directed block, because it fills requestConfigClass, which
        // both the getField lookups and the setRequestConfiguration signature depend on.
        this.classesFound = loadAdMobClasses();
        AdMobListenerHandler admobHandler;
        try {
            if (!initialized) {
                Method init = mobileAdsClass.getMethod("initialize", Context.class, String.class);
                init.invoke(null, this.ct, this.adId);
            }
            initialized = true;
            // When the RequestConfiguration classes are present, the tag is written into a copy of
            // the global configuration and stored back with setRequestConfiguration. The
            // AdRequest.Builder flag further down is used only when they are absent, so exactly
            // one path applies whenever child-directed is set.
            if (ADGSettings.isSetChildDirected() && this.classesFound) {
                Method getRequestConfiguration = mobileAdsClass.getMethod("getRequestConfiguration");
                Object requestConfiguration = getRequestConfiguration.invoke(null);
                Method toBuilder = requestConfiguration.getClass().getMethod("toBuilder");
                Object requestConfigBuilder = toBuilder.invoke(requestConfiguration);
                Method setTagForChildDirectedTreatment = requestConfigBuilder.getClass().getMethod("setTagForChildDirectedTreatment", int.class);
                // The tag values are read from RequestConfiguration's static fields by name rather
                // than hard-coded. A state other than TRUE or FALSE leaves the copied builder
                // unchanged, so the current configuration is written back as it was.
                switch (ADGSettings.getChildDirectedState()) {
                    case TRUE:
                        setTagForChildDirectedTreatment.invoke(requestConfigBuilder, this.requestConfigClass.getField(tagChildDirectedTrue).getInt(null));
                        break;
                    case FALSE:
                        setTagForChildDirectedTreatment.invoke(requestConfigBuilder, this.requestConfigClass.getField(tagChildDirectedFalse).getInt(null));
                        break;
                    default:
                        break;
                }
                Object requestConfig = requestConfigBuilder.getClass().getMethod("build").invoke(requestConfigBuilder);
                Method setRequestConfig = mobileAdsClass.getMethod("setRequestConfiguration", this.requestConfigClass);
                setRequestConfig.invoke(null, requestConfig);
                Method getTagForChildDirectedTreatment = requestConfig.getClass().getMethod("getTagForChildDirectedTreatment");
                LogUtils.d("set childDirected to " + getTagForChildDirectedTreatment.invoke(requestConfig) + " by RequestConfiguration.builder.");
            }

            // The proxy implements the extra AdListener interface, so every callback arrives in
            // AdMobListenerHandler.invoke by name; Ad.createAdListener wraps it into the SDK
            // AdListener type that setAdListener accepts.
            admobHandler = new AdMobListenerHandler();
            Object admobListener = Proxy.newProxyInstance(adgAdListenerClass.getClassLoader(), new Class[]{adgAdListenerClass}, admobHandler);

            Constructor adViewConstructor = adViewClass.getConstructor(Context.class);
            Method setAdListener = adViewClass.getMethod("setAdListener", adListenerClass);
            Method createAdListener = adgAdClass.getMethod("createAdListener", adgAdListenerClass);
            this.adView = adViewConstructor.newInstance(this.ct);
            setAdListener.invoke(this.adView, createAdListener.invoke(null, admobListener));

            Method setAdUnitId = adViewClass.getMethod("setAdUnitId", String.class);
            setAdUnitId.invoke(this.adView, this.adId);

            Method setAdSize = adViewClass.getMethod("setAdSize", adSizeClass);
            Constructor adSizeConstructor = adSizeClass.getConstructor(int.class, int.class);
            this.adSize = adSizeConstructor.newInstance(this.getAdSize().width, this.getAdSize().height);
            setAdSize.invoke(this.adView, this.adSize);

            // The view joins the layout before the request is sent, so it stays attached even if
            // the load fails, until finishProcess removes it.
            this.layout.addView((View) this.adView);

            Object adRequestBuilder = adRequestBuilderClass.newInstance();
            // Fallback path: the boolean builder flag is used only when RequestConfiguration could
            // not be resolved.
            if (ADGSettings.isSetChildDirected() && !this.classesFound) {
                Method setTagForChildDirectedTreatment = adRequestBuilder.getClass().getMethod("tagForChildDirectedTreatment", boolean.class);
                setTagForChildDirectedTreatment.invoke(adRequestBuilder, ADGSettings.isChildDirectedEnabled());
                LogUtils.d("set childDirected to " + ADGSettings.isChildDirectedEnabled() + " by AdRequest.builder.");
            }
            // An empty contentUrl is treated like null, and no URL is set.
            if (this.contentUrl != null && !this.contentUrl.isEmpty()) {
                Method setContentUrl = adRequestBuilder.getClass().getMethod("setContentUrl", String.class);
                setContentUrl.invoke(adRequestBuilder, this.contentUrl);
                LogUtils.d("Set contentUrl to " + this.contentUrl);
            }
            Method build = adRequestBuilder.getClass().getMethod("build");
            Object adRequest = build.invoke(adRequestBuilder);

            Method loadAd = this.adView.getClass().getMethod("loadAd", adRequestClass);
            loadAd.invoke(this.adView, adRequest);
        } catch (InstantiationException e) {
            this.errorProcess(e);
            return false;
        } catch (IllegalAccessException e) {
            this.errorProcess(e);
            return false;
        } catch (ClassCastException e) {
            this.errorProcess(e);
            return false;
        } catch (NoSuchMethodException e) {
            this.errorProcess(e);
            return false;
        } catch (InvocationTargetException e) {
            this.errorProcess(e);
            return false;
        } catch (IllegalArgumentException e) {
            this.errorProcess(e);
            return false;
        } catch (Exception e) {
            this.errorProcess(e);
            return false;
        }
        return true;

    }

    @Override
    public void startProcess() {}

    @Override
    public void stopProcess() {}

    @Override
    public void finishProcess() {
        try {
            // When adView is null, getClass throws a NullPointerException, which is caught and
            // logged like the reflection errors; adView is cleared afterwards in every case.
            this.layout.removeView((View) this.adView);
            Method destroy = this.adView.getClass().getMethod("destroy");
            destroy.invoke(this.adView);
        } catch (NoSuchMethodException e) {
            LogUtils.w(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.w(e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.w(e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.w(e.getMessage());
        }
        this.adView = null;
    }

    /**
     * Candidate sizes as (width, height) pairs handed unchanged to the AdSize constructor;
     * SMART_BANNER carries the pair (-1, -2) as it stands.
     */
    private enum AdMobAdSizes {
        SMART_BANNER(-1, -2), BANNER(320, 50), LARGE_BANNER(320, 100),
        IAB_MRECT(300, 250), IAB_BANNER(468, 60), IAB_LEADERBOARD(728, 90);

        private int width;
        private int height;

        AdMobAdSizes(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }

    /**
     * Returns SMART_BANNER whenever expandFrame is set. Otherwise it returns the first match in
     * the order leaderboard, IAB banner, MRECT, large banner, where each threshold is one below
     * that size's own dimensions. Example: values of 320 and 100 from DisplayUtils.getDip fail the
     * leaderboard and IAB banner checks and the MRECT check (100 < 249), then match LARGE_BANNER.
     * Values of 300 and 250 match IAB_MRECT, and 200 by 30 falls through to BANNER.
     */
    private AdMobAdSizes getAdSize() {
        int dipWidth = DisplayUtils.getDip(this.ct.getResources(), this.width);
        int dipHeight = DisplayUtils.getDip(this.ct.getResources(), this.height);

        AdMobAdSizes adSize;

        if (this.expandFrame) {
            adSize = AdMobAdSizes.SMART_BANNER;
        } else if (dipWidth >= 727 && dipHeight >= 89) {
            adSize = AdMobAdSizes.IAB_LEADERBOARD;
        } else if (dipWidth >= 467 && dipHeight >= 59) {
            adSize = AdMobAdSizes.IAB_BANNER;
        } else if (dipWidth >= 299 && dipHeight >= 249) {
            adSize = AdMobAdSizes.IAB_MRECT;
        } else if (dipWidth >= 319 && dipHeight >= 99) {
            adSize = AdMobAdSizes.LARGE_BANNER;
        } else {
            adSize = AdMobAdSizes.BANNER;
        }
        return adSize;
    }

    /**
     * Returns true only when both RequestConfiguration and its Builder load; a miss is logged at
     * debug level and the load goes on with the AdRequest.Builder path instead.
     */
    private boolean loadAdMobClasses() {
        try {
            this.requestConfigClass = Class.forName(this.requestConfigClassName);
            this.requestConfigBuilderClass = Class.forName(this.requestConfigClassName + "$Builder");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d("not found: " + e.getMessage());
        }
        return false;
    }

    /**
     * Routes proxy calls by method name: onAdLoaded becomes onReceiveAd, onAdFailedToLoad becomes
     * onFailedToReceiveAd, and onAdLeftApplication becomes onClickAd. Any other callback is only
     * logged, and null is returned for every call.
     */
    private class AdMobListenerHandler implements InvocationHandler {

        private GADAdMobMediation mediation = GADAdMobMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            LogUtils.d(String.format("%s called.", methodName));
            switch (methodName) {
                case "onAdLoaded":
                    this.mediation.listener.onReceiveAd();
                    break;
                case "onAdFailedToLoad":
                    // A second argument, when there are exactly two, is cast to String and logged
                    // before the failure is reported.
                    if (args != null && args.length == 2) {
                        LogUtils.d((String) args[1]);
                    }
                    this.mediation.listener.onFailedToReceiveAd();
                    break;
                case "onAdLeftApplication":
                    this.mediation.listener.onClickAd();
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
