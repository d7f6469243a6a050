/*
 * A full-screen translucent overlay that loads an interstitial ad into two web views, one for each
 * orientation, and shows the one that matches the current screen. load() checks the frame id and
 * network, then fetches an advertising id. Its callback runs init(), which builds the request URLs
 * and an AdInterstitialClient and starts the fetch. AdInterstitialClientOnFetchListener then moves
 * the status from LOADING to LOADED or FAILURE. show() adds the view to the window manager,
 * attaches the matching web view and sends the impression. The Status field gates every step:
 * client callbacks are ignored unless LOADING, and destroy() releases the client, the fetcher and
 * both web views only once. Link taps are sorted into close, MRAID and external-open cases.
 */
package net.belvevo.internal.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.exception.AdNetworkApiException;
import net.belvevo.exception.DisplaySizeTooSmallException;
import net.belvevo.exception.FrameIdNotFoundException;
import net.belvevo.exception.NetworkNotFoundException;
import net.belvevo.internal.common.Constants;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.interstitial.AdInterstitialClient.AdInterstitialResult;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.model.Size;
import net.belvevo.internal.mraid.MraidManager;
import net.belvevo.internal.network.builder.AdInfoURLBuilder;
import net.belvevo.internal.network.builder.AdInterstitialConfigURLBuilder;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdInterstitialListener;
import net.belvevo.util.BelvevoLog;

