/*
 * Loads and shows a full-screen interstitial ad through the Google Mobile Ads SDK by reflection.
 * loadProcess resolves the classes, initializes MobileAds and sets the child-directed tag. The tag
 * goes into the global RequestConfiguration when that class exists and onto the AdRequest builder
 * otherwise. loadProcess then creates a new InterstitialAd with a unit id and a proxy listener and
 * requests an ad unless one is already loading or loaded. startProcess shows the ad only when one
 * is loaded, and otherwise does nothing. AdMobListenerHandler forwards load, open, close, click
 * and failure callbacks to the inherited listener.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GADAdMobInterstitialMediation extends ADGNativeInterfaceChild {

    /**
     * Created anew by each loadProcess that gets past the reflective setup. Null before that,
     * which startProcess checks.
     */
    private Object interstitialAd;

    private String interstitialAdClassName = "com.google.android.gms.ads.InterstitialAd";
    private String adListenerClassName = "com.google.android.gms.ads.AdListener";
    private String adRequestClassName = "com.google.android.gms.ads.AdRequest";

    private String mobileAdsClassName = "com.google.android.gms.ads.MobileAds";

    private String adgAdClassName = "com.socdm.d.adgeneration.extra.gad.Ad";
    private String adgAdListenerClassName = "com.socdm.d.adgeneration.extra.gad.AdListener";

    private String requestConfigurationClassName = "com.google.android.gms.ads.RequestConfiguration";
    private Class<?> requestConfigurationClass;
    private Class<?> requestConfigurationBuilderClass;

    /**
     * Selects which of the two child-directed paths is used. It is set on every loadProcess that
     * finds the required classes.
     */
    private Boolean requestConfigurationAvailable;

    private String testAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    private String childDirectedTrueFieldName = "TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE";
    private String childDirectedFalseFieldName = "TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE";


    /**
     * Marks this mediation as an interstitial source as soon as it is constructed, before any
     * load.
     */
    public GADAdMobInterstitialMediation() {
        isOriginInterstitial = true;
    }

    @Override
    public boolean checkOSVersion() {
        return true;
    }

    /**
     * Optional lookup: when the class is absent, loadProcess falls back to the AdRequest-level
     * child-directed flag.
     */
    private boolean loadRequestConfigurationClasses() {
        try {
            requestConfigurationClass = Class.forName(requestConfigurationClassName);
            requestConfigurationBuilderClass = Class.forName(requestConfigurationClassName + "$Builder");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d("not found: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean loadProcess() {

        //Load Google Mobile Ads
        Class<?> mobileAdsClass;
        Class<?> interstitialAdClass;
        Class<?> adListenerClass;

        Class<?> adRequestClass;
        Class<?> adRequestBuilderClass;

        try {
            mobileAdsClass = Class.forName(mobileAdsClassName);
            interstitialAdClass = Class.forName(interstitialAdClassName);
            adListenerClass = Class.forName(adListenerClassName);
            adRequestClass = Class.forName(adRequestClassName);
            adRequestBuilderClass = Class.forName(adRequestClassName + "$Builder");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found google mobile ads classes.");
            return false;
        }

        Class<?> adgAdClass;
        Class<?> adgAdListenerClass;

        try {
            adgAdClass = Class.forName(adgAdClassName);
            adgAdListenerClass = Class.forName(adgAdListenerClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found adg admob extra classes.");
            return false;
        }

        requestConfigurationAvailable = loadRequestConfigurationClasses();

        try {
            Method method = mobileAdsClass.getMethod("initialize", Context.class);
            method.invoke(null, ct);

            // RequestConfiguration.setTagForChildDirectedTreatment
            if (ADGSettings.isSetChildDirected() && requestConfigurationAvailable) {
                Object requestConfig = mobileAdsClass.getMethod("getRequestConfiguration").invoke(null);
                Object builder = requestConfig.getClass().getMethod("toBuilder").invoke(requestConfig);
                Method builderSet = builder.getClass().getMethod("setTagForChildDirectedTreatment", int.class);
                int tag;
                // The tag values are read from the SDK constants named in the fields above. Any
                // other state leaves the builder unchanged, but the configuration is still rebuilt
                // and set.
                switch(ADGSettings.getChildDirectedState()) {
                    case TRUE:
                        tag = requestConfigurationClass.getField(childDirectedTrueFieldName).getInt(null);
                        builderSet.invoke(builder, tag);
                        break;
                    case FALSE:
                        tag = requestConfigurationClass.getField(childDirectedFalseFieldName).getInt(null);
                        builderSet.invoke(builder, tag);
                        break;
                    default:
                        break;

                }
                method = mobileAdsClass.getMethod("setRequestConfiguration", requestConfigurationClass);
                requestConfig = builder.getClass().getMethod("build").invoke(builder);
                method.invoke(null, requestConfig);

                LogUtils.d("set childDirected to " + requestConfig.getClass().getMethod("getTagForChildDirectedTreatment").invoke(requestConfig) + " by RequestConfiguration.builder.");
            }

            // Each call replaces any previous InterstitialAd with a new one, so the isLoading and
            // isAdLoaded checks below apply to this new instance.
            Constructor<?> interstitialAdConstructor = interstitialAdClass.getConstructor(new Class[]{Context.class});
            interstitialAd = interstitialAdConstructor.newInstance(ct);

            if (enableTestMode) {
                adId = testAdUnitId;
            }
            interstitialAdClass.getMethod("setAdUnitId", String.class).invoke(interstitialAd, adId);

            InvocationHandler adListenerHandler = new AdMobListenerHandler();
            Method methodAdListener = adgAdClass.getMethod("createAdListener", adgAdListenerClass);
            interstitialAdClass.getMethod("setAdListener", adListenerClass).invoke(interstitialAd,
                    methodAdListener.invoke(null, Proxy.newProxyInstance(adgAdListenerClass.getClassLoader(), new Class[] { adgAdListenerClass },
                            adListenerHandler)));

            // The request is skipped when this instance already reports loading or loaded. The
            // cast unboxes the Boolean returned by the reflective call.
            if (!(boolean) interstitialAd.getClass().getMethod("isLoading").invoke(interstitialAd)) {
                if (!isAdLoaded()) {
                    Object adRequestBuilder = adRequestBuilderClass.newInstance();
                    // Used only when RequestConfiguration was not found, so the tag is never
                    // applied twice.
                    if (ADGSettings.isSetChildDirected() && !requestConfigurationAvailable) {
                        method = adRequestBuilder.getClass().getMethod("tagForChildDirectedTreatment", boolean.class);
                        method.invoke(adRequestBuilder, ADGSettings.isChildDirectedEnabled());
                        LogUtils.d("set childDirected to " + ADGSettings.isChildDirectedEnabled() + " by AdRequest.builder.");
                    }
                    if (contentUrl != null && !contentUrl.isEmpty()) {
                        method = adRequestBuilder.getClass().getMethod("setContentUrl", String.class);
                        method.invoke(adRequestBuilder, contentUrl);
                        LogUtils.d("Set contentUrl to " + contentUrl);
                    }

                    Method methodAdRequestBuild = adRequestBuilder.getClass().getMethod("build");
                    method = interstitialAd.getClass().getMethod("loadAd", adRequestClass);
                    // The request is sent here, inside loadProcess, rather than in startProcess.
                    // The result comes back through onAdLoaded or onAdFailedToLoad.
                    method.invoke(interstitialAd, methodAdRequestBuild.invoke(adRequestBuilder));
                }
            }

            // True means the setup succeeded, not that an ad has arrived.
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Reached after any caught reflection failure inside the try, including a missing tag
        // constant, and logs the same warning as a missing SDK.
        LogUtils.w("not found google mobile ads classes.");
        return false;
    }

    @Override
    public void startProcess() {
        // Nothing can be shown before a loadProcess has created the ad.
        if (interstitialAd == null) return;
        // Showing requires a loaded ad. Otherwise the call returns without showing anything and
        // without notifying the listener.
        if (!isAdLoaded()) return;

        try {
            Method method = interstitialAd.getClass().getMethod("show");
            method.invoke(interstitialAd);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finishProcess() {
    }

    @Override
    public void stopProcess() {

    }

    /**
     * Dispatches the adapter AdListener callbacks by name. onAdLoaded reports a received ad.
     * onAdOpened and onAdClosed report the interstitial being shown and closed.
     * onAdLeftApplication reports a click. onAdFailedToLoad logs the second argument when exactly
     * two are passed, then reports a failure.
     */
    private class AdMobListenerHandler implements InvocationHandler {

        private GADAdMobInterstitialMediation mediation = GADAdMobInterstitialMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d(String.format("%s called.", method.getName()));
            switch (method.getName()) {
                case "onAdLoaded":
                    mediation.listener.onReceiveAd();
                    break;
                case "onAdOpened":
                    mediation.listener.onShowInterstitial();
                    break;
                case "onAdClosed":
                    mediation.listener.onCloseInterstitial();
                    break;
                case "onAdLeftApplication":
                    mediation.listener.onClickAd();
                    break;
                case "onAdFailedToLoad":
                    if (objects != null && objects.length == 2) {
                        LogUtils.d((String) objects[1]);
                    }
                    mediation.listener.onFailedToReceiveAd();
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Asks the current interstitialAd for isLoaded through reflection. If the reflective call
     * fails, it returns false, so an error reads as "not loaded". Callers must have created
     * interstitialAd first.
     */
    private boolean isAdLoaded() {
        boolean loaded = false;
        try {
            loaded = (boolean) interstitialAd.getClass().getMethod("isLoaded").invoke(interstitialAd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return loaded;
    }
}
