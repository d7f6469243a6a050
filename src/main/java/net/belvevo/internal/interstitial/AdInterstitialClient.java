/*
 * Fetches an interstitial's config and ad info as JSON over HTTP on its own background looper
 * thread, then hands the results to an OnFetchListener on the main thread. load() posts one task
 * that reuses the cached config when allowed and then always fetches info. A config failure goes
 * to onFailure, an info failure goes to onFailureNoAd with the config and an empty AdInfo, and
 * success goes to onSuccess. sendImpression() runs on the same thread, so it is queued behind any
 * earlier load. destroy() sets a volatile flag that every main-thread callback checks, clears both
 * queues and quits the thread.
 */
package net.belvevo.internal.interstitial;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.model.AdInterstitialConfig;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInterstitialClient {
	private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdInterstitialClient.class);

	private final URL mConfigUrl;
	private final URL mInfoUrl;
	private final HandlerThread mConnectionHandlerThread;
	private final Handler mConnectionHandler;
	private final Handler mUiHandler;
	private final OnFetchListener mListener;
	/**
	 * Read and written only inside tasks on the connection thread, so it is never touched from two
	 * threads at once.
	 */
	private AdInterstitialConfig mConfigCache;
	/**
	 * Written by destroy() on the caller's thread and read by the runnables on the main thread,
	 * hence volatile.
	 */
	private volatile boolean mDestroyed;
	/**
	 * Null when built through the three-argument constructor; passed unchanged to every HttpClient
	 * call.
	 */
	private final SSLSocketFactory sslSocketFactory;

	AdInterstitialClient(URL configUrl, URL infoUrl, OnFetchListener listener) {
		this(configUrl, infoUrl, listener, null);
	}

	AdInterstitialClient(URL configUrl, URL infoUrl, OnFetchListener listener,
	                     SSLSocketFactory sslSocketFactory) {
		mConfigUrl = configUrl;
		mInfoUrl = infoUrl;
		mListener = listener;
		// Each client owns one started thread, which stays alive until destroy() quits its looper.
		mConnectionHandlerThread = new HandlerThread("connection");
		mConnectionHandlerThread.start();
		mConnectionHandler = new Handler(mConnectionHandlerThread.getLooper());
		mUiHandler = new Handler(Looper.getMainLooper());
		this.sslSocketFactory = sslSocketFactory;
	}

	void load() {
		load(true);
	}

	/**
	 * With cacheEnabled false the config is fetched again, while the info is fetched on every
	 * call.
	 */
	void load(final boolean cacheEnabled) {
		mConnectionHandler.post(new Runnable() {
			@Override
			public void run() {
				// Final so the anonymous runnables below can capture them.
				final AdInterstitialConfig config;
				final AdInfo info;

				if (cacheEnabled && mConfigCache != null) {
					config = mConfigCache;
				} else {
					try {
						config = loadConfig();
						BELVEVO_LOG.d("Load AdInterstitial config. URL=" + mConfigUrl.toString());
						// Stored only after a successful parse, so a failed fetch keeps any
						// earlier cached config.
						mConfigCache = config;
					} catch (IOException | JSONException | HttpStatusException e) {
						BELVEVO_LOG.d("Load failure of the AdInterstitial config. URL=" + mConfigUrl
								.toString(), e);
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								// removeCallbacksAndMessages only drops queued runnables; this
								// flag also covers a result posted by a connection task that was
								// already running when destroy() was called.
								if (mDestroyed) {
									return;
								}
								mListener.onFailure(e);
							}
						});
						return;
					}
				}

				try {
					info = loadInfo();
					BELVEVO_LOG.d("Load ads. URL=" + mInfoUrl.toString());
				} catch (IOException | JSONException | HttpStatusException e) {
					BELVEVO_LOG.d("Load failure of the AdInterstitial ads. URL=" + mInfoUrl.toString(), e);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mDestroyed) {
								return;
							}
							// The config loaded fine, so the listener still gets it, paired with
							// an empty AdInfo in place of the ad.
							mListener.onFailureNoAd(new AdInterstitialResult(config, AdInfo.getEmpty()), e);
						}
					});
					return;
				}

				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mDestroyed) {
							return;
						}
						mListener.onSuccess(new AdInterstitialResult(config, info));
					}
				});
			}
		});
	}

	private AdInterstitialConfig loadConfig() throws IOException, JSONException, HttpStatusException {
		// A body that is not valid JSON surfaces as JSONException and is handled by load()'s
		// failure path.
		return new AdInterstitialConfig(new JSONObject(HttpClient.get(mConfigUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory)));
	}

	private AdInfo loadInfo() throws IOException, JSONException, HttpStatusException {
		return new AdInfo(new JSONObject(HttpClient.get(mInfoUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory)));
	}

	/**
	 * A null URL is only logged, and request failures are only logged; the listener is never told.
	 */
	void sendImpression(final URL url) {
		if (url == null) {
			BELVEVO_LOG.d("URL is null");
			return;
		}

		mConnectionHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient.touch(url, HttpClient.ThroughType.ONLY_200, sslSocketFactory);
					BELVEVO_LOG.d("Send AdInterstitial impression. URL=" + url);
				} catch (IOException | HttpStatusException e) {
					BELVEVO_LOG.d("It failed to send impressions. URL=" + url, e);
				}
			}
		});
	}

	/**
	 * The flag is set before the queues are cleared, so any callback that is still posted
	 * afterwards returns early.
	 */
	void destroy() {
		mDestroyed = true;
		mUiHandler.removeCallbacksAndMessages(null);
		mConnectionHandler.removeCallbacksAndMessages(null);
		mConnectionHandlerThread.quit();
	}

	public interface OnFetchListener {
		void onSuccess(AdInterstitialResult result);
		void onFailureNoAd(AdInterstitialResult result, Exception e);
		void onFailure(Exception e);
	}

	/**
	 * Immutable pair of config and info passed to the listener.
	 */
	static class AdInterstitialResult {
		private final AdInterstitialConfig config;
		private final AdInfo info;

		AdInterstitialResult(AdInterstitialConfig config, AdInfo info) {
			this.config = config;
			this.info = info;
		}

		public AdInterstitialConfig getConfig() {
			return config;
		}

		public AdInfo getInfo() {
			return info;
		}
	}
}
