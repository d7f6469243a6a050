/*
 * Shows a 320x180 banner from a reflectively loaded ad SDK inside the host layout and relays its
 * events to the mediation listener. loadProcess configures and initializes the SDK, then calls
 * setUpAd at once or, on the first load of this class, after 3000 ms. setUpAd sizes the ad against
 * the client width and height, creates it, attaches a proxy listener and starts loading. The load
 * callback wraps the ad view in a centered container added to layout, and onReceiveAd fires only
 * after both setUpAd and that callback have finished, tracked by two flags. finishProcess detaches
 * the views and drops the references.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.utils.ClassUtils;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.NumberUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

/** イベント別プロセス クラス */
public class FiveMediation extends ADGNativeInterfaceChild {

    /**
     * The banner object; it is cast to View when added to and removed from adContainer, so the SDK
     * class must be a View subclass.
     */
    private Object fiveAd;
    /** 5 mediationのバナー広告を格納するためのViewgroup */
    private RelativeLayout adContainer;
    /** 広告のロード完了フラグ */
    private boolean isLoadComplete;
    /** 広告のロード要求済みフラグ */
    private boolean isLoadRequested;
    /** ディレイの実行フラグ */
    private static boolean delayScheduled = false;

    /**
     * FiveAdConfigをリフレクションでチェックするメソッドの存在を調べる
     * 存在しなければ、従来通りのSDKの初期化処理を行う
     */
    private static boolean hasIsInitializedMethod() {
        try {
            // True exactly when the method exists, since getMethod throws instead of returning
            // null.
            Method m = Class.forName("com.elvovia.ad.FiveAd").getMethod("isInitialized");
            return (m != null);
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * ロード処理
     */
    private void setUpAd() {
        // The inherited width and height are saved first because the local width declared below
        // shadows the field.
        int clientWidth = width;
        int clientHeight = height;

        // 320*180サイズの広告を使用する
        final int adWidth = 320;
        final int adHeight = 180;

        // The width passed to the SDK comes from NumberUtils.getWidth given the fixed 320x180 size
        // and the client size; no height is passed to the constructor.
        int width = NumberUtils.getWidth(adWidth, adHeight, clientWidth, clientHeight);

        try {
            fiveAd = Class.forName("com.elvovia.ad.FiveAdW320H180")
                    .getConstructor(Context.class, String.class, int.class)
                    .newInstance(ct, adId, width);

            // The listener is attached before loadAd so that callbacks triggered by the load reach
            // the handler.
            Class lis = Class.forName("com.elvovia.ad.FiveAdListener");
            Method m = fiveAd.getClass().getMethod("setListener", new Class[]{lis});
            Object proxy =
                    Proxy.newProxyInstance(
                            lis.getClassLoader(), new Class[]{lis}, new FiveAdListenerHandler());

            m.invoke(fiveAd, proxy);

            Class.forName("com.elvovia.ad.FiveAdW320H180")
                    .getMethod("loadAd")
                    .invoke(fiveAd);

            // Set only after loadAd returns: if onFiveAdLoad already ran inside loadAd,
            // isLoadComplete is true and this call sends onReceiveAd; otherwise the later callback
            // sends it.
            isLoadRequested = true;
            notifyReceiveIfReady();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException | NoClassDefFoundError e) {
            // NoClassDefFoundError is caught as well, so SDK classes that are present but fail to
            // link also end in onFailedToReceiveAd.
            e.printStackTrace();
            listener.onFailedToReceiveAd();
            LogUtils.w("not found five classes.");
        }
    }

    /**
     * 広告の読み込み準備完了時の処理
     */
    private void notifyReceiveIfReady() {
        // Whichever of setUpAd and the LOADED callback finishes second sends the notification;
        // e.g. setUpAd first sets isLoadRequested with isLoadComplete still false, so nothing
        // fires until the callback sets the second flag and calls this.
        if (isLoadRequested && isLoadComplete) {
            listener.onReceiveAd();
        }
    }

    @Override
	public boolean checkOSVersion(){
		return true;
	}

	
	@Override
	public void finishProcess() {
		// Undoes the load callback in reverse: container out of layout, ad out of container, then
		// both references cleared; each step is guarded because the load may never have completed.
		if ((layout != null) && (adContainer != null)) {
			layout.removeView(adContainer);
		}
		if ((adContainer != null) && (fiveAd != null)) {
			adContainer.removeView((View) fiveAd);
		}
		if (adContainer != null) {
			adContainer = null;
		}
		if (fiveAd != null) {
			fiveAd = null;
		}
	}
	

	@Override
	public boolean loadProcess() {
		// プロセススタート
		try {
			// optString yields an empty string when appid is absent, and the config is still built
			// with it.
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
            // it is not initialized or cannot say, avoiding a second initialization in the same
            // process.
            LogUtils.d(String.format("isExistIsInitializedMethod = %b", hasIsInitializedMethod()));
            // プロセスで二重に初期化されないように判定する
            if (hasIsInitializedMethod() ?
                    (Boolean) Class.forName("com.elvovia.ad.FiveAd").getMethod("isInitialized").invoke(null) : false) {
                LogUtils.d("FiveAdConfig has been initialized.");
            } else {
                Class.forName("com.elvovia.ad.FiveAd").getMethod("initialize", new Class[]{
                        Context.class, config.getClass()}).invoke(null, ct, config);
            }

            // This local fiveAd is the SDK singleton and shadows the field; the field is only
            // assigned the banner in setUpAd.
            Object fiveAd = Class.forName("com.elvovia.ad.FiveAd").getMethod("getSingleton").invoke(null);
            Class.forName("com.elvovia.ad.FiveAd").getMethod("enableLoading", new Class[]{boolean.class})
                    .invoke(fiveAd, true);

			// delayScheduled is static, so only the first loadProcess of this class waits 3000 ms;
			// Handler() binds to the calling thread's Looper, so this must run on a thread with
			// one, and setUpAd later runs there.
			if (delayScheduled) {
				// 既にディレイを設定している場合は、直ぐにロード処理を実行
				setUpAd();
			} else {
				// 初回起動時のみ、3秒間のdelayを設ける
				delayScheduled = true;
				final FiveMediation mediation = this;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						mediation.setUpAd();
					}
				}, 3000);
			}
			// true only means loading was started; the result arrives later through the listener.
			return true;
		} catch (ClassNotFoundException e) {
			// Each failure prints its trace and falls through to return false without notifying
			// the listener.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return false;
	}
	