public class AdInterstitialView extends RelativeLayout {
	private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdInterstitialView.class);

	private enum Status {
		INIT,
		LOADING,
		LOADED,
		SHOW,
		FAILURE,
		DESTROY
	}

	private final String mFrameId;
	private Platform mPlatform = Platform.OTHER;
	private String mPlatformVersion = "";
	private String mBridgeVersion = "";
	/**
	 * Lifecycle: INIT until the client fetch starts, then LOADING, then LOADED or FAILURE, then
	 * SHOW, and finally DESTROY.
	 */
	private Status mStatus;
	private Exception mCauseException;
	private AdInterstitialWebView mPortraitWebView;
	private AdInterstitialWebView mLandscapeWebView;
	private AdInterstitialClient mClient;
	private AdInterstitialListener mListener;
	/**
	 * Points either at the ad's impression URL after a successful load or at the config's no-ad
	 * URL.
	 */
	private URL mImpressionUrl;
	private AdvertisingId mAdvertisingId;
	/**
	 * Display probability taken from the config; it starts at 1, and since Math.random() is below
	 * 1, show() is never cancelled before a config arrives.
	 */
	private double mCurrentDisplayRate;
	private AdvertisingIdFetcher mFetcher;
	private MraidManager mMraidManager;

	public AdInterstitialView(Context context,
	                          String frameId,
	                          AdInterstitialListener listener) {
		super(context);
		mFrameId = frameId;
		mListener = listener;
		setStatusInit();
		setCurrentDisplayRate(1d);
		setAdvertisingId(AdvertisingId.getEmpty());
		mFetcher = new AdvertisingIdFetcher();
		mMraidManager = new MraidManager();
	}

	/**
	 * Nulls become OTHER and empty strings. The values are only read in initClient(), so they must
	 * be set before the advertising id fetch completes.
	 */
	public void setPlatform(Platform platform, String platformVersion, String bridgeVersion) {
		if (platform == null) {
			mPlatform = Platform.OTHER;
		} else {
			mPlatform = platform;
		}

		if (platformVersion == null) {
			mPlatformVersion = "";
		} else {
			mPlatformVersion = platformVersion;
		}

		if (bridgeVersion == null) {
			mBridgeVersion = "";
		} else {
			mBridgeVersion = bridgeVersion;
		}
	}

	/**
	 * No status check here; the only validation is the frame id and network check, which reports
	 * to the listener itself.
	 */
	public void load() {
		if (!validateOnLoad()) {
			return;
		}
		mFetcher.fetch(getContext(), new AdvertisingIdFetcherCallback(this));
		mMraidManager.setCallback(new MraidManagerCallback());
	}

	private boolean validateOnLoad() {
		BELVEVO_LOG.d("validateOnLoad()");
		if (TextUtils.isEmpty(mFrameId)) {
			BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(FrameIdNotFoundException e)");
			mListener.onLoadFailure(new FrameIdNotFoundException());
			return false;
		}
		if (!SystemInfoUtil.isNetworkAvailable(getContext())) {
			BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(NetworkNotFoundException e)");
			mListener.onLoadFailure(new NetworkNotFoundException());
			return false;
		}
		return true;
	}

	/**
	 * Status becomes LOADING before the fetch starts, so the client callbacks pass their
	 * isLoading() guard.
	 */
	private void init() {
		if (!initClient()) {
			return;
		}
		initLayoutParams();
		initWebView();
		setStatusLoading();
		mClient.load();
	}

	/**
	 * On a URL build error the view enters FAILURE with the cause stored, so a later show()
	 * reports that cause and destroys the view.
	 */
	private boolean initClient() {
		try {
			URL configUrl = AdInterstitialConfigURLBuilder.build(mFrameId);
			URL infoUrl = AdInfoURLBuilder.build(getContext(),
					mFrameId,
					mAdvertisingId,
					false,
					mPlatform,
					mPlatformVersion,
					mBridgeVersion,
					Constants.SUPPORTED_API_FRAMEWORKS);
			mClient = new AdInterstitialClient(
					configUrl,
					infoUrl,
					new AdInterstitialClientOnFetchListener(this, mListener));
			return true;
		}  catch (MalformedURLException | UnsupportedEncodingException e) {
			setCauseException(new AdNetworkApiException(e));
			setStatusFailure();
			BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(Exception e)", e);
			mListener.onLoadFailure(new AdNetworkApiException(e));
			return false;
		}
	}

	private void initLayoutParams() {
		// Alpha 170 of 255 gives a black dim at about two-thirds opacity behind the ad.
		setBackgroundColor(Color.argb(170,0,0,0));
		setLayoutParams(
				new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT
				)
		);
	}

	private void initWebView() {

		WebViewClient webviewclient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the URL itself.
				if (url == null) {
					return false;
				}

				// The ad's close link closes and destroys the overlay instead of navigating.
				if (url.startsWith("zucksadclose://")) {
					dismissAndDestroy();
					return true;
				}

				// Returning true keeps the WebView from navigating to the command URL.
				if (mMraidManager.isMraidCommand(url)) {
					mMraidManager.executeMraidCommand(view, url);
					return true;
				}

				// Links flagged with belvevo_dncb=1 are not reported as taps.
				if (!url.contains("belvevo_dncb=1")) {
					BELVEVO_LOG.d("AdInterstitialListener#onTapAd()");
					mListener.onTapAd();
				}

				// The overlay is torn down before the activity starts. If no activity can handle
				// the URL, false lets the WebView try to load it in place.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (SystemInfoUtil.isIntentAvailable(view.getContext(), intent)) {
					dismissAndDestroy();
					view.getContext().startActivity(intent);
					return true;
				}
				BELVEVO_LOG.d("This intent is not available. URL=" + url);
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				BELVEVO_LOG.d("errorCode=" + errorCode);
				BELVEVO_LOG.d("description=" + description);
				BELVEVO_LOG.d("failingUrl=" + failingUrl);
			}
		};

		// Both orientations share one client and are loaded up front, so a rotation only swaps
		// which web view is attached.
		mPortraitWebView = new AdInterstitialWebView(getContext(), Configuration.ORIENTATION_PORTRAIT);
		mPortraitWebView.setWebViewClient(webviewclient);

		mLandscapeWebView = new AdInterstitialWebView(getContext(), Configuration.ORIENTATION_LANDSCAPE);
		mLandscapeWebView.setWebViewClient(webviewclient);
	}

	// 終了処理.
	public void dismissAndDestroy() {
		// dismiss() must run before destroy(), because destroy() sets DESTROY and dismiss()
		// returns false once in that state. onCloseAd therefore fires at most once, and only when
		// the view was really removed.
		boolean isDismissed = dismiss();
		destroy();

		if (isDismissed) {
			// NOTE: invoke close delegate method.
			BELVEVO_LOG.d("AdInterstitialListener#onCloseAd()");
			mListener.onCloseAd();
		}
	}

	/**
	 * On success the order is: attach to the window, attach the web view, enter SHOW, notify the
	 * listener, then send the impression.
	 */
	public void show() {
		if(!validateOnShow()) {
			return;
		}

		try {
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(this, getWindowManagerLayoutParams());
			showWebView();
			setStatusShow();
			BELVEVO_LOG.d("AdInterstitialListener#onShowAd()");
			mListener.onShowAd();
			sendImpression();
		} catch (WindowManager.BadTokenException e) {
			BELVEVO_LOG.d("The view context has already died.", e);
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(AdIllegalStateException e)");
			setStatusFailure();
			mListener.onShowFailure(new AdIllegalStateException(e));
			destroy();
		}
	}

	/**
	 * Network is checked first, so an ad stays LOADED when there is no connection. The
	 * display-rate draw comes last and is drawn again on every call, so a cancelled show() leaves
	 * the ad LOADED and a retry can succeed. FAILURE reports the stored cause and destroys the
	 * view, so the next call reports "destroyed".
	 */
	private boolean validateOnShow() {
		if(!SystemInfoUtil.isNetworkAvailable(getContext())) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(NetworkNotFoundException e)");
			mListener.onShowFailure(new NetworkNotFoundException());
			return false;
		} else if(isInit()) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(AdIllegalStateException e):init");
			mListener.onShowFailure(new AdIllegalStateException("The ad is not loaded. Please load again."));
			return false;
		} else if(isLoading()) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(AdIllegalStateException e):loading");
			mListener.onShowFailure(new AdIllegalStateException("The ad is loading."));
			return false;
		} else if(isFailure()) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(Exception e):failure", mCauseException);
			mListener.onShowFailure(mCauseException);
			destroy();
			return false;
		} else if(isDestroy()) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(AdIllegalStateException e):destroy");
			mListener.onShowFailure(new AdIllegalStateException("The ad is destroyed. Please load again."));
			return false;
		} else if(isShow()) {
			BELVEVO_LOG.d("AdInterstitialListener#onShowFailure(AdIllegalStateException e):show");
			mListener.onShowFailure(new AdIllegalStateException("The ad is showing now."));
			return false;
		} else if(!isDisplay()) {
			BELVEVO_LOG.d("AdInterstitialListener#onCancelDisplayRate()");
			mListener.onCancelDisplayRate();
			return false;
		}

		return true;
	}

	/**
	 * Worked example: with a rate of 0.25, a draw of 0.1 shows the ad and a draw of 0.6 cancels
	 * it.
	 */
	private boolean isDisplay() {
		// 以下どれかの場合は表示する.
		// ・現在の確率が設定された表示確率以下である
		// ・プラットフォームがAdmobである
		// NOTE: Admobのみ表示確率関係なく強制的に表示する
		return Math.random() <= mCurrentDisplayRate || mPlatform == Platform.ADMOB;
	}

	private WindowManager.LayoutParams getWindowManagerLayoutParams() {
		// Full-screen translucent window that never takes key focus; FLAG_NOT_TOUCH_MODAL passes
		// touches outside the window on to the windows behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT
		);
		params.gravity = Gravity.CENTER;
		return params;
	}

	private void showWebView() {
		// Keeps exactly one web view attached, so a configuration change can swap them without
		// doubling.
		removeAllViews();
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			addView(mPortraitWebView);
			mPortraitWebView.notifyExposure();
		} else {
			addView(mLandscapeWebView);
			mLandscapeWebView.notifyExposure();
		}
	}

	private void sendImpression() {
		mClient.sendImpression(mImpressionUrl);
	}

	/**
	 * Returns true only when this call removed the view from the window manager; if the view is
	 * already destroyed or was never attached, it returns false.
	 */
	private boolean dismiss() {
		if (isDestroy()) {
			return false;
		}
		if (getParent() == null || getWindowToken() == null) {
			BELVEVO_LOG.d("View not attached to window manager.");
			return false;
		}
		try {
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(this);
			return true;
		} catch(IllegalArgumentException e) {
			BELVEVO_LOG.d("View not attached to window manager.", e);
			return false;
		}
	}

	public void destroy() {
		// In INIT only a pending id fetch is cancelled; DESTROY does nothing, so calling it again is
		// harmless.
		if (isInit()) {
			mFetcher.onDestroy();
		}
		// Runs once from LOADING, LOADED, SHOW or FAILURE. mFetcher is nulled afterwards, so a
		// repeat call in DESTROY skips both branches.
		if (!isInit() && !isDestroy()) {
			setStatusDestroy();
			mFetcher.onDestroy();
			mFetcher = null;
			if (mClient != null) {
				mClient.destroy();
				mClient = null;
			}
			removeAllViews();
			// Both web views are created together in initWebView(), so checking the portrait one
			// covers the landscape one too.
			if (mPortraitWebView != null) {
				mPortraitWebView.destroyWebView();
				mPortraitWebView = null;
				mLandscapeWebView.destroyWebView();
				mLandscapeWebView = null;
			}
		}
	}

	public boolean isInit() {
		return mStatus == Status.INIT;
	}

	public boolean isLoading() {
		return mStatus == Status.LOADING;
	}

	public boolean isLoaded() {
		return mStatus == Status.LOADED;
	}

	public boolean isShow() {
		return mStatus == Status.SHOW;
	}

	private boolean isFailure() {
		return mStatus == Status.FAILURE;
	}

	private boolean isDestroy() {
		return mStatus == Status.DESTROY;
	}

	private void setStatusInit() {
		mStatus = Status.INIT;
	}

	private void setStatusLoading() {
		mStatus = Status.LOADING;
	}

	private void setStatusLoaded() {
		mStatus = Status.LOADED;
	}

	private void setStatusShow() {
		mStatus = Status.SHOW;
	}

	private void setStatusFailure() {
		mStatus = Status.FAILURE;
	}

	private void setStatusDestroy() {
		mStatus = Status.DESTROY;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-attaches the web view that matches the new orientation.
		showWebView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Hiding the window, for example when the app goes to the background, closes the ad for
		// good instead of pausing it.
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			dismissAndDestroy();
		}
	}

	private boolean isInvalidDisplaySize(AdInterstitialResult result) {
		boolean isInvalid = false;

		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		float density    = getContext().getResources().getDisplayMetrics().density;
		int   width      = 0;
		int   height     = 0;

		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			height = display.getHeight();
			width  = display.getWidth();
		} else {
			// In landscape the sides are swapped, so width is always the short side and height the
			// long side of the screen.
			height = display.getWidth();
			width  = display.getHeight();
		}

		Size portrait  = result.getConfig().portrait.size;
		Size landscape = result.getConfig().landscape.size;
		// Config sizes are scaled by density into pixels, and the landscape creative's width must
		// fit along the long side. Example: at density 2, a portrait size of 320x480 needs width ≥
		// 640 and height ≥ 960, and a landscape size of 480x320 needs height ≥ 960 and width ≥
		// 640.
		if (width  < portrait.width  * density ||
				height < portrait.height * density ||
				height < landscape.width * density ||
				width  < landscape.height * density) {
			isInvalid = true;
		}

		return isInvalid;
	}

	private void loadWebView(AdInterstitialResult result) {
		mPortraitWebView.clearWebView();
		mPortraitWebView.loadWebView(result.getConfig(), result.getInfo());
		mLandscapeWebView.clearWebView();
		mLandscapeWebView.loadWebView(result.getConfig(), result.getInfo());
		// The impression is recorded here but only sent later by show().
		mImpressionUrl = result.getInfo().ad.impUrl;
	}

	private void sendNoAdImpression(AdInterstitialResult result) {
		// With no ad the no-ad URL is sent right away at load time, because show() will fail for a
		// view in FAILURE.
		mImpressionUrl = result.getConfig().noAdUrl;
		sendImpression();
	}

	private void setAdvertisingId(AdvertisingId id) {
		mAdvertisingId = id;
	}
	
	private void setCauseException(Exception e) {
		mCauseException = e;
	}

	private void setCurrentDisplayRate(double displayRate) {
		mCurrentDisplayRate = displayRate;
	}

	private static class AdvertisingIdFetcherCallback implements AdvertisingIdFetcher.Callback {
		private final AdInterstitialView mAdInterstitialView;

		public AdvertisingIdFetcherCallback(AdInterstitialView adInterstitialView) {
			mAdInterstitialView = adInterstitialView;
		}

		@Override
		public void onAdvertisingIdFetched(AdvertisingId id) {
			mAdInterstitialView.setAdvertisingId(id);
			// The id is stored before init(), so the info URL is built with the fetched id.
			mAdInterstitialView.init();
		}
	}
	
	private static class AdInterstitialClientOnFetchListener implements AdInterstitialClient.OnFetchListener {
		private final AdInterstitialView mAdInterstitialView;
		private final AdInterstitialListener mAdInterstitialListener;

		private AdInterstitialClientOnFetchListener(AdInterstitialView adInterstitialView, AdInterstitialListener listener) {
			mAdInterstitialView     = adInterstitialView;
			mAdInterstitialListener = listener;
		}

		@Override
		public void onSuccess(AdInterstitialResult result) {
			// Ignores results that arrive after the view left LOADING, for example after
			// destroy().
			if(!mAdInterstitialView.isLoading()) {
				return;
			}

			if(mAdInterstitialView.isInvalidDisplaySize(result)) {
				mAdInterstitialView.setCauseException(new DisplaySizeTooSmallException());
				mAdInterstitialView.setStatusFailure();
				BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(DisplaySizeTooSmallException e)");
				mAdInterstitialListener.onLoadFailure(new DisplaySizeTooSmallException());
			} else {
				// Status is LOADED before onReceiveAd, so a listener that calls show() from inside
				// that callback passes validation.
				mAdInterstitialView.setCurrentDisplayRate(result.getConfig().displayRate);
				mAdInterstitialView.setStatusLoaded();
				mAdInterstitialView.loadWebView(result);
				BELVEVO_LOG.d("AdInterstitialListener#onReceiveAd()");
				mAdInterstitialListener.onReceiveAd();
			}

		}

		@Override
		public void onFailureNoAd(AdInterstitialResult result, Exception e) {
			if(!mAdInterstitialView.isLoading()) {
				return;
			}

			// A display too small takes precedence, and in that case no no-ad impression is sent.
			if(mAdInterstitialView.isInvalidDisplaySize(result)) {
				mAdInterstitialView.setCauseException(new DisplaySizeTooSmallException());
				mAdInterstitialView.setStatusFailure();
				BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(DisplaySizeTooSmallException e)");
				mAdInterstitialListener.onLoadFailure(new DisplaySizeTooSmallException());
			} else {
				mAdInterstitialView.sendNoAdImpression(result);
				mAdInterstitialView.setCauseException(new AdNetworkApiException(e));
				mAdInterstitialView.setStatusFailure();
				BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(Exception e)", e);
				mAdInterstitialListener.onLoadFailure(new AdNetworkApiException(e));
			}
		}

		@Override
		public void onFailure(Exception e) {
			if(!mAdInterstitialView.isLoading()) {
				return;
			}

			mAdInterstitialView.setCauseException(new AdNetworkApiException(e));
			mAdInterstitialView.setStatusFailure();
			BELVEVO_LOG.d("AdInterstitialListener#onLoadFailure(Exception e)", e);
			mAdInterstitialListener.onLoadFailure(new AdNetworkApiException(e));
		}
	}

	private class MraidManagerCallback implements MraidManager.Callback {
		@Override
		public void onCompleteCommand(String command) {
			// Only "open" is acted on: it reports a tap and then closes the overlay. Other
			// commands are ignored here.
			switch (command) {
				case "open":
					mListener.onTapAd();
					dismissAndDestroy();
					break;
			}
		}
	}
}
