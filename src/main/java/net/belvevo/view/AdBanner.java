/*
 * Hosts a refreshable ad banner inside a RelativeLayout and drives it through the BannerStatus
 * states INIT, LOAD, VIEW, BACKGROUND and DESTROY. The load() call starts the flow: it fetches the
 * advertising id, then init() builds the AdBannerClient and two AdBannerWebViews. Each fetch
 * result comes back through AdBannerClientOnFetchListener. Outside an adapter, the first ad goes
 * into the front view and later ads go into the back view, and a delayed task on mUiHandler swaps
 * the two. Under the AdMob or MoPub adapter platforms, only the first ad is shown and nothing
 * refreshes. Window and view visibility changes pause or resume the cycle and also go to the
 * viewability handler.
 */
package net.belvevo.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import net.belvevo.exception.AdIllegalStateException;
import net.belvevo.exception.AdNetworkApiException;
import net.belvevo.exception.DisplaySizeTooSmallException;
import net.belvevo.exception.FrameIdNotFoundException;
import net.belvevo.exception.NetworkNotFoundException;
import net.belvevo.exception.ParentNotFoundException;
import net.belvevo.internal.banner.AdBannerClient;
import net.belvevo.internal.banner.AdBannerWebView;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.model.Size;
import net.belvevo.internal.network.builder.AdBannerConfigURLBuilder;
import net.belvevo.internal.network.builder.AdInfoURLBuilder;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.listener.AdBannerListener;
import net.belvevo.util.BelvevoLog;

