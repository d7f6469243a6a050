/*
 * Bridges an interstitial ad SDK, reached only through reflection, into the listener callbacks of
 * ADGNativeInterfaceChild. loadProcess reads appid from the JSON param, builds a config with the
 * test flag, initializes the SDK unless it reports it already is, enables loading, and then calls
 * setUpInterstitial either at once or, for the first load of this class, after 3000 ms.
 * setUpInterstitial creates and loads the interstitial and attaches a dynamic proxy listener that
 * turns SDK events into listener calls. startProcess shows the ad if the object exists, otherwise
 * it records showRequested so the load callback can show it later.
 */
package com.socdm.d.adgeneration.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.socdm.d.adgeneration.utils.ClassUtils;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

/** イベント別プロセス クラス */
public class FiveInterstitialMediation extends ADGNativeInterfaceChild {

	/** インタースティシャル広告 */
	private Object interstitial;
	/** ディレイの実行フラグ */
	private static boolean delayScheduled = false;
	/** インタースティシャル広告表示のリクエストフラグ */
	private boolean showRequested = false;

	/**
	 * インタースティシャルを使用するフラグをtrueにして作成
	 */
	public FiveInterstitialMediation() {
		isOriginInterstitial = true;
	}


	/**
	 * FiveAdConfigをリフレクションでチェックするメソッドの存在を調べる
	 * 存在しなければ、従来通りのSDKの初期化処理を行う
	 */
	private static boolean hasIsInitializedMethod() {
		try {
			// getMethod throws rather than returning null, so this is true exactly when the class
			// exists and has a public isInitialized; otherwise loadProcess always calls
			// initialize.
			Method m = Class.forName("com.elvovia.ad.FiveAd").getMethod("isInitialized");
			return (m != null);
		} catch (NoSuchMethodException | ClassNotFoundException | IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * インタースティシャル広告をセットアップする
	 */
	private void setUpInterstitial() {
		try {
			// The interstitial is assigned before loading, so from here on startProcess treats it
			// as present even if the load has not finished.
			interstitial = Class.forName("com.elvovia.ad.FiveAdInterstitial")
				.getConstructor(Activity.class, String.class)
				.newInstance(ct, adId);

			Class.forName("com.elvovia.ad.FiveAdInterstitial")
				.getMethod("loadAd")
				.invoke(interstitial);

			// The listener interface is only known at run time, so a Proxy backed by
			// FiveAdListenerHandler implements it and dispatches each callback by method name.
			Class lis = Class.forName("com.elvovia.ad.FiveAdListener");
			Method m = interstitial.getClass().getMethod("setListener", new Class[]{lis});
			Object proxy = Proxy.newProxyInstance(
				lis.getClassLoader(), new Class[]{lis}, new FiveAdListenerHandler());
			m.invoke(interstitial, proxy);
		} catch (NoSuchMethodException e) {
			// Every reflective failure is handled identically and reported as a failed receive.
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			listener.onFailedToReceiveAd();
		} catch (ClassNotFoundException e) {
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			listener.onFailedToReceiveAd();
		} catch (InstantiationException e) {
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			listener.onFailedToReceiveAd();
		} catch (IllegalAccessException e) {
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			listener.onFailedToReceiveAd();
		} catch (InvocationTargetException e) {
			LogUtils.w("not found five classes.");
			e.printStackTrace();
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public boolean checkOSVersion() {
		return true;
	}

	
	@Override
	public void finishProcess() {
		// プロセス終了
		showRequested = false;
		// A late SDK callback then calls getState on a null target, and the resulting
		// NullPointerException is caught in the handler.
		interstitial = null;
	}
	

	@Override
	public boolean loadProcess() {
		// プロセススタート
		try {
			final String appid = JsonUtils.fromJson(param).optString("appid");

			Object config = Class.forName("com.elvovia.ad.FiveAdConfig")
				.getConstructor(new Class[]{String.class})
				.newInstance(appid);

			// The formats field receives an EnumSet of five format constants looked up by name
			// through ClassUtils.getEnum.
			config.getClass().getField("formats")
				.set(config,
					EnumSet.of(
						ClassUtils.getEnum("com.elvovia.ad.FiveAdFormat", "W320_H180"),
						ClassUtils.getEnum("com.elvovia.ad.FiveAdFormat", "INTERSTITIAL_LANDSCAPE"),
						ClassUtils.getEnum("com.elvovia.ad.FiveAdFormat", "INTERSTITIAL_PORTRAIT"),
						ClassUtils.getEnum("com.elvovia.ad.FiveAdFormat", "CUSTOM_LAYOUT"),
						ClassUtils.getEnum("com.elvovia.ad.FiveAdFormat", "VIDEO_REWARD")
					));

			// テストモード設定(テストモードをOFFにすることで商用広告が取れるようになります)
			config.getClass().getField("isTest").set(config, enableTestMode);

			// isInitialized is only queried when it exists, so initialize runs when the SDK says
			// it is not initialized or cannot say; this keeps a later load in the same process
			// from initializing twice.
			LogUtils.d(String.format("isExistIsInitializedMethod = %b", hasIsInitializedMethod()));
			// プロセスで二重に初期化されないように判定する
			if (hasIsInitializedMethod() ?
				(Boolean) Class.forName("com.elvovia.ad.FiveAd").getMethod("isInitialized").invoke(null) : false) {
				LogUtils.d("FiveAdConfig has been initialized.");
			} else {
				Class.forName("com.elvovia.ad.FiveAd").getMethod("initialize", new Class[]{
					Context.class, config.getClass()}).invoke(null, ct, config);
			}

			// getSingleton returns the shared SDK instance, and enableLoading(true) is applied on
			// every load, not just the first.
			Object unityAd = Class.forName("com.elvovia.ad.FiveAd").getMethod("getSingleton").invoke(null);
			Class.forName("com.elvovia.ad.FiveAd").getMethod("enableLoading", new Class[]{boolean.class})
				.invoke(unityAd, true);

			// delayScheduled is static, so only the first loadProcess of this class waits 3000 ms
			// and any later instance sets up at once; Handler() binds to the calling thread's
			// Looper, so this must run on a thread with one, and the delayed setup runs there.
			if (delayScheduled) {
				// 既にディレイを設定している場合は、直ぐにロード処理を実行
				setUpInterstitial();
			} else {
				// 初回起動時のみ、3秒間のdelayを設ける
				delayScheduled = true;
				final FiveInterstitialMediation mediation = this;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						mediation.setUpInterstitial();
					}
				}, 3000);
			}

			// true only means loading was started; the result arrives later through the listener.
			return true;
		} catch (NoSuchMethodException | ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchFieldException | IllegalArgumentException e) {
			// Failures before the setup step are reported by returning false, not through the
			// listener.
			e.printStackTrace();
			return false;
		}
	}
	

	@Override
	public void startProcess() {
		// interstitial is null during the first 3000 ms delay and after finishProcess; only then
		// is the show deferred.
		if (interstitial != null) {
			try {
				Class.forName("com.elvovia.ad.FiveAdInterstitial")
					.getMethod("show")
					.invoke(interstitial);

				// showRequested is cleared so a later LOADED callback does not show the ad again.
				listener.onShowInterstitial();
				showRequested = false;
			} catch (NoSuchMethodException e) {
				errorProcess(e);
				listener.onFailedToReceiveAd();
			} catch (ClassNotFoundException e) {
				errorProcess(e);
				listener.onFailedToReceiveAd();
			} catch (IllegalAccessException e) {
				errorProcess(e);
				listener.onFailedToReceiveAd();
			} catch (InvocationTargetException e) {
				errorProcess(e);
				listener.onFailedToReceiveAd();
			}
		} else {
			// The onFiveAdLoad handler calls startProcess again once the state is LOADED.
			showRequested = true;
		}
	}
	

	@Override
	public void stopProcess() {
		// プロセスをストップする処理
	}


	/**
	 * FiveAdListenerのイベントを扱うクラス
	 */
	private class FiveAdListenerHandler implements InvocationHandler {

		/**
		 * Captures the outer instance so callbacks read its current interstitial and
		 * showRequested.
		 */
		private FiveInterstitialMediation mediation = FiveInterstitialMediation.this;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

			try {
				LogUtils.d(String.format("%s called.", method.getName()));

				// Only the LOADED and ERROR states lead to listener calls; any other state at load
				// is ignored.
				if (method.getName().equals("onFiveAdLoad")) {
					String state = Class.forName("com.elvovia.ad.FiveAdInterstitial")
						.getMethod("getState")
						.invoke(mediation.interstitial)
						.toString();
					if ("LOADED".equals(state)) {
						mediation.listener.onReceiveAd();
						if (mediation.showRequested) {
							mediation.startProcess();
						}
					} else if ("ERROR".equals(state)) {
						mediation.listener.onFailedToReceiveAd();
					}
				}

				if (method.getName().equals("onFiveAdError")) {
					// The error code is read from the second argument, so it is logged only when
					// at least two arguments arrive.
					if (args != null && 1 < args.length) {
						LogUtils.d(String.format("ErrorCode : %s", args[1].toString()));
					}
					mediation.listener.onFailedToReceiveAd();
				}

				// Click, close, view-through and replay map one-to-one onto listener calls; other
				// callback names are only logged.
				if (method.getName().equals("onFiveAdClick")) {
					mediation.listener.onClickAd();
				}

				if (method.getName().equals("onFiveAdClose")) {
					mediation.listener.onCloseInterstitial();
				}

				if (method.getName().equals("onFiveAdViewThrough")) {
					mediation.listener.onCompleteMovieAd();
				}

				if (method.getName().equals("onFiveAdReplay")) {
					mediation.listener.onReplayMovieAd();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// null is returned for every intercepted method, matching listener methods that return
			// void.
			return null;
		}
	}
}
