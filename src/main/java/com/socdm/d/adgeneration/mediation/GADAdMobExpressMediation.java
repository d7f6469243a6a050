/*
 * Shows a native express ad view of fixed size by driving the Google Mobile Ads SDK through
 * reflection. loadProcess resolves the classes and creates or reuses the ad view. It then wires a
 * proxy listener, sets the unit id and a size derived from width and height, adds the view to
 * layout if the view has no parent, and prebuilds an AdRequest into a field. startProcess only
 * calls loadAd with that stored request. finishProcess destroys the view and clears the field, so
 * the next loadProcess creates a new view. Load, click and failure callbacks reach the inherited
 * listener through AdMobListenerHandler.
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

public class GADAdMobExpressMediation extends ADGNativeInterfaceChild {
    /**
     * Every SDK class name is built from this prefix and looked up at run time, so the SDK is not
     * needed at compile time.
     */
    private final String adsPackageName = "com.google.android.gms.ads";
    private final String testAdUnitId = "ca-app-pub-3940256099942544/2177258514";
    /**
     * The live ad view. It is kept across repeated loadProcess calls and reset to null only by
     * finishProcess.
     */
    private Object adView;
    private Class<?> adViewClass;
    private final String adViewClassName = adsPackageName + ".NativeExpressAdView";
    private final String adListenerClassName = adsPackageName + ".AdListener";
    private final String adSizeClassName = adsPackageName + ".AdSize";
    private final String adRequestClassName = adsPackageName + ".AdRequest";
    /**
     * Both are produced by loadProcess. adRequest is what startProcess loads.
     */
    private Object adSize;
    private Object adRequest;
    private Class<?> adRequestClass;
    private final String adgAdClassName = "com.socdm.d.adgeneration.extra.gad.Ad";
    private final String adgAdListenerClassName = "com.socdm.d.adgeneration.extra.gad.AdListener";

    @Override
    public boolean checkOSVersion() {
        return true;
    }

    @Override
    public boolean loadProcess() {

        //Load Google Mobile Ads
        Class<?> adRequestBuilderClass;
        Class<?> adListenerClass;
        Class<?> adSizeClass;
        Class<?> adgAdClass;
        Class<?> adgAdListenerClass;
        try {
            adViewClass = Class.forName(adViewClassName);
            adListenerClass = Class.forName(adListenerClassName);
            adSizeClass = Class.forName(adSizeClassName);
            adRequestClass = Class.forName(adRequestClassName);
            adRequestBuilderClass = Class.forName(adRequestClassName + "$Builder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found google mobile ads classes.");
            return false;
        }

        try {
            adgAdClass = Class.forName(adgAdClassName);
            adgAdListenerClass = Class.forName(adgAdListenerClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found adg admob extra classes.");
            return false;
        }

        // Test mode replaces the configured adId with a fixed test unit id before it is applied to
        // the view.
        if (enableTestMode) {
            adId = testAdUnitId;
        }

        try {
            // A view left over from an earlier loadProcess is reused. The listener, unit id and
            // size below are then applied to it again.
            if(adView == null) {
                Constructor<?> adViewConstructor = adViewClass.getConstructor(Context.class);
                adView = adViewConstructor.newInstance(ct);
            }

            // Set an AdListener for the AdView.
            InvocationHandler adListenerHandler = new AdMobListenerHandler();
            Method methodAdListener = adgAdClass.getMethod("createAdListener", adgAdListenerClass);
            adViewClass.getMethod("setAdListener", adListenerClass).invoke(adView,
                    methodAdListener.invoke(null, Proxy.newProxyInstance(adgAdListenerClass.getClassLoader(), new Class[] { adgAdListenerClass },
                            adListenerHandler)));

            adViewClass.getMethod("setAdUnitId", String.class).invoke(adView, adId);

            Method methodAdSize = adViewClass.getMethod("setAdSize", adSizeClass);
            // width and height each go through DisplayUtils.getDip with the context's resources
            // before becoming the two int arguments of the AdSize.
            adSize = adSizeClass.getConstructor(int.class, int.class).newInstance(
                    DisplayUtils.getDip(ct.getResources(), width),
                    DisplayUtils.getDip(ct.getResources(), height));
            methodAdSize.invoke(adView, adSize);

            // Android's addView throws if the child already has a parent, so the view is attached
            // only on the first load.
            if (((View)adView).getParent() == null) {
                layout.addView((View)adView);
            }

        } catch (InstantiationException e) {
            errorProcess(e);
            return false;
        } catch (NoSuchMethodException e) {
            errorProcess(e);
            return false;
        } catch (InvocationTargetException e) {
            errorProcess(e);
            return false;
        } catch (IllegalAccessException e) {
            errorProcess(e);
            return false;
        }

        try {
            Object adRequestBuilder = adRequestBuilderClass.newInstance();

            // This class has no RequestConfiguration path, so whenever child-directed is set, the
            // flag goes on the AdRequest builder.
            if (ADGSettings.isSetChildDirected()) {
                Method method = adRequestBuilder.getClass().getMethod("tagForChildDirectedTreatment", boolean.class);
                method.invoke(adRequestBuilder, ADGSettings.isChildDirectedEnabled());
                LogUtils.d("set childDirected to " + ADGSettings.isChildDirectedEnabled() + " by AdRequest.builder.");
            }
            if (contentUrl != null && !contentUrl.isEmpty()) {
                Method method = adRequestBuilder.getClass().getMethod("setContentUrl", String.class);
                method.invoke(adRequestBuilder, contentUrl);
                LogUtils.d("Set contentUrl to " + contentUrl);
            }

            Method methodAdRequestBuild = adRequestBuilder.getClass().getMethod("build");
            // The request is only built here. startProcess is the step that sends it.
            adRequest = methodAdRequestBuild.invoke(adRequestBuilder);
            return true;
        } catch (NoSuchMethodException e) {
            errorProcess(e);
            return false;
        } catch (IllegalAccessException e) {
            errorProcess(e);
            return false;
        } catch (InvocationTargetException e) {
            errorProcess(e);
            return false;
        } catch (InstantiationException e) {
            errorProcess(e);
            return false;
        }
    }

    @Override
    public void startProcess() {
        try {
            // Depends on adView and adRequest from a successful loadProcess. loadAd is looked up
            // on the view's runtime class.
            Method method = adView.getClass().getMethod("loadAd", adRequestClass);
            method.invoke(adView, adRequest);
        } catch (NoSuchMethodException e) {
            errorProcess(e);
        } catch (IllegalAccessException e) {
            errorProcess(e);
        } catch (InvocationTargetException e) {
            errorProcess(e);
        }
    }

    @Override
    public void finishProcess() {
        try {
            // The view is destroyed and then the field is nulled, so a later loadProcess builds a
            // new view instead of reusing a destroyed one.
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (NoSuchMethodException e) {
            errorProcess(e);
        } catch (InvocationTargetException e) {
            errorProcess(e);
        } catch (IllegalAccessException e) {
            errorProcess(e);
        }

        adView = null;
    }

    @Override
    public void stopProcess() {

    }

    /**
     * The view itself is the ad, so success is reported from onAdLoaded here. onAdLeftApplication
     * maps to a click. onAdFailedToLoad logs the second argument when exactly two are passed, then
     * reports a failure. Other callbacks are only logged.
     */
    private class AdMobListenerHandler implements InvocationHandler {

        private GADAdMobExpressMediation mediation = GADAdMobExpressMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d(String.format("%s called.", method.getName()));
            switch (method.getName()) {
                case "onAdLoaded":
                    mediation.listener.onReceiveAd();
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
}
