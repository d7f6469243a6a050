/*
 * Runs a banner through adapter classes loaded by reflection. loadProcess constructs the adapter
 * with the Context and passes it the ad id, a dynamic-proxy listener, the layout and the slot
 * width and height; this class never adds a view itself. Adapter callbacks reach
 * MoPubListenerHandler, which first turns the method name into a LoadStatus and then forwards only
 * some statuses to the inherited listener. finishProcess calls the adapter's finishProcess and
 * drops the instance.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubMediation extends ADGNativeInterfaceChild {
    private Class adClass;
    private Object adInstance;
    private Class listenerClass;

    @Override
    public boolean loadProcess() {
        LogUtils.d("load process");
        // A missing class or method, a throwing constructor or a throwing adapter loadProcess all
        // end in errorProcess and a false return.
        try {
            this.adClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.BannerAd");
            this.listenerClass = Class.forName("com.socdm.d.adgeneration.adapter.mopub.AdListener");
            Constructor constructor = this.adClass.getConstructor(Context.class);
            MoPubListenerHandler handler = new MoPubListenerHandler();
            Object listener = Proxy.newProxyInstance(this.listenerClass
                    .getClassLoader(), new Class[]{this.listenerClass}, handler);

            // Assigned before the adapter's loadProcess runs, so a failed load still leaves an
            // instance for finishProcess to release.
            this.adInstance = constructor.newInstance(this.ct);

            Method loadMethod = this.adClass.getMethod(
                    "loadProcess",
                    String.class, this.listenerClass, ViewGroup.class,
                    int.class, int.class);

            loadMethod.invoke(this.adInstance, this.adId, listener, this.layout,
                    this.width, this.height);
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
    public void startProcess() {}

    @Override
    public void stopProcess() {}

    @Override
    public void finishProcess() {
        // If loadProcess never resolved adClass, the resulting NullPointerException is caught and
        // logged; adInstance is cleared in every case.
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
     * Intermediate status for adapter callbacks. EXPANDED and COLLAPSED are recognised but, like
     * UNKNOWN, produce no listener call.
     */
    private enum LoadStatus {
        LOADED,
        FAILED,
        CLICKED,
        EXPANDED,
        COLLAPSED,
        UNKNOWN
    }

    private class MoPubListenerHandler implements InvocationHandler {

        private MoPubMediation mediation = MoPubMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            LogUtils.d(String.format("%s called.", methodName));
            LoadStatus loadStatus;
            switch (methodName) {
                case "onBannerLoaded": loadStatus = LoadStatus.LOADED; break;
                case "onBannerFailed": loadStatus = LoadStatus.FAILED; break;
                case "onBannerClicked": loadStatus = LoadStatus.CLICKED; break;
                case "onBannerExpanded": loadStatus = LoadStatus.EXPANDED; break;
                case "onBannerCollapsed": loadStatus = LoadStatus.COLLAPSED; break;
                default: loadStatus = LoadStatus.UNKNOWN;
            }

            // Only LOADED, FAILED and CLICKED reach the listener; for FAILED, a non-null second
            // argument is first logged as a String.
            switch (loadStatus){
                case LOADED:
                    this.mediation.listener.onReceiveAd();
                    break;
                case FAILED:
                    if (args != null && args.length == 2 && args[1] != null) {
                        LogUtils.d((String) args[1]);
                    }
                    this.mediation.listener.onFailedToReceiveAd();
                    break;
                case CLICKED:
                    this.mediation.listener.onClickAd();
                    break;
                default:
            }
            return null;
        }
    }
}
