/*
 * Wraps an ad view from the Amazon ads SDK, reached entirely through reflection so the SDK classes
 * are needed only at run time. loadProcess registers the app key once per process, picks an ad
 * size from the host layout's dimensions, creates the ad view, wires a dynamic proxy in as its
 * listener and adds the view to the layout. startProcess then requests the ad. AdInterfaceHandler
 * translates SDK listener callbacks into calls on the inherited listener, and finishProcess and
 * errorProcess both destroy the view and drop the reference.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AmazonMediation extends ADGNativeInterfaceChild {
    private Object adView;
    /**
     * Shared across all instances, so the app key is set through AdRegistration only on the first
     * successful load in the process.
     */
    private static boolean initialized;

    /**
     * True only for a MATCH_PARENT by WRAP_CONTENT layout whose converted width is at least three
     * times its converted height, using integer division. For example, 960 by 150 gives 6 and
     * qualifies, while 600 by 250 gives 2 and does not. Null params or a non-positive size give
     * false.
     */
    private boolean isWideLayout(ViewGroup.LayoutParams layout, float width, float height) {
        if (layout == null || width <= 0 || height <= 0) {
            return false;
        }

        int w = DisplayUtils.getDip(ct.getResources(), (int) width);
        int h = DisplayUtils.getDip(ct.getResources(), (int) height);
        boolean banner = (layout.width == ViewGroup.LayoutParams.MATCH_PARENT && layout.height == ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean sizing = (w / h >= 3);

        return banner && sizing;
    }

    /**
     * Receives every call made on the proxied AdListener and dispatches on the method name. It
     * returns null for each call, and unknown names are ignored.
     */
    private class AdInterfaceHandler implements InvocationHandler {
        private AmazonMediation mediation;

        private AdInterfaceHandler() {
            this.mediation = AmazonMediation.this;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            String name = method.getName();

            if (name.equals("onAdLoaded")) {
                mediation.listener.onReceiveAd();
            } else if (name.equals("onAdFailedToLoad")) {
                // Only arguments whose class is the SDK's AdError are logged, with their code and
                // message read reflectively.
                for (Object arg : args) {
                    if (arg.getClass() == Class.forName("com.amazon.device.ads.AdError")) {
                        LogUtils.d(String.format("Code:%s, Message:%s", arg.getClass().getMethod("getCode").invoke(arg),arg.getClass().getMethod("getMessage").invoke(arg)));
                    }
                }
                mediation.listener.onFailedToReceiveAd();
            } else if (name.equals("onAdExpanded")) {
                // An expanded ad is reported to the listener as a click.
                mediation.listener.onClickAd();
            } else if (name.equals("onAdCollapsed")) {

            }

            return null;
        }
    }

    public boolean loadProcess() {
        try {
            if (!initialized) {
                Class.forName("com.amazon.device.ads.AdRegistration").getMethod("setAppKey", String.class).invoke(null, adId);
            }
            // Not reached when setAppKey throws, so a failed registration is tried again on the
            // next load.
            initialized = true;

            // Test mode is applied on every load, unlike the app key.
            Class.forName("com.amazon.device.ads.AdRegistration").getMethod("enableTesting", boolean.class).invoke(null,enableTestMode);
            Constructor constructor = Class.forName("com.amazon.device.ads.AdSize").getConstructor(int.class, int.class);

            // Wide banner layouts get an AdLayout with no explicit size, and other layouts get a
            // fixed AdSize derived below.
            if (isWideLayout(layout.getLayoutParams(), width, height)) {
                Constructor adLayoutConstructor = Class.forName("com.amazon.device.ads.AdLayout").getConstructor(Context.class);
                adView = adLayoutConstructor.newInstance(ct);
            } else {
                // With a width of at least 320 and a height under 250, the width steps to 320, 728
                // or 1024, and the height is 90 only for the 728 step, else 50; any other case
                // gets a 300x250 box. For example, 800 by 100 yields 728x90, 400 by 60 yields
                // 320x50 and 400 by 300 yields 300x250.
                float ad_h_dp = (float) DisplayUtils.getDip(ct.getResources(), height.intValue());
                float ad_w_dp = (float) DisplayUtils.getDip(ct.getResources(), width.intValue());
                Object adSize = constructor.newInstance( new Object[]{

                        // width
                        (ad_w_dp >= 320 && ad_h_dp < 250)
                                ? (ad_w_dp < 728 ? 320 : ad_w_dp < 1024 ? 728 : 1024)
                                : 300,

                        // height
                        (ad_w_dp >= 320 && ad_h_dp < 250)
                                ? ((ad_w_dp >= 728 && ad_w_dp < 1024) ? 90 : 50)
                                : 250
                });
                Constructor adLayoutConstructor = Class.forName("com.amazon.device.ads.AdLayout").getConstructor(Context.class, Class.forName("com.amazon.device.ads.AdSize"));
                adView = adLayoutConstructor.newInstance(ct, adSize);
            }

            // The ad view's background is made fully transparent.
            adView.getClass().getMethod("setBackgroundColor", Integer.TYPE).invoke(adView, Color.argb(0, 255, 255, 255));
            // The proxy implements the SDK's AdListener interface, so events reach
            // AdInterfaceHandler without a compile-time dependency on the SDK.
            adView.getClass().getMethod("setListener", Class.forName("com.amazon.device.ads.AdListener")).invoke(adView, Proxy.newProxyInstance(Class.forName("com.amazon.device.ads.AdListener").getClassLoader(), new Class[]{Class.forName("com.amazon.device.ads.AdListener")}, new AdInterfaceHandler()));

            if (width > 0 && height > 0 && layout != null) {
                /* Padding is not considered. */
                if (layout.getLayoutParams() == null) {
                    // A layout with no params is given the ad's exact pixel size, used both for
                    // its own params and for the ad view.
                    layout.setLayoutParams(new ViewGroup.LayoutParams(width.intValue(), height.intValue()));
                    layout.addView((View) adView, new LinearLayout.LayoutParams(width.intValue(), height.intValue()));
                } else if (isWideLayout(layout.getLayoutParams(), width.intValue(), height.intValue())) {
                    // For a wide banner, the ad fills the width and wraps its height.
                    layout.addView((View) adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // Otherwise the existing params are resized in place to the ad size.
                    layout.getLayoutParams().width = width;
                    layout.getLayoutParams().height = height;
                    layout.addView((View) adView, new LinearLayout.LayoutParams(width.intValue(), height.intValue()));
                }
            }
            // True only means the view was set up; the ad itself is requested in startProcess.
            return true;
        } catch (ClassCastException classCastException) {
            // Any reflection or casting failure goes to errorProcess, which destroys any view
            // created so far, and the load reports false.
            errorProcess(classCastException);
            return false;
        } catch (ClassNotFoundException classNotFoundException) {
            errorProcess(classNotFoundException);
            return false;
        } catch (IllegalAccessException illegalAccessException) {
            errorProcess(illegalAccessException);
            return false;
        } catch (InstantiationException instantiationException) {
            errorProcess(instantiationException);
            return false;
        } catch (NoSuchMethodException noSuchMethodException) {
            errorProcess(noSuchMethodException);
            return false;
        } catch (InvocationTargetException invocationTargetException) {
            errorProcess(invocationTargetException);
            return false;
        } catch (IllegalArgumentException illegalArgumentException) {
            errorProcess(illegalArgumentException);
            return false;
        }
    }

    public boolean checkOSVersion() {
        return true;
    }

    public void startProcess() {
        // Does nothing when loadProcess failed or finishProcess already ran, since adView is then
        // null.
        if (adView != null) {
            try {
                Object adOpt = Class.forName("com.amazon.device.ads.AdTargetingOptions").getConstructor().newInstance();
                // The ad id is passed again as the appId targeting option on each request.
                adOpt.getClass().getMethod("setAdvancedOption", String.class, String.class).invoke(adOpt, "appId", adId);
                adView.getClass().getMethod("loadAd", Class.forName("com.amazon.device.ads.AdTargetingOptions")).invoke(adView, adOpt);
            } catch (InstantiationException instantiationException) {
                errorProcess(instantiationException);
            } catch (ClassNotFoundException classNotFoundException) {
                errorProcess(classNotFoundException);
            } catch (IllegalAccessException illegalAccessException) {
                errorProcess(illegalAccessException);
            } catch (ClassCastException classCastException) {
                errorProcess(classCastException);
            } catch (NoSuchMethodException noSuchMethodException) {
                errorProcess(noSuchMethodException);
            } catch (InvocationTargetException invocationTargetException) {
                errorProcess(invocationTargetException);
            }
        }
    }

    public void finishProcess() {
        try {
            // A NullPointerException from a null layout or adView is swallowed, along with
            // reflection failures, and adView is cleared in every case.
            layout.removeView((View) adView);
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NullPointerException e) {

        }
        adView = null;
    }

    @Override
    public void stopProcess() {

    }

    @Override
    public void errorProcess(Exception ex) {
        // After the inherited handling, the view is destroyed and dropped. A null adView just
        // triggers the swallowed NullPointerException.
        super.errorProcess(ex);
        try {
            adView.getClass().getMethod("destroy").invoke(adView);
        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NullPointerException e) {

        }
        adView = null;
    }
}