public class AdBanner extends RelativeLayout {
  private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdBanner.class);

  /**
   * Shared no-op listener, so every mListener call can be made without a null check when the
   * caller supplied no listener.
   */
  private static final EmptyAdBannerListener sEmptyListener = new EmptyAdBannerListener();

  /**
   * Carries the delayed refresh tasks and is also passed to the viewability handler. pause() and
   * destroy() clear all of its pending callbacks at once.
   */
  private final Handler mUiHandler;
  private final String mFrameId;
  private AdvertisingIdFetcher mFetcher;
  private AdBannerClient mClient;
  //View表示周りを管理するクラス
  private final ViewabilityHandler.AdBannerViewabilityHandler viewability;

  /**
   * Starts as AdvertisingId.getEmpty() and is replaced once the fetcher calls back, before
   * initClient() puts it into the ad info URL.
   */
  private AdvertisingId mAdvertisingId;

  // 現在Viewに表示しているWebView
  AdBannerWebView currentFrontWebView;
  // バックグラウンドでデータロード中のWebView
  private AdBannerWebView currentBackgroundWebView;
  private AdBannerListener mListener;
  /**
   * Package-visible state that gates almost every method. load() only proceeds from INIT,
   * onAdLoaded acts only in LOAD or VIEW, and the refresh task only flips while still in VIEW.
   */
  BannerStatus status;
  /**
   * When true, it is sent in the ad info URL and given to each AdBannerWebView.
   */
  private boolean mSizeAdjust = false;

  /**
   * These defaults stay in place unless setPlatform() runs before init() builds the URLs. The
   * platform also decides between the adapter path and the normal path on every fetch result.
   */
  private Platform mPlatform = Platform.OTHER;
  private String mPlatformVersion = "";
  private String mBridgeVersion = "";
  /**
   * Zero until the first loadWebView(), so getWidthInDp()/getHeightInDp() return 0 before any ad
   * config has arrived.
   */
  private Size mSize = new Size(0, 0);

  /**
   * Constructor
   *
   * @param context
   * @param attrs (frame_id、size_adjust)
   */
  public AdBanner(final Context context, AttributeSet attrs) {
    super(context, attrs);

    // Both layout attributes are read from the XML with a null namespace. A missing frame_id
    // yields null, which validateOnPreLoadAd later reports as FrameIdNotFoundException.
    this.mFrameId = getFrameId(attrs);
    this.mSizeAdjust = getSizeAdjust(attrs);

    this.mUiHandler = new Handler();
    this.status = BannerStatus.INIT;
    this.mListener = sEmptyListener;
    setAdvertisingId(AdvertisingId.getEmpty());
    this.mFetcher = new AdvertisingIdFetcher();

    logD("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + mFrameId);

    // 可視状態の管理
    this.viewability = new ViewabilityHandler.AdBannerViewabilityHandler(mUiHandler, this);

    // An XML-inflated banner starts loading straight from the constructor. The programmatic
    // constructors do not, so their callers must call load() themselves.
    load();
  }

  public AdBanner(Context context, String frameId) {
    this(context, frameId, null);
  }

  public AdBanner(Context context, String frameId, AdBannerListener listener) {
    this(context, frameId, listener, false);
  }

  public AdBanner(Context context, String frameId, boolean autoAdjustSize) {
    this(context, frameId, null, autoAdjustSize);
  }

  /**
   * Constructor
   *
   * @param context
   * @param frameId fid
   * @param listener
   */
  public AdBanner(Context context, String frameId, AdBannerListener listener, boolean autoAdjustSize) {
    // The id is not validated here; an empty or null frameId only fails once load() runs
    // validateOnPreLoadAd().
    super(context);

    this.mFrameId = frameId;
    this.mUiHandler = new Handler();
    this.status = BannerStatus.INIT;

    // A null listener is replaced by the no-op instance, so later callbacks never need a null
    // check.
    if (listener == null) {
      this.mListener = sEmptyListener;
    } else {
      this.mListener = listener;
    }
    setAdvertisingId(AdvertisingId.getEmpty());
    this.mFetcher = new AdvertisingIdFetcher();

    // WRAP_CONTENT, WRAP_CONTENT
    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    this.mSizeAdjust = autoAdjustSize;

    // 可視状態の管理
    this.viewability = new ViewabilityHandler.AdBannerViewabilityHandler(mUiHandler, this);

    logD("SDK version=" + SystemInfoUtil.getSDKVersionName() + ", frame id=" + frameId);
  }

  /**
   * layoutから取得したframeIdを返そう
   *
   * @param attrs
   * @return
   */
  private String getFrameId(AttributeSet attrs) {
    return attrs.getAttributeValue(null, "frame_id");
  }

  /**
   * layoutから取得したAdjustSizeを返そう
   *
   * @param attrs
   * @return
   */
  private boolean getSizeAdjust(AttributeSet attrs) {
    return attrs.getAttributeBooleanValue(null, "size_adjust", false);
  }

  /**
   * 広告のロードを開始します
   */
  public void load() {
    logD("load()");
    // Once status has left INIT, further calls are ignored. This stops a second id fetch from
    // building a second client and a second pair of views.
    if (status != BannerStatus.INIT) {
      logD("This banner is already loading.");
      return;
    }

    // Failures are reported only through the listener and status stays INIT, so load() can be
    // called again after the frame id or network is available.
    if (validateOnPreLoadAd()) {
      mFetcher.fetch(getContext(), new AdvertisingIdFetcherCallback(this));
    }
  }

  private boolean validateOnPreLoadAd() {
    if (TextUtils.isEmpty(mFrameId)) {
      logD("AdBannerListener#onFailure(AdBanner banner, FrameIdNotFoundException e)");
      mListener.onFailure(this, new FrameIdNotFoundException());
      return false;
    }

    // A missing network is reported in the same way before any request is made.
    if (!SystemInfoUtil.isNetworkAvailable(getContext())) {
      logD("AdBannerListener#onFailure(AdBanner banner, NetworkNotFoundException e)");
      mListener.onFailure(this, new NetworkNotFoundException());
      return false;
    }

    return true;
  }

  /**
   * 広告配信の準備を行います
   */
  private void init() {
    try {
      // クライアントの初期化
      initClient();
      // WebViewの生成
      initWebView();
      // バナー読み込み
      status = BannerStatus.LOAD;
      // LOAD must be set before the fetch starts, because onAdLoaded and loadAdMobAd only display
      // anything when they find LOAD.
      mClient.load();
    } catch (UnsupportedEncodingException | MalformedURLException e) {
      logD("AdBannerListener#onFailure(AdBanner banner, Exception e)", e);
      mListener.onFailure(this, new AdNetworkApiException(e));
    }
  }

  /**
   * 広告の取得処理を行うクライアントを初期化します
   */
  private void initClient() throws UnsupportedEncodingException, MalformedURLException {
    // The ad info URL is built from the platform fields and advertising id as they stand right
    // now. A later setPlatform() does not change a client that already exists.
    final URL adConfigURL = AdBannerConfigURLBuilder.build(mFrameId);
    final URL adInfoURL = AdInfoURLBuilder.build(getContext(), mFrameId, mAdvertisingId,
            mSizeAdjust, mPlatform, mPlatformVersion, mBridgeVersion, null);
    mClient = new AdBannerClient(adConfigURL, adInfoURL, new AdBannerClientOnFetchListener(this, mListener));
  }

  /**
   * 広告を表示するためのViewを用意します
   */
  private void initWebView() {
    // Clears any earlier children so the banner holds exactly the two WebViews. The one added last
    // sits on top in the RelativeLayout.
    removeAllViews();
    currentFrontWebView = new AdBannerWebView(getContext(), this, mListener, mSizeAdjust);
    addView(currentFrontWebView);
    currentBackgroundWebView = new AdBannerWebView(getContext(), this, mListener, mSizeAdjust);
    addView(currentBackgroundWebView);
  }

  /**
   * 広告データを取得後の処理を行います
   */
  private void onAdLoaded(AdBannerClient.AdBannerResult result) {
    // ロード後に広告を表示できるかチェック
    // LOAD時は前面のWebViewにロードし、VIEW時は裏のWebViewをクリアしLoadを行う
    // リフレッシュが有効ならインターバル処理
    try {
      if (validateOnPostLoadAd(result)) {
        switch (status) {
          // The first result is shown in the front view. If refresh is on, the next ad is
          // requested at once; that result then arrives in VIEW and is preloaded into the back
          // view.
          case LOAD:
            status = BannerStatus.VIEW;
            currentFrontWebView.clearWebView();
            loadWebView(currentFrontWebView, result);
            // A front view that failed to load is hidden, but its impression is still sent on the
            // next line.
            if (currentFrontWebView.isLoaded()) {
              currentFrontWebView.show();
            } else {
              currentFrontWebView.hide();
            }
            mClient.sendImpression(currentFrontWebView.getImpressionUrl());
            if (result.getConfig().refresh.isEnabled) {
              mClient.load();
            }
            break;
          // Later results only fill the hidden back view; it appears when the scheduled refresh
          // task flips the two views.
          case VIEW:
            currentBackgroundWebView.clearWebView();
            loadWebView(currentBackgroundWebView, result);
            // Example: an intervalMillis of 30000 makes the swap happen 30 seconds after the back
            // view is loaded, and that swap requests the following ad.
            if (result.getConfig().refresh.isEnabled) {
              scheduleRefreshTask(result.getConfig().refresh.intervalMillis);
            }
            break;
          case BACKGROUND:
          case INIT:
          case DESTROY:
          default:
        }
      }
    } catch (RuntimeException e) {
      logD("AdBannerListener#onFailure(AdBanner banner, AdIllegalStateException e)");
      mListener.onFailure(this, new AdIllegalStateException(e));
    }
  }

  private boolean validateOnPostLoadAd(AdBannerClient.AdBannerResult result) {
    // A parent view is required only outside the adapter path; under AdMob/MoPub the banner may be
    // shown before it is attached.
    if (!useAdapter() &&
            getParent() == null) {
      logD("AdBannerListener#onFailure(AdBanner banner, ParentNotFoundException e)");
      mListener.onFailure(this, new ParentNotFoundException());
      return false;
    }

    // Each failed check calls onFailure once and returns false, so the result is dropped and
    // status is left unchanged.
    if (isInvalidDisplaySize(getContext(), result)) {
      logD("AdBannerListener#onFailure(AdBanner banner, DisplaySizeTooSmallException e)");
      mListener.onFailure(this, new DisplaySizeTooSmallException());
      return false;
    }

    return true;
  }

  private boolean isInvalidDisplaySize(Context context, AdBannerClient.AdBannerResult result) {
    // The config size is in dp and the display size is in pixels. Example: a 320x50 config at
    // density 2.0 needs 640x100 px, so a display 600 px wide is rejected.
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    float density = context.getResources().getDisplayMetrics().density;
    return display.getWidth() < (result.getConfig().size.width * density) ||
            display.getHeight() < (result.getConfig().size.height * density);
  }

  /**
   * WebViewに広告データをロードします
   */
  private void loadWebView(AdBannerWebView webView, AdBannerClient.AdBannerResult result) {
    // The size is recorded even for a config-only result, so the getters report the latest config.
    mSize = result.getConfig().size;
    // With no ad info, only the config is loaded into the view and onReceiveAd is not called.
    if (AdInfo.isEmpty(result.getInfo())) {
      // Configのみ挿入する
      webView.loadWebView(result.getConfig());
    } else {
      // AdInfoを挿入する
      webView.loadWebView(result.getConfig(), result.getInfo());
      logD("AdBannerListener#onReceiveAd(AdBanner banner)");
      mListener.onReceiveAd(this);
    }
  }

  /**
   * 次回表示時間の設定を行います
   *
   * @param intervalMillis
   */
  private void scheduleRefreshTask(long intervalMillis) {
    Runnable refreshTask = new Runnable() {
      @Override
      public void run() {
        // If the banner was paused or destroyed before the delay ran out, the task does nothing.
        // This also keeps a stale task from flipping views after a reset.
        if (status == BannerStatus.VIEW) {
          flipWebView();
          mClient.load();
        }
      }
    };
    mUiHandler.postDelayed(refreshTask, intervalMillis);
  }

  /**
   * WebViewの表示を前面バックグラウンドで裏返します
   */
  private void flipWebView() {
    logD("This banner has been refreshed.");
    // The back view is shown only when its load worked; its impression URL is reported either way.
    currentFrontWebView.hide();

    if (currentBackgroundWebView.isLoaded()) {
      currentBackgroundWebView.show();
    } else {
      currentBackgroundWebView.hide();
    }
    mClient.sendImpression(currentBackgroundWebView.getImpressionUrl());

    // ここでWebViewのすり替えを行う
    changeWebViewReferences();
    // Runs after the swap, so the viewability handler sees the view that has just been shown.
    viewability.notifyExposure();
  }

  private void loadAdMobAd(AdBannerClient.AdBannerResult result) {
    if (validateOnPostLoadAd(result)) {
      switch (status) {
        case LOAD:
          status = BannerStatus.VIEW;
          currentFrontWebView.clearWebView();
          // An empty result is a no-ad response. The front view stays hidden and the config's
          // noAdUrl is sent in place of an impression.
          if (AdInfo.isEmpty(result.getInfo())) {
            // NoAd広告の場合の後処理
            currentFrontWebView.hide();
            mClient.sendImpression(result.getConfig().noAdUrl);
          } else {
            // 広告読み込み
            loadWebView(currentFrontWebView, result);
            currentFrontWebView.show();
            mClient.sendImpression(currentFrontWebView.getImpressionUrl());
          }
          break;
        // The adapter path has no refresh, so results arriving after the first one are ignored.
        case VIEW: // 何もしない
        case BACKGROUND:
        case INIT:
        case DESTROY:
        default:
      }
    }
  }

  /**
   * アダプタ経由で利用されているか
   *
   * @return プラットフォームがAdMobまたはMoPubの場合はtrue
   */
  private boolean useAdapter() {
    // Belvevo AdapterはAdMobまたはMoPubにのみ対応
    return mPlatform == Platform.ADMOB || mPlatform == Platform.MOPUB;
  }

  /**
   * 媒体やそのバージョンを指定します
   *
   * @param platform        プラットフォーム情報
   * @param platformVersion プラットフォームのバージョン
   * @param bridgeVersion   ブリッジバージョン
   */
  public void setPlatform(Platform platform, String platformVersion, String bridgeVersion) {
    // A null argument falls back to OTHER or the empty string, so URL building never gets a null
    // platform or version.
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
   * 広告の幅（今はDP）(BelvevoSDK独自メソッド）
   *
   * @return 幅
   */
  public int getWidthInDp() {
    // This value comes from the ad config, not from the measured view size.
    return mSize.width;
  }

  /**
   * 広告の高さ（今はDP）(BelvevoSDK独自メソッド）
   *
   * @return 高さ
   */
  public int getHeightInDp() {
    return mSize.height;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    switch (visibility) {
      case View.INVISIBLE:
      case View.GONE:
        pause();
        break;
      case View.VISIBLE:
        // Must run before status changes below, because it only fires while status is still
        // BACKGROUND.
        resumeFromAd();
        if (useAdapter()) {
          // アダプタ利用時は表示状態にする
          if (status != BannerStatus.DESTROY) {
            status = BannerStatus.VIEW;
          }
        } else {
          // アダプタ未使用時は広告読込を再開
          resume();
        }
        break;
    }
    viewability.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // This mirrors onWindowVisibilityChanged, except that VISIBLE always calls resume(), even
    // under an adapter.
    switch (visibility) {
      case View.INVISIBLE:
      case View.GONE:
        pause();
        break;
      case View.VISIBLE:
        resume();
        break;
    }
    viewability.setVisibility(visibility);
  }

  /**
   * 広告に戻ってきた時に実行します
   */
  private void resumeFromAd() {
    // 前状態がBACKGROUNDで、広告がクリックされていた場合
    if (status == BannerStatus.BACKGROUND &&
            currentFrontWebView.getAndInitClickFlag()) {
      // The click flag is read and reset in one call, so one tap gives at most one
      // onBackApplication.
      logD("AdBannerListener#onBackApplication(AdBanner banner)");
      mListener.onBackApplication(this);
    }
  }

  /**
   * バナーの挙動の再開を行います
   */
  private void resume() {
    logD("resume()");
    // Only a paused banner restarts. It goes back to LOAD so the next result is shown in the front
    // view, as if it were the first ad.
    if (status == BannerStatus.BACKGROUND) {
      status = BannerStatus.LOAD;
      mClient.load(false);
    }
  }

  /**
   * バナーの挙動の停止を行います
   */
  private void pause() {
    logD("pause()");
    // Removing every Handler callback drops a pending refresh. Any result already on its way is
    // then ignored by onAdLoaded, which does nothing in BACKGROUND.
    if (status == BannerStatus.LOAD ||
            status == BannerStatus.VIEW) {
      status = BannerStatus.BACKGROUND;
      mUiHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * バナーの挙動の後始末を行います
   */
  public void destroy() {
    // From INIT nothing has been created yet, so destroy() only cancels a pending id fetch. Every
    // reference is nulled after release.
    if (status == BannerStatus.INIT) {
      mFetcher.onDestroy();
    }
    // These states are the ones where init() may have made the client and views. Setting DESTROY
    // first makes any later callback or load() a no-op.
    if (status == BannerStatus.LOAD ||
            status == BannerStatus.VIEW ||
            status == BannerStatus.BACKGROUND) {
      status = BannerStatus.DESTROY;
      logD("destroy()");
      mFetcher.onDestroy();
      mFetcher = null;
      mClient.destroy();
      mClient = null;
      mUiHandler.removeCallbacksAndMessages(null);
      currentFrontWebView.destroyWebView();
      currentFrontWebView = null;
      currentBackgroundWebView.destroyWebView();
      currentBackgroundWebView = null;
    }
  }

  /**
   * 表示状況を返します(BelvevoSDK独自メソッド）
   *
   * @return 可視状態にある場合true
   */
  public boolean isViewable() {
    // Delegates entirely to the viewability handler, which gets every window and view visibility
    // change from the two overrides above.
    return viewability.isViewable();
  }

  private void logD(String msg) {
    BELVEVO_LOG.d(msg);
  }

  private void logD(String msg, Throwable t) {
    BELVEVO_LOG.d(msg, t);
  }

  /**
   * WebView2つのBackgroundとFrontをすり替えます
   */
  private void changeWebViewReferences() {
    // Only the references are swapped; both views stay in the layout, and which one shows is set
    // by show()/hide() in flipWebView().
    AdBannerWebView temp = currentFrontWebView;
    currentFrontWebView = currentBackgroundWebView;
    currentBackgroundWebView = temp;
  }

  private void setAdvertisingId(AdvertisingId advertisingId) {
    mAdvertisingId = advertisingId;
  }

  /**
   * Every callback is empty, so failures and events reported to it are dropped.
   */
  private static class EmptyAdBannerListener extends AdBannerListener {
    @Override
    public void onReceiveAd(AdBanner banner) {
    }

    @Override
    public void onFailure(AdBanner banner, Exception e) {
    }

    @Override
    public void onBackApplication(AdBanner banner) {
    }

    @Override
    public void onTapAd(AdBanner banner) {
    }
  }

  private class AdvertisingIdFetcherCallback implements AdvertisingIdFetcher.Callback {

    private final AdBanner mAdBanner;

    public AdvertisingIdFetcherCallback(AdBanner adBanner) {
      mAdBanner = adBanner;
    }

    @Override
    public void onAdvertisingIdFetched(AdvertisingId advertisingId) {
      mAdBanner.setAdvertisingId(advertisingId);
      // init() runs only after the id arrives, so every ad request carries the fetched id, or the
      // empty one if the fetch supplies that.
      mAdBanner.init();
    }
  }

  /**
   * Keeps the listener given at init() and routes each result to either the adapter path or the
   * normal path.
   */
  private class AdBannerClientOnFetchListener implements AdBannerClient.OnFetchListener {

    private final AdBanner mAdBanner;
    private final AdBannerListener mAdBannerListener;

    public AdBannerClientOnFetchListener(AdBanner mAdBanner, AdBannerListener mAdBannerListener) {
      this.mAdBanner = mAdBanner;
      this.mAdBannerListener = mAdBannerListener;
    }

    @Override
    public void onSuccess(AdBannerClient.AdBannerResult result) {
      // アダプタ利用時かどうかで分岐
      if (mAdBanner.useAdapter()) {
        // アダプタ経由の広告読み込み
        mAdBanner.loadAdMobAd(result);
      } else {
        // 通常の広告読み込み
        mAdBanner.onAdLoaded(result);
      }
    }

    @Override
    public void onSuccessNoAd(AdBannerClient.AdBannerResult result, Exception e) {
      // A no-ad result is first reported as a failure and then still sent through the display
      // path. There it leaves the view config-only or hidden.
      logD("AdBannerListener#onFailure(AdBanner banner, Exception e)", e);
      mAdBannerListener.onFailure(mAdBanner, new AdNetworkApiException(e));
      if (mAdBanner.useAdapter()) {
        mAdBanner.loadAdMobAd(result);
      } else {
        mAdBanner.onAdLoaded(result);
      }
    }

    @Override
    public void onFailure(Exception e) {
      // A failed fetch does not change status, so a banner in VIEW keeps its current ad and no
      // refresh is scheduled from this result.
      logD("AdBannerListener#onFailure(AdBanner banner, Exception e)", e);
      mAdBannerListener.onFailure(mAdBanner, new AdNetworkApiException(e));
    }
  }
}
