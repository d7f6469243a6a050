/*
 * Loads a fullscreen interstitial's config and then its ad info on a background HandlerThread, and
 * hands the outcome to an OnFetchListener through a main-thread Handler. A config error ends the
 * load with onFailure. An ad info error calls onFailureNoAd with the config and AdInfo.getEmpty().
 * Otherwise onSuccess receives both in an AdFullscreenInterstitialResult. Loads and impression
 * pings share the one connection thread and run in posting order. Its constructors and methods are
 * package-private, so only this package drives it, and destroy() silences the listener and stops
 * the thread permanently.
 */
package net.belvevo.internal.fullscreen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.model.AdFullscreenInterstitialConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdFullscreenInterstitialのAPI
 */
public class AdFullscreenInterstitialClient {
    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenInterstitialClient.class);
    /**
     * Null when built through the three-argument constructor; passed unchanged to each HttpClient
     * call.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final URL mConfigUrl;
    private final URL mInfoUrl;
    private final OnFetchListener mListener;
    private final Handler mUiHandler;
    private final Handler mConnectionHandler;
    private final HandlerThread mConnectionHandlerThread;
    /**
     * Guards every listener call; volatile because destroy() may run on a thread other than the
     * main thread that reads it.
     */
    private volatile boolean mDestroyed;

    /**
     * @param configUrl Configの取得先URL
     * @param infoUrl   広告情報の取得先URL
     * @param listener  取得結果のコールバック先
     */
    AdFullscreenInterstitialClient(final URL configUrl, final URL infoUrl, final OnFetchListener listener) {
        this(configUrl, infoUrl, listener, null);
    }

    AdFullscreenInterstitialClient(final URL configUrl, final URL infoUrl, final OnFetchListener listener, final SSLSocketFactory sslSocketFactory) {
        mConfigUrl = configUrl;
        mInfoUrl = infoUrl;
        mListener = listener;
        mConnectionHandlerThread = new HandlerThread("connection");
        // Started before getLooper(), which returns null for a thread that is not alive.
        mConnectionHandlerThread.start();
        mConnectionHandler = new Handler(mConnectionHandlerThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
        this.sslSocketFactory = sslSocketFactory;
    }

    void load() {
        mConnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                final AdFullscreenInterstitialConfig config;
                try {
                    config = loadConfig();
                    BELVEVO_LOG.d("Load AdFullscreenInterstitial config. URL=" + mConfigUrl.toString());
                } catch (IOException | JSONException | HttpStatusException exception) {
                    BELVEVO_LOG.d("Load failure of the AdFullscreenInterstitial config. URL=" + mConfigUrl.toString(), exception);
                    final Exception error = exception;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Read at delivery time on the main thread, so a destroy() after
                            // posting still suppresses the call.
                            if (!mDestroyed) mListener.onFailure(error);
                        }
                    });
                    return;
                }

                final AdInfo info;
                try {
                    // Reached only after the config has loaded, so the no-ad result below always
                    // has a config to carry.
                    info = loadInfo();
                    BELVEVO_LOG.d("Load ads. URL=" + mInfoUrl.toString());
                } catch (IOException | JSONException | HttpStatusException exception) {
                    BELVEVO_LOG.d("Load failure of the AdFullscreenInterstitial ads. URL=" + mInfoUrl.toString(), exception);
                    final Exception error = exception;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reports the ad-info failure with the loaded config,
                            // AdInfo.getEmpty() and the cause, unlike onFailure, which gets only
                            // the error.
                            if (!mDestroyed) mListener.onFailureNoAd(new AdFullscreenInterstitialResult(config, AdInfo.getEmpty()), error);
                        }
                    });
                    return;
                }

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final AdFullscreenInterstitialResult o = new AdFullscreenInterstitialResult(config, info);
                        if (!mDestroyed) mListener.onSuccess(o);
                    }
                });
            }
        });
    }

    private AdFullscreenInterstitialConfig loadConfig() throws IOException, JSONException, HttpStatusException {
        // A body that is not a JSON object throws JSONException, which load() handles like a
        // network error.
        final JSONObject jsonObject = new JSONObject(HttpClient.get(mConfigUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory));
        return new AdFullscreenInterstitialConfig(jsonObject);
    }

    private AdInfo loadInfo() throws IOException, JSONException, HttpStatusException {
        final JSONObject jsonObject = new JSONObject(HttpClient.get(mInfoUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory));
        return new AdInfo(jsonObject);
    }

    void sendImpression(final URL url) {
        // Null URLs are logged and never reach the connection thread.
        if (url == null) {
            BELVEVO_LOG.d("URL is null");
            return;
        }
        mConnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.touch(url, HttpClient.ThroughType.ONLY_200, sslSocketFactory);
                    BELVEVO_LOG.d("Send AdFullscreenInterstitial impression. URL=" + url);
                } catch (IOException | HttpStatusException e) {
                    // An impression failure is only logged; there is no retry and no listener
                    // call.
                    BELVEVO_LOG.d("It failed to send impressions. URL=" + url, e);
                }
            }
        });
    }

    void destroy() {
        // The flag is set first, so a delivery already posted by an in-flight request finds it set
        // and does nothing.
        mDestroyed = true;
        mUiHandler.removeCallbacksAndMessages(null);
        mConnectionHandler.removeCallbacksAndMessages(null);
        // Drops pending loads and impressions; the thread exits once its current request returns,
        // and later posts are not run.
        mConnectionHandlerThread.quit();
    }

    /**
     * At most one method fires per load(), on the main thread, and none after destroy().
     */
    public interface OnFetchListener {
        void onSuccess(AdFullscreenInterstitialResult result);

        void onFailureNoAd(AdFullscreenInterstitialResult result, Exception error);

        void onFailure(Exception error);
    }

    /**
     * Holds the config and ad info for one load; on the no-ad path, info is AdInfo.getEmpty().
     */
    static class AdFullscreenInterstitialResult {
        private final AdFullscreenInterstitialConfig config;
        private final AdInfo info;

        AdFullscreenInterstitialResult(final AdFullscreenInterstitialConfig config, final AdInfo info) {
            this.config = config;
            this.info = info;
        }

        public AdFullscreenInterstitialConfig getConfig() {
            return config;
        }

        public AdInfo getInfo() {
            return info;
        }
    }
}
