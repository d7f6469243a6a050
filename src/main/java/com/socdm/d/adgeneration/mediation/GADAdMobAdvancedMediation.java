/*
 * Loads native ads from the Google Mobile Ads SDK and hands them to the mediation listener, using
 * only reflection, so the SDK and the extra gad adapter classes need only be present at run time.
 * loadProcess resolves the classes and initializes MobileAds. It may also write a child-directed
 * tag into the global RequestConfiguration. It then registers proxy listeners for the native
 * formats chosen by the "format" parameter and builds the AdLoader that it keeps in a field.
 * startProcess builds an AdRequest and loads it through that stored loader, so loadProcess must
 * have returned true first. Loaded ads, clicks and failures come back through InvocationHandlers
 * behind dynamic proxies, which forward them to the inherited listener.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GADAdMobAdvancedMediation extends ADGNativeInterfaceChild {
    private Class<?> mobileAdsClass;
    private Class<?> adLoaderClass;
    private Class<?> adLoaderBuilderClass;
    /**
     * Listener interfaces for the content and app-install formats. These types exist only when the
     * SDK is on the classpath, so loadProcess implements them with dynamic proxies rather than
     * concrete classes.
     */
    private Class<?> appInstallAdListenerClass;
    private Class<?> contentAdListenerClass;
    /**
     * Resolved only when isEnableUnifiedNativeAd is set, and otherwise left null.
     */
    private Class<?> unifiedNativeAdListenerClass;
    private Class<?> adListenerClass;
    private Class<?> adRequestClass;
    private Class<?> adRequestBuilderClass;

    /**
     * Adapter types from the extra gad package. Ad.createAdListener turns a proxy of this
     * AdListener interface into the SDK AdListener that withAdListener expects.
     */
    private Class<?> adgAdClass;
    private Class<?> adgAdListenerClass;

    private Class<?> requestConfigurationClass;
    private Class<?> requestConfigurationBuilderClass;

    /**
     * The AdLoader built at the end of a successful loadProcess and used by startProcess. It is
     * only assigned when every reflective step has succeeded.
     */
    private Object adLoader;
    /**
     * Set by loadProcess. When true, the child-directed tag goes through RequestConfiguration.
     * When false, startProcess puts it on the AdRequest builder instead, so each load uses exactly
     * one of the two paths.
     */
    private Boolean requestConfigurationAvailable;

    @Override
    public boolean checkOSVersion() {
        return true;
    }

    /**
     * Resolves the required SDK and adapter classes into fields and returns false on the first
     * group that is missing. The separate try blocks let the warning name which group was absent.
     * The unified listener is required only when unified native ads are enabled, so an SDK without
     * it still serves the content and app-install path.
     */
    private boolean loadGoogleAdClasses() {
        try {
            mobileAdsClass = Class.forName("com.google.android.gms.ads.MobileAds");
            adLoaderClass = Class.forName("com.google.android.gms.ads.AdLoader");
            adLoaderBuilderClass = Class.forName("com.google.android.gms.ads.AdLoader$Builder");
            appInstallAdListenerClass = Class.forName("com.google.android.gms.ads.formats.NativeAppInstallAd$OnAppInstallAdLoadedListener");
            contentAdListenerClass = Class.forName("com.google.android.gms.ads.formats.NativeContentAd$OnContentAdLoadedListener");
            adListenerClass = Class.forName("com.google.android.gms.ads.AdListener");

            adRequestClass = Class.forName("com.google.android.gms.ads.AdRequest");
            adRequestBuilderClass = Class.forName("com.google.android.gms.ads.AdRequest$Builder");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found google mobile ads classes.");
            return false;
        }
        try {
            if (isEnableUnifiedNativeAd) {
                unifiedNativeAdListenerClass = Class.forName("com.google.android.gms.ads.formats.UnifiedNativeAd$OnUnifiedNativeAdLoadedListener");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("Class - OnUnifiedNativeAdLoadedListener is not found. Please update SDK for google mobile ads.");
            return false;
        }

        try {
            adgAdClass = Class.forName("com.socdm.d.adgeneration.extra.gad.Ad");
            adgAdListenerClass = Class.forName("com.socdm.d.adgeneration.extra.gad.AdListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("not found adg admob extra classes.");
            return false;
        }

        return true;
    }

    /**
     * Optional lookup: a missing RequestConfiguration is logged at debug level and reported as
     * false instead of failing the load.
     */
    private boolean loadRequestConfigurationClasses() {
        try {
            requestConfigurationClass = Class.forName("com.google.android.gms.ads.RequestConfiguration");
            requestConfigurationBuilderClass = Class.forName("com.google.android.gms.ads.RequestConfiguration$Builder");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d("not found: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean loadProcess() {
        // Every reflective call below needs these classes, so the load stops here without them.
        if (!loadGoogleAdClasses()) {
            return false;
        }

        requestConfigurationAvailable = loadRequestConfigurationClasses();

        try {
            // Init the Mobile Ads SDK.
            Method method = mobileAdsClass.getMethod("initialize", Context.class);
            // initialize is static, so it is invoked with a null receiver and the context held in
            // ct.
            method.invoke(null, ct);

            // RequestConfiguration.setTagForChildDirectedTreatment
            if (ADGSettings.isSetChildDirected() && requestConfigurationAvailable) {
                // Takes the current global configuration and edits it through toBuilder, so
                // settings already present are kept and only the child-directed tag changes.
                Object requestConfig = mobileAdsClass.getMethod("getRequestConfiguration").invoke(null);
                Object builder = requestConfig.getClass().getMethod("toBuilder").invoke(requestConfig);
                Method builderSet = builder.getClass().getMethod("setTagForChildDirectedTreatment", int.class);
                int tag;
                // The tag values are read from the SDK's own constants. Any state other than TRUE
                // or FALSE leaves the builder unchanged, but the rebuilt configuration is still
                // set below.
                switch(ADGSettings.getChildDirectedState()) {
                    case TRUE:
                        tag = requestConfigurationClass.getField("TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE").getInt(null);
                        builderSet.invoke(builder, tag);
                        break;
                    case FALSE:
                        tag = requestConfigurationClass.getField("TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE").getInt(null);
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

            // Test mode replaces the configured adId with a fixed test unit id before the builder
            // is created with it.
            if (enableTestMode) {
                adId = "ca-app-pub-3940256099942544/3986624511";
            }

            Object adLoaderBuilder = adLoaderBuilderClass.getConstructor(new Class[] {Context.class, String.class}).newInstance(ct, adId);

            // The format value selects the native types. "0" registers both the content and
            // app-install listeners, "1" registers content only, and "2" registers app-install
            // only. Any other value fails the load unless unified native ads are enabled, and that
            // flag overrides format entirely. For example, format "2" with unified disabled calls
            // only forAppInstallAd.
            String format = JsonUtils.fromJson(param).optString("format");
            if (format.equals("0") || format.equals("1") || format.equals("2") || isEnableUnifiedNativeAd) {
                if (isEnableUnifiedNativeAd) {
                    LogUtils.d("format is GADUnifiedNativeAd.");
                    method = adLoaderBuilderClass.getMethod("forUnifiedNativeAd", unifiedNativeAdListenerClass);
                    method.invoke(adLoaderBuilder, createProxyInstance(unifiedNativeAdListenerClass, new OnUnifiedNativeAdLoadedListener()));
                } else {
                    if (format.equals("0") || format.equals("1")) {
                        LogUtils.d("format is GADNativeContentAd.");
                        method = adLoaderBuilderClass.getMethod("forContentAd", contentAdListenerClass);
                        method.invoke(adLoaderBuilder,
                                createProxyInstance(contentAdListenerClass, new ContentAdLoadedListenerHandler()));
                    }

                    if (format.equals("0") || format.equals("2")) {
                        LogUtils.d("format is GADNativeAppInstallAd.");
                        method = adLoaderBuilderClass.getMethod("forAppInstallAd", appInstallAdListenerClass);
                        method.invoke(adLoaderBuilder,
                                createProxyInstance(appInstallAdListenerClass, new AppInstallAdLoadedListenerHandler()));
                    }
                }
            } else {
                LogUtils.d("format not found.");
                return false;
            }

            // Set an AdListener for the AdLoader.
            InvocationHandler adListenerHandler = new AdMobListenerHandler();
            Method adListenerMethod = adgAdClass.getMethod("createAdListener", adgAdListenerClass);
            method = adLoaderBuilderClass.getMethod("withAdListener", adListenerClass);
            // The result of withAdListener replaces adLoaderBuilder. Its argument is a proxy of
            // the adapter AdListener, which createAdListener wraps into an SDK AdListener.
            adLoaderBuilder = method.invoke(adLoaderBuilder,
                    adListenerMethod.invoke(null, Proxy.newProxyInstance(adgAdListenerClass.getClassLoader(), new Class[] { adgAdListenerClass },
                            adListenerHandler)));

            method = adLoaderBuilderClass.getMethod("build");
            adLoader = method.invoke(adLoaderBuilder);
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
        // Reached only after one of the caught exceptions, including a missing TAG constant. The
        // partly configured builder is dropped and adLoader keeps whatever value it had.
        return false;
    }

    @Override
    public void startProcess() {
        try {
            // A new AdRequest is built on every call, so the child-directed and contentUrl
            // settings are read when the request is made.
            Object adRequestBuilder = adRequestBuilderClass.newInstance();

            // The AdRequest-level flag is used only when RequestConfiguration was not found, so
            // the tag is never applied through both paths.
            if (ADGSettings.isSetChildDirected() && !requestConfigurationAvailable) {
                Method method = adRequestBuilder.getClass().getMethod("tagForChildDirectedTreatment", boolean.class);
                method.invoke(adRequestBuilder, ADGSettings.isChildDirectedEnabled());
                LogUtils.d("set childDirected to " + ADGSettings.isChildDirectedEnabled() + " by AdRequest.builder.");
            }
            // A null or empty contentUrl is skipped.
            if (contentUrl != null && !contentUrl.isEmpty()) {
                Method method = adRequestBuilder.getClass().getMethod("setContentUrl", String.class);
                method.invoke(adRequestBuilder, contentUrl);
                LogUtils.d("Set contentUrl to " + contentUrl);
            }

            Method adRequestBuilderBuild = adRequestBuilder.getClass().getMethod("build");
            Method method = adLoaderClass.getMethod("loadAd", adRequestClass);
            // Uses the loader stored by loadProcess. The ad itself is reported through the proxy
            // handlers, not through this call's return value.
            method.invoke(adLoader, adRequestBuilderBuild.invoke(adRequestBuilder));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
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
     * Handler behind the proxy given to forUnifiedNativeAd. Every call on the proxy forwards its
     * first argument, the loaded ad, to listener.onReceiveAd and returns null.
     */
    private class OnUnifiedNativeAdLoadedListener implements InvocationHandler {

        private GADAdMobAdvancedMediation mediation = GADAdMobAdvancedMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d("onUnifiedNativeAdLoaded called.");
            mediation.listener.onReceiveAd(objects[0]);
            return null;
        }
    }

    /**
     * The same forwarding for the app-install format: the ad object is passed on so the listener
     * can render it.
     */
    private class AppInstallAdLoadedListenerHandler implements InvocationHandler {

        private GADAdMobAdvancedMediation mediation = GADAdMobAdvancedMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d("onAppInstallAdLoaded called.");
            mediation.listener.onReceiveAd(objects[0]);
            return null;
        }
    }

    /**
     * The same forwarding for the content format.
     */
    private class ContentAdLoadedListenerHandler implements InvocationHandler {

        private GADAdMobAdvancedMediation mediation = GADAdMobAdvancedMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d("onContentAdLoaded called.");
            mediation.listener.onReceiveAd(objects[0]);
            return null;
        }
    }

    /**
     * Dispatches calls on the adapter AdListener proxy by method name. onAdLeftApplication reports
     * a click. onAdFailedToLoad logs the second argument when exactly two are passed, then reports
     * a failure. All other callbacks are ignored, including load success, which the format
     * listeners already report.
     */
    private class AdMobListenerHandler implements InvocationHandler {

        private GADAdMobAdvancedMediation mediation = GADAdMobAdvancedMediation.this;

        @Override
        public Object invoke(Object o, Method method, Object[] objects) {
            LogUtils.d(String.format("%s called.", method.getName()));
            switch (method.getName()) {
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
     * Builds a proxy that implements only clazz, defined in clazz's own class loader so that the
     * SDK method receiving it accepts it as that interface type.
     */
    public Object createProxyInstance(Class<?> clazz, InvocationHandler handler) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, handler);
    }
}
