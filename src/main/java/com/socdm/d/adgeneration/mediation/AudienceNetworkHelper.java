/*
 * Prepares the Audience Network SDK through reflection before an ad is loaded. initialize first
 * tries the init-settings API, skipping it when the SDK reports that it is already initialized. It
 * falls back to the older single-call initialize when any step of that path is missing or fails.
 * It then forwards the child-directed setting from ADGSettings, preferring setMixedAudience and
 * falling back to setIsChildDirected, while InitializeListener only logs the SDK's init callbacks.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class AudienceNetworkHelper {

    static void initialize(final Context context, final boolean enableTestMode) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class au = Class.forName("com.facebook.ads.AudienceNetworkAds");
            try {
                Boolean result = (Boolean) au.getMethod("isInitialized", Context.class).invoke(null, context);
                if (!result) {
                    // In test mode, the SDK debugger and the debug-build flag are switched on
                    // before initialization.
                    if (enableTestMode) {
                        Class as = Class.forName("com.facebook.ads.AdSettings");
                        as.getMethod("turnOnSDKDebugger", Context.class).invoke(null, context);
                        as.getMethod("setDebugBuild", boolean.class).invoke(null, true);
                    }

                    Class initListener = Class.forName("com.facebook.ads.AudienceNetworkAds$InitListener");
                    // The proxy stands in for InitListener, so the SDK can report the init result
                    // without a compile-time dependency.
                    Object listenerProxy = Proxy.newProxyInstance(initListener.getClassLoader(), new Class[]{initListener}, new InitializeListener());
                    Object initSettings = au.getMethod("buildInitSettings", Context.class).invoke(null, context);
                    Object settingsWithListener = initSettings.getClass().getMethod("withInitListener", initListener).invoke(initSettings, listenerProxy);
                    settingsWithListener.getClass().getMethod("initialize").invoke(settingsWithListener);
                }
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                // Older SDKs without the init settings API
                try {
                    // Fallback for SDKs that lack isInitialized or the init-settings chain;
                    // failures here are only printed.
                    au.getMethod("initialize", Context.class).invoke(null, context);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException exx) {
                    exx.printStackTrace();
                }
            }
        } catch (ClassNotFoundException classNotFoundException) {
            // Reached when AudienceNetworkAds itself is absent, after which the method still
            // continues to the child-directed step.
            LogUtils.w("Failed to initialize the audience network. If the version is lower than 5.3, please upgrade it.");
        }

        if (ADGSettings.isSetChildDirected()) {
            // This lookup sits outside any catch, so a missing AdSettings class throws
            // ClassNotFoundException to the caller.
            Class as = Class.forName("com.facebook.ads.AdSettings");
            try {
                as.getMethod("setMixedAudience", boolean.class).invoke(null, ADGSettings.isChildDirectedEnabled());
                LogUtils.d("AdSettings.isMixedAudience = " + as.getMethod("isMixedAudience").invoke(null));
            } catch (NoSuchMethodException e) {
                // Used when setMixedAudience or isMixedAudience is absent. Failures in this branch
                // propagate to the caller.
                as.getMethod("setIsChildDirected", boolean.class).invoke(null, ADGSettings.isChildDirectedEnabled());
                LogUtils.d("AdSettings.isChildDirected() = " + as.getMethod("isChildDirected").invoke(null));
            }
        }
    }

    private static class InitializeListener implements InvocationHandler {
        /**
         * Logs every callback name. For onInitialized it reads each argument's message through
         * InitResult.getMessage, and reflection errors are printed rather than thrown.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                LogUtils.d(String.format("%s called.", method.getName()));

                String name = method.getName();

                if (name.equals("onInitialized")) {
                    for (Object result : args) {
                        String message = (String) Class.forName("com.facebook.ads.AudienceNetworkAds$InitResult").getMethod("getMessage").invoke(result);
                        LogUtils.d(message);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
