/*
 * Loads and shows an Audience Network interstitial through reflection. loadProcess initializes the
 * SDK via AudienceNetworkHelper, discards any previous ad, creates a new one and starts loading
 * it. AudienceNetworkHandler turns the SDK listener callbacks into calls on the inherited
 * listener. startProcess shows the ad if it has loaded, or sets showPending so the load callback
 * shows it later, and finishProcess and errorProcess null the ad so later callbacks are ignored.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkInterstitialMediation extends ADGNativeInterfaceChild {
    private Object interstitialAd;
    private boolean adLoaded = false;
    private boolean showPending = false;

    public AudienceNetworkInterstitialMediation() {
        // Marks this mediation as an interstitial source for the inherited code.
        this.isOriginInterstitial = true;
    }

    private class AudienceNetworkHandler implements InvocationHandler {

        private AudienceNetworkInterstitialMediation mediation;

        private AudienceNetworkHandler() {
            this.mediation = AudienceNetworkInterstitialMediation.this;
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();

            // Callbacks that arrive after finishProcess or errorProcess cleared the ad are dropped
            // silently.
            if (mediation.interstitialAd != null) {
                LogUtils.d(String.format("%s called.", name));

                if (name.equals("onAdLoaded")) {
                    mediation.listener.onReceiveAd();
                    mediation.adLoaded = true;
                    // A show that was requested before loading completed is carried out now.
                    if (mediation.showPending) {
                        mediation.startProcess();
                    }
                } else if (name.equals("onError")) {
                    // The SDK passes the ad as the first argument and the AdError as the second.
                    // The error details are only logged, and failure is reported either way.
                    if (1 < args.length && args[1].getClass().getName().equals("com.facebook.ads.AdError")) {
                        try {
                            Class ae = args[1].getClass();
                            int code = (int) ae.getMethod("getErrorCode").invoke(args[1]);
                            String errorMessage = (String) ae.getMethod("getErrorMessage").invoke(args[1]);
                            LogUtils.d(String.format("Code:%s, Message:%s", code, errorMessage));
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    mediation.listener.onFailedToReceiveAd();
                } else if (name.equals("onAdClicked")) {
                    mediation.listener.onClickAd();
                } else if (name.equals("onInterstitialDisplayed")) {

                } else if (name.equals("onInterstitialDismissed")) {
                    // Dismissal is reported as the interstitial closing.
                    mediation.listener.onCloseInterstitial();
                }
            }

            return null;
        }
    }

    public boolean loadProcess() {
        try {
            AudienceNetworkHelper.initialize(ct, enableTestMode);

            // A previous ad is destroyed first, which also resets adLoaded and showPending.
            if (interstitialAd != null) {
                finishProcess();
            }

            // The inherited adId is used as the placement id for the SDK ad.
            interstitialAd = Class.forName("com.facebook.ads.InterstitialAd").getConstructor(Context.class, String.class).newInstance(ct, adId);
            interstitialAd.getClass().getMethod("setAdListener", Class.forName("com.facebook.ads.InterstitialAdListener")).invoke(interstitialAd, Proxy.newProxyInstance(Class.forName("com.facebook.ads.InterstitialAdListener").getClassLoader(), new Class[]{Class.forName("com.facebook.ads.InterstitialAdListener")}, new AudienceNetworkHandler()));
            // Returns true once loading has started; the result arrives later through
            // AudienceNetworkHandler.
            interstitialAd.getClass().getMethod("loadAd").invoke(interstitialAd);
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            // Every reflection failure gets the same handling: errorProcess clears the ad, a
            // warning is logged and the load reports false.
            errorProcess(classNotFoundException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (ClassCastException classCastException) {
            errorProcess(classCastException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (InstantiationException instantiationException) {
            errorProcess(instantiationException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (IllegalAccessException illegalAccessException) {
            errorProcess(illegalAccessException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (NoSuchMethodException noSuchMethodException) {
            errorProcess(noSuchMethodException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (InvocationTargetException invocationTargetException) {
            errorProcess(invocationTargetException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        } catch (IllegalArgumentException illegalArgumentException) {
            errorProcess(illegalArgumentException);
            LogUtils.w("not found AudienceNetwork classes.");
            return false;
        }
    }

    public boolean checkOSVersion() {
        return true;
    }

    public void startProcess() {
        // Both a live ad and a completed load are required; otherwise the request is remembered in
        // showPending.
        if (interstitialAd != null && adLoaded) {
            try {
                // Only looks up isAdLoaded without calling it. A missing method sends control to
                // errorProcess before show is called.
                interstitialAd.getClass().getMethod("isAdLoaded");
                interstitialAd.getClass().getMethod("show").invoke(interstitialAd);
                // onShowInterstitial is reported only after show returned without throwing.
                listener.onShowInterstitial();
                showPending = false;
            } catch (IllegalAccessException illegalAccessException) {
                errorProcess(illegalAccessException);
            } catch (IllegalArgumentException illegalArgumentException) {
                errorProcess(illegalArgumentException);
            } catch (InvocationTargetException invocationTargetException) {
                errorProcess(invocationTargetException);
            } catch (NoSuchMethodException noSuchMethodException) {
                errorProcess(noSuchMethodException);
            }
        } else {
            showPending = true;
        }
    }

    public void finishProcess() {
        try {
            // The flags are reset before destroy, so they are cleared even when destroy fails.
            showPending = false;
            adLoaded = false;
            interstitialAd.getClass().getMethod("destroy").invoke(interstitialAd);
            interstitialAd = null;
        } catch (NoSuchMethodException noSuchMethodException) {
            errorProcess(noSuchMethodException);
        } catch (IllegalAccessException illegalAccessException) {
            errorProcess(illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            errorProcess(invocationTargetException);
        } catch (NullPointerException nullPointerException) {
            // A null interstitialAd surfaces here as a NullPointerException and is passed to
            // errorProcess.
            errorProcess(nullPointerException);
        }
        interstitialAd = null;
    }

    @Override
    public void stopProcess() {

    }

    @Override
    public void errorProcess(Exception ex) {
        super.errorProcess(ex);
        // Clearing the ad here makes AudienceNetworkHandler ignore any later SDK callbacks.
        interstitialAd = null;
    }
}
