/*
 * Loads a native banner ad through reflection on com.facebook.ads classes and passes the loaded ad
 * object itself to the listener instead of adding a view. loadProcess builds the NativeBannerAd
 * and attaches a proxy NativeAdListener, startProcess calls loadAd on it, and finishProcess calls
 * destroy. The nativeBannerAd field is shared with the proxy handler, which ignores callbacks once
 * errorProcess or finishProcess has set the field to null.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;

import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AudienceNetworkNativeBannerMediation extends ADGNativeInterfaceChild {

	/**
	 * Held as Object because its class is only known at runtime; null means nothing is loaded,
	 * loading failed or the ad was torn down.
	 */
	private Object nativeBannerAd;

	@Override
	public boolean loadProcess() {
		try{
			AudienceNetworkHelper.initialize(ct, enableTestMode);

			Class<?> nativeClass = Class.forName("com.facebook.ads.NativeBannerAd");

			Constructor<?> nativeConstructor = nativeClass.getConstructor(Context.class, String.class);
			nativeBannerAd = nativeConstructor.newInstance(ct, adId);

			Class<?> AdListenerClass = Class.forName("com.facebook.ads.NativeAdListener");

			InvocationHandler adListenerInvocationHandler = new AdListenerHandler();

			Object proxy = Proxy.newProxyInstance(
					AdListenerClass.getClassLoader(),
					new Class[] { AdListenerClass },
					adListenerInvocationHandler
			);

			Method setAdListener = nativeBannerAd.getClass().getMethod("setAdListener", AdListenerClass);
			setAdListener.invoke(nativeBannerAd, proxy);

			// Success here means only that the listener is attached; the request itself starts in
			// startProcess.
			return true;
		} catch (ClassNotFoundException | ClassCastException | IllegalAccessException
            | InstantiationException | InvocationTargetException | IllegalArgumentException
            | NoSuchMethodException e) {
			errorProcess(e);
			LogUtils.w("not found AudienceNetwork classes.");
			return false;
		}
	}

	@Override
	public void startProcess() {
		try {
			// Skipped when loadProcess failed or the ad was already finished.
			if (nativeBannerAd != null) {
				Method load = nativeBannerAd.getClass().getMethod("loadAd");
				load.invoke(nativeBannerAd);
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
		nativeBannerAd = null;
	}

	@Override
	public void finishProcess() {
		try {
			if (nativeBannerAd != null) {
				Method destroy = nativeBannerAd.getClass().getMethod("destroy");
				destroy.invoke(nativeBannerAd);
			}
		} catch (IllegalAccessException | InvocationTargetException
            | IllegalArgumentException | NoSuchMethodException e) {
			// A failing destroy is handled by errorProcess like a load failure, and the field is
			// cleared on the next line in every case.
			errorProcess(e);
		}
		nativeBannerAd = null;
	}

	private class AdListenerHandler implements InvocationHandler {
		private AudienceNetworkNativeBannerMediation mediation = AudienceNetworkNativeBannerMediation.this;

		@Override
		public Object invoke(Object proxy, Method method, Object[] arguments) {
			final String method_name = method.getName();
			LogUtils.d(String.format("%s called.", method_name));

			if (mediation.nativeBannerAd != null) {
				if (method_name.equals("onAdLoaded")) {
					// onAdLoaded is forwarded only when its argument is this same ad object, so
					// callbacks for any other ad instance are dropped.
					final Object ad = (arguments.length > 0 ? arguments[0] : null);
					if (ad != null && ad.equals(nativeBannerAd)) {
						mediation.listener.onReceiveAd(ad);
					}
				} else if (method_name.equals("onAdClicked")) {
					mediation.listener.onClickAd();
				} else if (method_name.equals("onError")) {
					// The AdError is the second callback argument; its details are only logged,
					// and failure is reported even when they cannot be read.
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
}