	/**
	 * Nothing to do here: the banner becomes visible when the load callback adds it to layout.
	 */
	@Override
	public void startProcess() {
		// プロセスをスタートする処理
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
         * Captures the outer instance so callbacks read its current fiveAd, layout and flags.
         */
        private FiveMediation mediation = FiveMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            try {
                LogUtils.d(String.format("%s called.", method.getName()));

                if (method.getName().equals("onFiveAdLoad")) {
                    // State is read from the current fiveAd field; after finishProcess that field
                    // is null, and the NullPointerException from invoking on it is caught below.
                    String state = Class.forName("com.elvovia.ad.FiveAdW320H180")
                            .getMethod("getState")
                            .invoke(mediation.fiveAd)
                            .toString();
                    if ("LOADED".equals(state)) {
                        // A new container is created on each LOADED callback and added to layout;
                        // finishProcess removes the one currently held in adContainer.
                        mediation.adContainer = new RelativeLayout(mediation.ct);
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mediation.adContainer.addView((View)mediation.fiveAd, params);
                        mediation.layout.addView(mediation.adContainer);

                        // Marks completion, then fires onReceiveAd only if setUpAd has already set
                        // isLoadRequested.
                        mediation.isLoadComplete = true;
                        mediation.notifyReceiveIfReady();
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

                if (method.getName().equals("onFiveAdClick")) {
                    mediation.listener.onClickAd();
                }

                // Click, view-through and replay map one-to-one onto listener calls; other
                // callback names are only logged.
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
