/*
 * Fetches banner settings and one ad as JSON over HTTP on a private background thread, and hands
 * the outcome to a listener on the main thread. load posts a task that reuses or fetches the
 * settings and then fetches the ad. A settings failure ends in onFailure, while an ad failure
 * still reports the settings with an empty ad through onSuccessNoAd. Impression pings use the same
 * single worker thread, so all requests run one at a time in posting order. destroy stops the
 * thread and keeps any result still on its way from reaching the listener.
 */
package net.belvevo.internal.banner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.model.AdBannerConfig;
import net.belvevo.internal.model.AdInfo;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZucksのAdBannerAPIから、広告(AdInfo)と広告共通情報(AdBannerConfig)の取得を行い、取得結果(AdBannerResult)を返すクラスです。
 * <p>
 * 広告共通情報の取得失敗は失敗として通知し、広告の取得失敗の場合は取得結果イベントをnoAd扱いにしています。
 * <p>
 * コールバックは、画面スレッドで呼び出されることが保障されています。
 */
public class AdBannerClient {

    private final URL mConfigUrl;

    private final URL mInfoUrl;

    private final OnFetchListener mListener;

    /**
     * Single worker thread that runs every network request; started in the constructor and quit
     * only by destroy.
     */
    private final HandlerThread mConnectionHandlerThread;

    private final Handler mConnectionHandler;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private final Handler mUiHandler;

    /**
     * Written by destroy and read on the main thread before each callback, hence volatile.
     */
    private volatile boolean mDestroyed;

    /**
     * Socket factory passed unchanged to every HttpClient call; the public constructor passes
     * null.
     */
    private final SSLSocketFactory sf;

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(AdBannerClient.class);

    /**
     * Settings from the last successful fetch; read and written only on the worker thread, so it
     * needs no locking.
     */
    private AdBannerConfig mConfigCache;

    /**
     * Pairs settings with an ad; on the no-ad path the ad is AdInfo.getEmpty().
     */
    public static class AdBannerResult {

        private final AdBannerConfig config;
        private final AdInfo info;

        public AdBannerResult(AdBannerConfig config, AdInfo info) {
            this.config = config;
            this.info = info;
        }

        public AdBannerConfig getConfig() {
            return config;
        }

        public AdInfo getInfo() {
            return info;
        }
    }

    public interface OnFetchListener {
        void onSuccess(AdBannerResult result);

        void onSuccessNoAd(AdBannerResult result, Exception e);

        void onFailure(Exception e);
    }

    public AdBannerClient(URL configUrl, URL infoUrl, OnFetchListener listener) {
        this(configUrl, infoUrl, listener, null);
    }

    /**
     * Package-private so a socket factory can be supplied; the worker thread starts here and runs
     * until destroy.
     */
    AdBannerClient(URL configUrl, URL infoUrl, OnFetchListener listener, final SSLSocketFactory sf) {
        this.mConfigUrl = configUrl;
        this.mInfoUrl = infoUrl;
        this.mListener = listener;
        mConnectionHandlerThread = new HandlerThread("connection");
        mConnectionHandlerThread.start();
        mConnectionHandler = new Handler(mConnectionHandlerThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
        this.sf = sf;
    }

    /**
     * APIから広告を取得します。
     *
     * @param useCache true->前回取得した広告共通情報を使用する,  false->常に取得しなおす
     */
    public void load(boolean useCache) {
        // All work, including the cache check, runs on the worker thread, which keeps mConfigCache
        // confined to it.
        mConnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                AdBannerConfig config;
                // With useCache true but nothing cached yet, this falls through to a fresh fetch.
                if (useCache && mConfigCache != null) {
                    config = mConfigCache;
                } else {
                    try {
                        config = loadConfig();
                        BELVEVO_LOG.d("Load AdBanner config. URL=" + mConfigUrl.toString());
                        // Cached only after a successful parse, so a failed fetch leaves the
                        // previous cache in place.
                        mConfigCache = config;
                    } catch (IOException | JSONException | HttpStatusException e) {
                        BELVEVO_LOG.d("Load failure of the AdBanner config. URL=" + mConfigUrl.toString(), e);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the main thread because destroy may have run after
                                // this callback was posted.
                                if (mDestroyed) {
                                    return;
                                }
                                mListener.onFailure(e);
                            }
                        });
                        // Without this return the ad would be requested with no settings.
                        return;
                    }
                }
                try {
                    final AdInfo info = loadInfo();
                    BELVEVO_LOG.d("Load ads. URL=" + mInfoUrl.toString());
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            mListener.onSuccess(new AdBannerResult(config, info));
                        }
                    });
                } catch (IOException | JSONException | HttpStatusException e) {
                    // An ad failure is not sent to onFailure: the settings still reach the
                    // listener, paired with an empty ad.
                    BELVEVO_LOG.d("Load failure of the AdBanner ads. URL=" + mInfoUrl.toString(), e);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            mListener.onSuccessNoAd(new AdBannerResult(config, AdInfo.getEmpty()), e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as load(true): reuses cached settings when there are any.
     */
    public void load() {
        load(true);
    }

    private AdBannerConfig loadConfig() throws IOException, JSONException, HttpStatusException {
        // Parses the whole response body as one JSON object; malformed text throws JSONException,
        // which load catches.
        return new AdBannerConfig(new JSONObject(HttpClient.get(mConfigUrl, HttpClient.ThroughType.ONLY_200, sf)));
    }

    private AdInfo loadInfo() throws IOException, JSONException, HttpStatusException {
        return new AdInfo(new JSONObject(HttpClient.get(mInfoUrl, HttpClient.ThroughType.ONLY_200, sf)));
    }

    /**
     * Fire-and-forget: failures are only logged and nothing reaches the listener.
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
                    HttpClient.touch(url, HttpClient.ThroughType.ONLY_200, sf);
                    BELVEVO_LOG.d("Send AdBanner impression. URL=" + String.valueOf(url));
                } catch (IOException | HttpStatusException e) {
                    BELVEVO_LOG.d("It failed to send impressions. URL=" + String.valueOf(url), e);
                }
            }
        });
    }

    /**
     * Removes pending callbacks and stops the connection thread.
     */
    public void destroy() {
        // Set first so that a callback posted after the queues are cleared, such as one from a
        // request still in flight, returns without reaching the listener.
        mDestroyed = true;
        mUiHandler.removeCallbacksAndMessages(null);
        mConnectionHandler.removeCallbacksAndMessages(null);
        // quit drops pending worker messages; after this the client cannot be reused.
        mConnectionHandlerThread.quit();
    }
}
