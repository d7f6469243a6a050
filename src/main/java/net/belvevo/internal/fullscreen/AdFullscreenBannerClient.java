/*
 * Fetches a fullscreen banner's config and then its ad info as JSON over HTTP on a dedicated
 * background thread, and reports the outcome to an OnFetchListener on the main thread. A config
 * failure ends in onFailure; an info failure still passes the config with AdInfo.getEmpty()
 * through onSuccessNoAd; success wraps both in an AdFullscreenBannerResult. sendImpression() posts
 * to the same thread, so impressions and loads run one at a time in posting order. destroy() sets
 * a volatile flag that is checked before every listener call, clears both queues and stops the
 * thread.
 */
package net.belvevo.internal.fullscreen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.model.AdFullscreenBannerConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdFullscreenBannerのAPI
 */
public class AdFullscreenBannerClient {
    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdFullscreenBannerClient.class);
    /**
     * Left null by the public constructor; passed unchanged to every HttpClient request this
     * client makes.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final URL mConfigUrl;
    private final URL mInfoUrl;
    private final OnFetchListener mListener;
    private final Handler mUiHandler;
    private final Handler mConnectionHandler;
    private final HandlerThread mConnectionHandlerThread;
    /**
     * Read on the main thread by every delivery runnable and written by destroy(); volatile so the
     * write is seen there even if destroy() runs on another thread.
     */
    private volatile boolean mDestroyed;

    /**
     * @param configUrl Configの取得先URL
     * @param infoUrl   広告情報の取得先URL
     * @param listener  取得結果のコールバック先
     */
    public AdFullscreenBannerClient(final URL configUrl, final URL infoUrl, final OnFetchListener listener) {
        this(configUrl, infoUrl, listener, null);
    }

    AdFullscreenBannerClient(final URL configUrl, final URL infoUrl, final OnFetchListener listener, final SSLSocketFactory sslSocketFactory) {
        mConfigUrl = configUrl;
        mInfoUrl = infoUrl;
        mListener = listener;
        mConnectionHandlerThread = new HandlerThread("connection");
        // The thread must be started first: HandlerThread.getLooper() returns null for a thread
        // that is not alive, and otherwise blocks until the looper exists.
        mConnectionHandlerThread.start();
        mConnectionHandler = new Handler(mConnectionHandlerThread.getLooper());
        // Bound to the main looper whatever thread builds the client, so listener calls always
        // arrive on the main thread.
        mUiHandler = new Handler(Looper.getMainLooper());
        this.sslSocketFactory = sslSocketFactory;
    }

    public void load() {
        mConnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                final AdFullscreenBannerConfig config;
                try {
                    // Config is fetched first because every outcome except onFailure carries it;
                    // if it fails, the ad info request is never made.
                    config = loadConfig();
                    BELVEVO_LOG.d("Load AdFullscreenBanner config. URL=" + mConfigUrl.toString());
                } catch (IOException | JSONException | HttpStatusException exception) {
                    BELVEVO_LOG.d("Load failure of the AdFullscreenBanner config. URL=" + mConfigUrl.toString(), exception);
                    final Exception error = exception;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is checked when the runnable runs, not when it is posted,
                            // so a destroy() in between suppresses the call.
                            if (!mDestroyed) mListener.onFailure(error);
                        }
                    });
                    return;
                }

                final AdInfo info;
                try {
                    info = loadInfo();
                    BELVEVO_LOG.d("Load ads. URL=" + mInfoUrl.toString());
                } catch (IOException | JSONException | HttpStatusException exception) {
                    BELVEVO_LOG.d("Load failure of the AdFullscreenBanner ads. URL=" + mInfoUrl.toString(), exception);
                    final Exception error = exception;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // To the listener an info failure is not a failure: the loaded config
                            // still arrives, with an empty AdInfo and the cause.
                            if (!mDestroyed) mListener.onSuccessNoAd(new AdFullscreenBannerResult(config, AdInfo.getEmpty()), error);
                        }
                    });
                    return;
                }
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final AdFullscreenBannerResult o = new AdFullscreenBannerResult(config, info);
                        if (!mDestroyed) mListener.onSuccess(o);
                    }
                });
            }
        });
    }

    private AdFullscreenBannerConfig loadConfig() throws IOException, JSONException, HttpStatusException {
        final JSONObject jsonObject = new JSONObject(HttpClient.get(mConfigUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory));
        return new AdFullscreenBannerConfig(jsonObject);
    }

    private AdInfo loadInfo() throws IOException, JSONException, HttpStatusException {
        final JSONObject jsonObject = new JSONObject(HttpClient.get(mInfoUrl, HttpClient.ThroughType.ONLY_200, sslSocketFactory));
        return new AdInfo(jsonObject);
    }

    /**
     * @hide
     */
    public void sendImpression(final URL url) {
        if (url == null) {
            BELVEVO_LOG.d("URL is null");
            return;
        }
        mConnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.touch(url, HttpClient.ThroughType.ONLY_200, sslSocketFactory);
                    BELVEVO_LOG.d("Send AdFullscreenBanner impression. URL=" + url);
                } catch (IOException | HttpStatusException e) {
                    // Failures are only logged; no listener is told and nothing is retried.
                    BELVEVO_LOG.d("It failed to send impressions. URL=" + url, e);
                }
            }
        });
    }

    /**
     * Each load() ends in at most one of these calls, always on the main thread, and in none once
     * destroy() has run.
     */
    public interface OnFetchListener {
        void onSuccess(AdFullscreenBannerResult result);

        void onSuccessNoAd(AdFullscreenBannerResult result, Exception error);

        void onFailure(Exception error);

    }

    public void destroy() {
        // Set before the queues are cleared, so a delivery runnable posted by a request still in
        // flight sees it and stays silent.
        mDestroyed = true;
        mUiHandler.removeCallbacksAndMessages(null);
        mConnectionHandler.removeCallbacksAndMessages(null);
        // Pending work is dropped and the thread ends after its current request; later posts to
        // the quit looper do not run.
        mConnectionHandlerThread.quit();
    }


    public static class AdFullscreenBannerResult {
        private final AdFullscreenBannerConfig config;
        private final AdInfo info;

        AdFullscreenBannerResult(final AdFullscreenBannerConfig config, final AdInfo info) {
            this.config = config;
            this.info = info;
        }

        public AdFullscreenBannerConfig getConfig() {
            return config;
        }

        public AdInfo getInfo() {
            return info;
        }
    }
}
