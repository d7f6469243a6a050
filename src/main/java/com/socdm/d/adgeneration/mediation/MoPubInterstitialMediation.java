/*
 * Runs an interstitial through adapter classes loaded by reflection. loadProcess builds the
 * adapter with the Activity and hands it the ad id and a dynamic-proxy listener. startProcess
 * shows the loaded ad and reports whether it appeared, and finishProcess releases it. Adapter
 * callbacks reach MoPubListenerHandler, which forwards them to the inherited listener. adClass and
 * adInstance are set by loadProcess and read by the other two methods.
 */
package com.socdm.d.adgeneration.mediation;

import android.app.Activity;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubInterstitialMediation extends ADGNativeInterfaceChild {

    private Class adClass;
    private Object adInstance;
    private Class listenerClass;

    public MoPubInterstitialMediation() {
        super.isOriginInterstitial = true;
    }

    @Override
    public boolean loadProcess() {
        // The adapter constructor takes an Activity, so a plain Context fails the load with false,
        // without calling errorProcess.
        if (!(this.ct instanceof Activity)) return false;

        try {
            this.adClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.InterstitialAd");
            this.listenerClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.InterstitialAdListener");
            Constructor constructor = adClass
                    .getConstructor(Activity.class);
            MoPubListenerHandler handler = new MoPubListenerHandler();
            Object listener = Proxy.newProxyInstance(this.listenerClass
                    .getClassLoader(), new Class[]{this.listenerClass}, handler);

            // Assigned before the adapter's loadProcess is invoked, so it stays set even when that
            // call throws.
            this.adInstance = constructor.newInstance(this.ct);

            Method loadMethod = adClass.getMethod(
                    "loadProcess",
                    String.class, listenerClass);
            loadMethod.invoke(this.adInstance, this.adId, listener);
        } catch (ClassNotFoundException e) {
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
        } catch (InstantiationException e) {
            errorProcess(e);
            return false;
        }
        return true;
    }

    @Override
    public void startProcess() {
        // Does nothing when there is no adapter instance, that is, before loadProcess or after
        // finishProcess.
        if (this.adInstance == null) return;
        try {
            Method showMethod = this.adClass.getMethod(
                    "show");
            // show returns a boolean: false is reported as a closed interstitial and true as
            // shown. A reflection failure instead triggers errorProcess and onFailedToReceiveAd.
            if(!((boolean) showMethod.invoke(this.adInstance))){
                this.listener.onCloseInterstitial();
            }else{
                this.listener.onShowInterstitial();
            }
        } catch (NoSuchMethodException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        } catch (InvocationTargetException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        } catch (IllegalAccessException e) {
            errorProcess(e);
            this.listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void stopProcess() {}

    @Override
    public void finishProcess() {
        // A null adClass or adInstance surfaces as a caught NullPointerException; adInstance is
        // cleared either way.
        try {
            Method finishMethod = this.adClass
                    .getMethod("finishProcess");
            finishMethod.invoke(this.adInstance);
        } catch (NoSuchMethodException e) {
            LogUtils.w(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.w(e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.w(e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.w(e.getMessage());
        }
        this.adInstance = null;
    }

    /**
     * Maps adapter callbacks to listener events: loaded, failed, clicked and dismissed become
     * onReceiveAd, onFailedToReceiveAd, onClickAd and onCloseInterstitial. Other names are only
     * logged.
     */
    private class MoPubListenerHandler implements InvocationHandler {

        private MoPubInterstitialMediation mediation = MoPubInterstitialMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            LogUtils.d(String.format("%s called.", methodName));
            switch (methodName) {
                case "onInterstitialLoaded":
                    this.mediation.listener.onReceiveAd();
                    break;
                case "onInterstitialFailed":
                    // A non-null second argument is cast to String and logged.
                    if (args != null && args.length == 2 && args[1] != null) {
                        LogUtils.d((String) args[1]);
                    }
                    this.mediation.listener.onFailedToReceiveAd();
                    break;
                case "onInterstitialClicked":
                    this.mediation.listener.onClickAd();
                    break;
                case "onInterstitialDismissed":
                    this.mediation.listener.onCloseInterstitial();
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
