/*
 * Loads a native ad through an adapter class found by name at runtime, so this mediation needs no
 * compile-time link to the adapter. loadProcess builds a dynamic Proxy for the adapter's listener
 * interface and passes it, the context and the ad id to the adapter constructor. It then hands the
 * new object to listener.onReadyMediation. Adapter callbacks reach MoPubListenerHandler, which
 * routes them by method name to the inherited listener's onReceiveAd or onFailedToReceiveAd. The
 * start, stop and finish hooks do nothing.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MoPubNativeMediation extends ADGNativeInterfaceChild {

    /**
     * Holds the adapter's ad object created in loadProcess; it is typed as Object because its
     * class is known only reflectively.
     */
    private Object nativeAd;

    @Override
    public void startProcess() {
    }

    @Override
    public void stopProcess() {
    }

    @Override
    public void finishProcess() {
    }

    @Override
    public boolean loadProcess() {

        try {
            LogUtils.d("load process");

            // An empty or null ad id ends the load with false before any reflection runs, and no
            // error is reported in that case.
            if (TextUtils.isEmpty(adId)) return false;

            final Class<?> cls = Class.forName("com.socdm.d.adgeneration.adapter.mopub.NativeAd");
            final Class<?> iface = Class.forName("com.socdm.d.adgeneration.adapter.mopub.NativeAdListener");
            MoPubListenerHandler handler = new MoPubListenerHandler();
            // The proxy is created with the interface's own class loader, so it implements the
            // same interface type the adapter constructor expects.
            Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, handler);

            // The constructor is matched by exact parameter types (Context, String, listener
            // interface); any other signature raises NoSuchMethodException and sends the load to
            // errorProcess.
            final Constructor constructor = cls.getConstructor(Context.class, String.class, iface);
            nativeAd = constructor.newInstance(ct, adId, proxy);

            listener.onReadyMediation(nativeAd);
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                InvocationTargetException |
                IllegalAccessException |
                InstantiationException e) {

            // Every reflection failure ends up here, including an exception thrown inside the
            // adapter constructor, which arrives wrapped as InvocationTargetException; the load
            // then reports false.
            errorProcess(e);
            return false;
        }

        return true;
    }

    private class MoPubListenerHandler implements InvocationHandler {
        private MoPubNativeMediation mediation = MoPubNativeMediation.this;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) {
            // Every call made on the proxy lands here; any method name other than the two handled
            // below is only logged and returns null.
            LogUtils.d(String.format("%s called.", method.getName()));

            switch (method.getName()) {
                case "onNativeLoad":
                    Object ad = (args.length > 0 ? args[0] : null);
                    // A null ad is dropped, so the listener hears neither success nor failure for
                    // that callback.
                    if (ad != null) mediation.listener.onReceiveAd(ad);
                    break;
                case "onNativeFail":
                    // The failure message is logged only when exactly one argument is passed, but
                    // the failure itself is reported either way.
                    if (args != null && args.length == 1) {
                        String message = (String) args[0];
                        if (message != null) LogUtils.d(message);
                    }
                    mediation.listener.onFailedToReceiveAd();
                    break;
            }
            return null;
        }
    }
}
