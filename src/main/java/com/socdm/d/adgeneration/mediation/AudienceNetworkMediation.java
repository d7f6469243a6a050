/*
 * Loads a banner ad through the com.facebook.ads classes, reaching them only by reflection so the
 * code runs whether or not that library is present at runtime. loadProcess initializes the helper,
 * picks a size from the slot height, builds the AdView, attaches a dynamic-proxy listener and adds
 * the view to layout. startProcess then calls loadAd on that view. The proxy forwards load, error
 * and click callbacks to the shared listener only while adView is non-null. errorProcess and
 * finishProcess both clear adView, so callbacks that arrive later are dropped.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkMediation extends ADGNativeInterfaceChild {

	private View adView;

	@Override
	public boolean loadProcess() {
		try {
			AudienceNetworkHelper.initialize(ct, enableTestMode);

			final float density = ct.getResources().getDisplayMetrics().density;
			// height is in pixels; dividing it by the screen density gives the slot height in dp,
			// e.g. 300 px at density 2.0 gives 150.
			final float display_height = (float) height / density;

			// Decide to use which size
			Object adsizes = null;
		    // Scans the local enum and matches constants by name: under 89 picks BANNER_HEIGHT_50,
		    // 89 up to 249 picks BANNER_HEIGHT_90, and 249 or more picks RECTANGLE_HEIGHT_250, so
		    // the 150 from the example picks BANNER_HEIGHT_90.
		    final AdSize[] sizes = AdSize.values();
		    for (int i = 0, l = sizes.length; i < l; i++) {
			    final AdSize size = sizes[i];
		        if (((display_height < 89) && size.toString().equals("BANNER_HEIGHT_50")) ||
		            ((display_height >= 89) && (display_height < 249) && size.toString().equals("BANNER_HEIGHT_90")) ||
			    ((display_height >= 249) && size.toString().equals("RECTANGLE_HEIGHT_250"))) {
			    	Class<?> adSizeClass = Class.forName("com.facebook.ads.AdSize");
					Constructor<?> constructor = adSizeClass.getConstructor(int.class, int.class);
					// The chosen constant's width, including -1, and its height are passed to the
					// library's AdSize(int, int) constructor.
					adsizes = constructor.newInstance(size.getWidth(), size.getHeight());
			        break;
		        }
		    }

		    // Stays null only if none of the three names matches, and then the load fails without
		    // creating a view.
		    if (adsizes == null) {
		    	return false;
		    }

			Class<?> adViewClass = Class.forName("com.facebook.ads.AdView");

			// The constructor is looked up with the runtime class of the created size object, so
			// it must match the AdView signature exactly.
			Constructor<?> constructor = adViewClass.getConstructor(Context.class, String.class, adsizes.getClass());
			adView = (View) constructor.newInstance(ct, adId, adsizes);

			Class<?> AdListenerClass = Class.forName("com.facebook.ads.AdListener");

			InvocationHandler invocationHandler = new AudienceNetworkHandler();

			// The listener interface is only known at runtime, so a proxy implementing it sends
			// every callback to AudienceNetworkHandler.
			Object proxy = Proxy.newProxyInstance(
					AdListenerClass.getClassLoader(),
					new Class[] { AdListenerClass },
					invocationHandler
			);

			Method setAdListener = adView.getClass().getMethod("setAdListener", AdListenerClass);
			setAdListener.invoke(adView, proxy);

			// The view fills the slot at width and height in pixels, not at the dp value used to
			// choose the size.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
			layout.addView(adView, param);
			return true;
		} catch (ClassNotFoundException | ClassCastException | InstantiationException
            | IllegalAccessException | IllegalArgumentException | InvocationTargetException
            | NoSuchMethodException e) {
			// errorProcess also clears adView, so a half-built view is neither loaded nor
			// destroyed later.
			errorProcess(e);
			LogUtils.w("not found AudienceNetwork classes.");
		}
		return false;
	}

	@Override
	public boolean checkOSVersion() {
		return true;
	}

	/**
	 * Dispatches AdListener callbacks by method name and returns null for every call, which the
	 * proxy accepts for methods declared void.
	 */
	private class AudienceNetworkHandler implements InvocationHandler {
		private AudienceNetworkMediation mediation = AudienceNetworkMediation.this;

		@Override
		public Object invoke(Object proxy, Method method, Object[] arguments) {
			final String method_name = method.getName();

			// Callbacks that arrive after errorProcess or finishProcess has cleared adView are
			// ignored.
			if (mediation.adView != null) {
				LogUtils.d(String.format("%s called.", method_name));
				if (method_name.equals("onAdLoaded")) {
					mediation.listener.onReceiveAd();
				} else if (method_name.equals("onError")) {

					// Trace error
					if (1 < arguments.length && arguments[1].getClass().getName().equals("com.facebook.ads.AdError")) {
						try {
							Class<?> adErrorClass = arguments[1].getClass();

							int code = (int) adErrorClass.getMethod("getErrorCode").invoke(arguments[1]);
							String message = (String) adErrorClass.getMethod("getErrorMessage").invoke(arguments[1]);

							LogUtils.d(String.format("Code:%s, Message:%s", code, message));
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}

					// Failure is reported whether or not the error details could be read.
					mediation.listener.onFailedToReceiveAd();
				} else if (method_name.equals("onAdClicked")) {
					mediation.listener.onClickAd();
				}
			}
			return null;
		}
	}

	@Override
	public void startProcess() {
		try {
			// Does nothing when loadProcess failed or the mediation was already finished or
			// errored.
			if (adView != null) {
				Method load = adView.getClass().getMethod("loadAd");
				load.invoke(adView);
			}
		} catch (IllegalAccessException | IllegalArgumentException
            | NoSuchMethodException | InvocationTargetException e) {
			errorProcess(e);
		}
	}

	@Override
	public void stopProcess() {
	}

	@Override
	public void errorProcess(Exception e) {
		super.errorProcess(e);
		adView = null;
	}

	@Override
	public void finishProcess() {
		try {
			// If adView is already null, calling getClass on it throws NullPointerException, which
			// is caught below; either way adView ends up null.
			layout.removeView(adView);
			Method destroy = adView.getClass().getMethod("destroy");
			destroy.invoke(adView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		adView = null;
	}

	/**
	 * Local copy of size names, used only to choose a size by name and to supply the width and
	 * height passed to the library constructor.
	 */
	private enum AdSize {
		@Deprecated
		BANNER_320_50(320, 50),
		INTERSTITIAL(0, 0),
		BANNER_HEIGHT_50(-1, 50),
		BANNER_HEIGHT_90(-1, 90),
		RECTANGLE_HEIGHT_250(-1, 250);

		private final int width;
		private final int height;

		AdSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public final int getWidth() {
			return width;
		}

		public final int getHeight() {
			return height;
		}
	}
}
