/*
 * Loads native ads through reflection on com.facebook.ads classes, in one of two modes chosen from
 * the JSON in param. With type 2, loadAdsManager builds a NativeAdsManager for ext.count ads and
 * starts loading at once. Its proxy listener then either adds a NativeAdScrollView to layout,
 * rendered through NativeAdViewProvider when ext.attributes is present, or hands the raw ad
 * objects to the listener when usePartsResponse is true. Otherwise loadProcess builds a single
 * NativeAd, startProcess loads it, and its proxy listener passes the ad object to the listener.
 * finishProcess destroys the single ad, removes any added view and clears the fields, which also
 * silences the proxy handlers.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.utils.ClassUtils;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import org.json.JSONObject;

public class AudienceNetworkNativeMediation extends ADGNativeInterfaceChild {

	/**
	 * Single-ad mode object; it stays null in manager mode because loadAdsManager returns before
	 * it is made.
	 */
	private Object nativeAd;
	/**
	 * Manager-mode object; the manager's proxy listener ignores callbacks once this is null.
	 */
	private Object adsManager;
    private final String nativeAdViewClassName = "com.facebook.ads.NativeAdView";
    private final String nativeAdViewTypeClassName = "com.facebook.ads.NativeAdView$Type";
    private final String nativeAdScrollViewClassName = "com.facebook.ads.NativeAdScrollView";
    private final String nativeAdViewAttributesClassName = "com.facebook.ads.NativeAdViewAttributes";
    private final String adsManagerClassName = "com.facebook.ads.NativeAdsManager";
    private final int nativeAdType = 1;
    /**
     * Only this value of param's "type" key selects manager mode; any other value, a missing key
     * or an empty param uses a single NativeAd.
     */
    private final int adsManagerType = 2;
    private final String extKey = "ext";
    private final String attributesKey = "attributes";
    /**
     * The scroll view added to layout in manager mode, kept so finishProcess can remove it.
     */
    private Object nativeView = null;

	@Override
	public boolean loadProcess() {
		try{
			AudienceNetworkHelper.initialize(ct, enableTestMode);
			// A null or empty param skips the JSON parse and falls through to single-ad mode.
			if (param != null) {
				if (!param.isEmpty()) {
					JSONObject root = JsonUtils.fromJson(param);
					if (root.optInt("type") == adsManagerType) {
						// Manager mode returns here, so nativeAd stays null and startProcess has
						// nothing to load; loading starts inside loadAdsManager.
						return loadAdsManager();
					}
				}
			}

			Class<?> nativeClass = Class.forName("com.facebook.ads.NativeAd");

			Constructor<?> constructor = nativeClass.getConstructor(Context.class, String.class);
			nativeAd = constructor.newInstance(ct, adId);

			// Uses NativeAdListener when it exists and falls back to AdListener, so the proxy
			// implements whichever interface setAdListener takes.
			Class<?> AdListenerClass = getListenerClass();

			InvocationHandler invocationHandler = new AdListenerHandler();

			Object proxy = Proxy.newProxyInstance(
					AdListenerClass.getClassLoader(),
					new Class[] { AdListenerClass },
					invocationHandler
			);

			Method setAdListener = nativeAd.getClass().getMethod("setAdListener", AdListenerClass);
			setAdListener.invoke(nativeAd, proxy);

			return true;
		} catch (ClassNotFoundException | ClassCastException | IllegalAccessException
            | InstantiationException | InvocationTargetException
            | IllegalArgumentException | NoSuchMethodException e) {
			errorProcess(e);
			LogUtils.w("not found AudienceNetwork classes.");
			return false;
		}
	}

	/**
	 * Picks a type from the height returned by DisplayUtils.getDip: up to 100 gives HEIGHT_100,
	 * 101 to 120 HEIGHT_120, 121 to 300 HEIGHT_300, 301 to 400 HEIGHT_400, and above 400 it falls
	 * back to HEIGHT_100; e.g. 150 picks HEIGHT_300.
	 */
	private Enum getViewType(int layoutHeight) {
        final int displayHeight = DisplayUtils.getDip(ct.getResources(), layoutHeight);
		String typeString = "HEIGHT_100";
		if (displayHeight > 100) {
            if (displayHeight <= 120) {
				typeString = "HEIGHT_120";
			} else if (displayHeight <= 300) {
				typeString = "HEIGHT_300";
			} else if (displayHeight <= 400) {
				typeString = "HEIGHT_400";
			}
		}
        // Resizes layout as a side effect, using the unconverted layoutHeight.
        resizeLayout(layoutHeight);
        return ClassUtils.getEnum(nativeAdViewTypeClassName, typeString);
	}

	@Override
	public boolean checkOSVersion() {
		return true;
	}

    private boolean loadAdsManager() {
        final JSONObject root = JsonUtils.fromJson(param);
        // ext.count sets how many ads the manager requests; a missing ext object or a missing
        // count key both give 0.
        final int adsCount = root.optJSONObject(extKey) != null ? root.optJSONObject(extKey).optInt("count") : 0;
        try {
            final Class<?> adsManagerClass = Class.forName(adsManagerClassName);

            Constructor<?> constructor = adsManagerClass.getConstructor(Context.class, String.class, int.class);
            adsManager = constructor.newInstance(ct, adId, adsCount);

            final Class<?> listenerClass = Class.forName(adsManagerClassName + "$Listener");

            final InvocationHandler invocationHandler = new AudienceNetworkNativeMediation.NativeAdsManagerListener();

            final Object proxy = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[] { listenerClass },
                    invocationHandler
            );

            final Method setListener = adsManager.getClass().getMethod("setListener", listenerClass);
            setListener.invoke(adsManager, proxy);

            // Loading starts here rather than in startProcess, passing the set that
            // ClassUtils.getEnumSet builds from the MediaCacheFlag enum.
            Method loadAds = adsManager.getClass().getMethod("loadAds", EnumSet.class);
            EnumSet enumSet = ClassUtils.getEnumSet("com.facebook.ads.NativeAd$MediaCacheFlag");
            loadAds.invoke(adsManager, enumSet);
            return true;
        } catch (InstantiationException| IllegalAccessException|
                InvocationTargetException|ClassNotFoundException |
                NoSuchMethodException | NoClassDefFoundError e) {
            // Failures are only printed; loadProcess then returns false without calling
            // errorProcess.
            e.printStackTrace();
        }
        return false;
    }

    private void resizeLayout(int height) {
        // Takes the smaller of the slot width and the layout's current width, e.g. width 400 in a
        // 360-wide layout gives 360.
        final int parentWidth = layout.getWidth();
        int viewWidth = parentWidth;
        if (width < parentWidth) {
            viewWidth = width;
        }

        // Sets LinearLayout params on layout itself, with the height passed in used unchanged.
        layout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, height));
    }

    private Object[] getNativeAds() {
        try {
            // Asks the manager how many distinct ads it holds, then pulls that many with
            // nextNativeAd; any reflection failure returns an empty array instead.
            final int count = (int)adsManager.getClass().getMethod("getUniqueNativeAdCount").invoke(adsManager);
            Object[] nativeAds = new Object[count];
            for (int i = 0; i < count; i++) {
                Object ad = adsManager.getClass().getMethod("nextNativeAd").invoke(adsManager);
                nativeAds[i] = ad;
            }
            return nativeAds;
        }  catch (IllegalAccessException| InvocationTargetException| NoSuchMethodException e) {
            e.printStackTrace();
        }
        return new Object[0];
    }

    /**
     * Builds NativeAdViewAttributes from ext.attributes in param; class-loading or instantiation
     * errors are printed and yield null, while a missing method or a throwing constructor
     * propagates to the caller.
     */
    private Object createViewAttributes() throws NoSuchMethodException, InvocationTargetException {
        try {
            final JSONObject root = JsonUtils.fromJson(param);
            JSONObject jsonObject = root.optJSONObject(extKey).optJSONObject(attributesKey);
            Class<?> viewAttributesClass = Class.forName(nativeAdViewAttributesClassName);

			Constructor<?> constructor = viewAttributesClass.getConstructor(JSONObject.class);
			return constructor.newInstance(jsonObject);
        } catch (InstantiationException | IllegalAccessException| ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws only when neither listener interface can be loaded.
     */
    private static Class getListenerClass() throws ClassNotFoundException {
		try {
			return Class.forName("com.facebook.ads.NativeAdListener");
		} catch (ClassNotFoundException e) {
			LogUtils.w("Not found " + e.getMessage() + " class.");
			return Class.forName("com.facebook.ads.AdListener");
		}
	}

    private class AdListenerHandler implements InvocationHandler {
		private AudienceNetworkNativeMediation mediation = AudienceNetworkNativeMediation.this;

		@Override
		public Object invoke(Object proxy, Method method, Object[] arguments) {
			final String method_name = method.getName();
			LogUtils.d(String.format("%s called.", method_name));
			// Callbacks after errorProcess or finishProcess cleared nativeAd are dropped, and
			// onAdLoaded is forwarded only for this same ad object.
			if (mediation.nativeAd != null) {
				if (method_name.equals("onAdLoaded")) {
					final Object ad = (arguments.length > 0 ? arguments[0] : null);
					if (ad != null && ad.equals(nativeAd)) {
						mediation.listener.onReceiveAd(ad);
					}
				} else if (method_name.equals("onAdClicked")) {
					mediation.listener.onClickAd();
				} else if (method_name.equals("onError")) {
					// The AdError is the second argument of onError; details are logged when
					// readable, and failure is reported in every case.
					if (1 < arguments.length && arguments[1].getClass().getName().equals("com.facebook.ads.AdError")) {
						try {
							Class<?> adErrorClass = arguments[1].getClass();

							int code = (int) adErrorClass.getMethod("getErrorCode").invoke(arguments[1]);
							String message = (String) adErrorClass.getMethod("getErrorMessage").invoke(arguments[1]);

							LogUtils.d(String.format("Code:%s, Message:%s", code, message));
						} catch (InvocationTargetException | NoSuchMethodException
                            | IllegalAccessException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					mediation.listener.onFailedToReceiveAd();
				}
			}
			return null;
		}
	}

    /**
     * Listener for the manager: onAdsLoaded decides how the ads are shown, onAdError reports
     * failure, and any other method name does nothing.
     */
    private class NativeAdsManagerListener implements InvocationHandler {
        private AudienceNetworkNativeMediation mediation = AudienceNetworkNativeMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            if (mediation.adsManager != null) {
                final String method_name = method.getName();
                switch (method_name) {
                    case "onAdsLoaded":
                        try {
                            final Class<?> nativeAdViewClass = Class.forName(nativeAdScrollViewClassName);

                            final JSONObject root = JsonUtils.fromJson(mediation.param);
                            // ext.attributes picks the view path: without it the scroll view uses
                            // a fixed view type, and with it each ad is rendered through
                            // NativeAdViewProvider.
                            final JSONObject attributesObject = root.optJSONObject(extKey) != null ? root.optJSONObject(extKey).optJSONObject(attributesKey) : null;
                            // No attributes and usePartsResponse not true: a NativeAdScrollView is
                            // built from the manager with the type chosen for the slot height.
                            if (attributesObject == null && mediation.usePartsResponse != true) {
                                final Class<?> serializedNativeAdManagerClass = Class.forName(adsManagerClassName);
                                final Class<?> nativeAdViewTypeClass = Class.forName(nativeAdViewTypeClassName);

                                Constructor<?> constructor = nativeAdViewClass.getConstructor(Context.class, serializedNativeAdManagerClass, nativeAdViewTypeClass);
                                nativeView = constructor.newInstance(mediation.ct, adsManager, getViewType(mediation.height));
                                // onReceiveAd is called before the view is added to layout.
                                mediation.listener.onReceiveAd();

                                mediation.layout.addView((View) nativeView);
                            } else {
                                // With attributes but without usePartsResponse, the scroll view
                                // asks the provider proxy for each ad view, and onReceiveAd is
                                // left to the provider's createView.
                                if (mediation.usePartsResponse != true) {
                                    final Class<?> nativeAdViewProviderClass = Class.forName("com.facebook.ads.NativeAdScrollView$AdViewProvider");
                                    final Object provider = Proxy.newProxyInstance(
                                            nativeAdViewProviderClass.getClassLoader(),
                                            new Class[]{nativeAdViewProviderClass},
                                            new NativeAdViewProvider()
                                    );

                                    final Class<?> nativeAdsManagerClass = Class.forName(adsManagerClassName);

                                    Constructor<?> constructorWithProvider =
                                            nativeAdViewClass.getConstructor(Context.class, nativeAdsManagerClass,
                                                    nativeAdViewProviderClass);
                                    nativeView = constructorWithProvider.newInstance(mediation.ct, adsManager, provider);
                                    mediation.layout.addView((View) nativeView);
                                } else {
                                    // When usePartsResponse is true, no view is made and the
                                    // listener receives the array of ad objects to lay out itself.
                                    mediation.listener.onReceiveAd(getNativeAds());
                                }
                            }
                        } catch (InstantiationException | IllegalAccessException |
                                InvocationTargetException | ClassNotFoundException | NoSuchMethodException e) {
                            // Any reflection failure on this path is reported as a failed load.
                            e.printStackTrace();
                            mediation.listener.onFailedToReceiveAd();
                        }
                        break;
                    case "onAdError":
                        // In this interface the AdError is the first argument, unlike the second
                        // argument of the single-ad onError.
                        if (0 < arguments.length && arguments[0].getClass().getName().equals("com.facebook.ads.AdError")) {
                            try {
                                Class<?> adErrorClass = arguments[0].getClass();

                                int code = (int) adErrorClass.getMethod("getErrorCode").invoke(arguments[0]);
                                String message = (String) adErrorClass.getMethod("getErrorMessage").invoke(arguments[0]);

                                LogUtils.d(String.format("Code:%s, Message:%s", code, message));
                            } catch (InvocationTargetException | NoSuchMethodException
                                    | IllegalAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        mediation.listener.onFailedToReceiveAd();
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Serves the scroll view's provider calls: createView renders one ad into a new NativeAdView
     * and returns it, destroyView unregisters that ad, and calls without arguments are logged and
     * return null.
     */
    private class NativeAdViewProvider implements InvocationHandler {
        private AudienceNetworkNativeMediation mediation = AudienceNetworkNativeMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            if (arguments != null && arguments.length > 0) {
                try {
                    final Object nativeAd = arguments[0];
                    final String method_name = method.getName();

                    switch (method_name) {
                        case "createView": {
                            // onReceiveAd fires every time the scroll view calls createView, not
                            // once per load.
                            mediation.listener.onReceiveAd();
                            final Class<?> nativeAdViewClass = Class.forName(nativeAdViewClassName);
                            Constructor<?> nativeAdViewConstructor = nativeAdViewClass.getConstructor();
                            Object nativeAdView = nativeAdViewConstructor.newInstance();

                            //Create a NativeAdView and render the ad into this view
                            final Class<?> serializedNativeAdClass = Class.forName("com.facebook.ads.NativeAd");
                            final Class<?> nativeAdViewTypeClass = Class.forName(nativeAdViewTypeClassName);
                            final Class<?> nativeAdViewAttributesClass = Class.forName(nativeAdViewAttributesClassName);

                            Method render = nativeAdView.getClass().getMethod("render",
                                    Context.class, serializedNativeAdClass, nativeAdViewTypeClass, nativeAdViewAttributesClass);

                            // getViewType also resizes layout each time a view is created.
                            Object nativeViewType = getViewType(mediation.height);
                            // Attributes are read again from ext.attributes in param for each
                            // view.
                            Object viewAttributes = createViewAttributes();

                            // The view that render returns becomes the provider's result; if any
                            // step throws, the catch below leaves null as the result.
                            return render.invoke(nativeAdView, mediation.ct, nativeAd, nativeViewType, viewAttributes);
                        }
                        case "destroyView":
                            Method unregisterView = nativeAd.getClass().getMethod("unregisterView");
                            unregisterView.invoke(nativeAd);
                            break;
                    }
                } catch (InstantiationException|IllegalAccessException|InvocationTargetException|ClassNotFoundException | NoSuchMethodException e) {
                }
            } else {
                LogUtils.w("not enough arguments.");
            }
            return null;
        }
    }

	@Override
	public void startProcess() {
		try {
			// Only single-ad mode loads here; in manager mode nativeAd is null and loading already
			// began in loadAdsManager.
			if (nativeAd != null) {
				Method load = nativeAd.getClass().getMethod("loadAd");
				load.invoke(nativeAd);
			}
		} catch (IllegalAccessException|IllegalArgumentException
                |NoSuchMethodException|InvocationTargetException e) {
            errorProcess(e);
        }
	}

	@Override
	public void stopProcess() {
	}

	@Override
	public void errorProcess(Exception e) {
		super.errorProcess(e);
		nativeAd = null;
	}

	@Override
	public void finishProcess() {
		try {
			if (nativeAd != null) {
				Method destroy = nativeAd.getClass().getMethod("destroy");
				destroy.invoke(nativeAd);
			}
		} catch (IllegalAccessException|InvocationTargetException
                |IllegalArgumentException|NoSuchMethodException e) {
			errorProcess(e);
		}
        // Removes the manager-mode view from layout; clearing adsManager below makes its proxy
        // listener ignore any later callbacks.
        if (nativeView != null) {
            layout.removeView((View)nativeView);
            nativeView = null;
        }
		nativeAd = null;
        adsManager = null;
	}
}
