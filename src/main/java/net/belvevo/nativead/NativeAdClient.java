/*
 * Requests a single native ad for a frame ID and reports the outcome to a NativeAdListener on the
 * main thread. load validates input, then starts an asynchronous advertising-ID lookup. The
 * lookup's callback stores the ID and calls init, which builds the request URL from that ID and
 * device facts and starts a fresh NativeApiClient. The API client performs the GET on its own
 * HandlerThread, parses a NativeAd, posts the result to the main thread and then sends the
 * impression from the background thread. destroy tears down both stages, and after it load throws
 * IllegalStateException.
 */
package net.belvevo.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.exception.AdNetworkApiException;
import net.belvevo.exception.FrameIdNotFoundException;
import net.belvevo.exception.HttpStatusException;
import net.belvevo.exception.NetworkNotFoundException;
import net.belvevo.internal.common.Platform;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.util.BelvevoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdClient {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(NativeAdClient.class);

    private final Context mContext;
    private final String mFrameId;
    private final Platform mPlatform;
    private final String mPlatformVersion;
    private final String mBridgeVersion;
    private final NativeAdListener mListener;

    /**
     * Starts empty and is overwritten by each completed lookup before init reads it.
     */
    private AdvertisingId mAdvertisingId;
    /**
     * Doubles as the liveness flag: destroy sets it to null, and load refuses to run without it.
     */
    private AdvertisingIdFetcher mFetcher;
    /**
     * Null until the first lookup completes; each init replaces it and destroys the previous one.
     */
    private NativeApiClient mNativeApiClient;

    public NativeAdClient(Context context, String frameId, NativeAdListener listener) {
        // Uses Platform.OTHER with empty platform and bridge versions.
        this(context, frameId, Platform.OTHER, "", "", listener);
    }

    public NativeAdClient(Context context, String frameId, Platform platform, String platformVersion, String bridgeVersion, NativeAdListener listener) {
        this.mContext = context;
        this.mFrameId = frameId;
        this.mPlatform = platform;
        this.mPlatformVersion = platformVersion;
        this.mBridgeVersion = bridgeVersion;
        this.mListener = listener;

        mAdvertisingId = AdvertisingId.getEmpty();
        mFetcher = new AdvertisingIdFetcher();
    }

    /**
     * Each call starts a new lookup, and since fetch cancels any pending one, only the latest
     * lookup reaches init.
     */
    public void load() {
        if (mFetcher == null) throw new IllegalStateException("NativeAdClient already destroyed.");
        if (validateOnLoad()) {
            mFetcher.fetch(mContext, new AdvertisingIdFetcherCallback(this));
        }
    }


    /**
     * A null listener throws as a programming error. An empty frame ID or a missing network is
     * reported through onFailure synchronously and stops the load by returning false.
     */
    private boolean validateOnLoad() {
        if (mListener == null) {
            throw new IllegalArgumentException("NativeAdListener is null.");
        }

        if (TextUtils.isEmpty(mFrameId)) {
            BELVEVO_LOG.d("NativeAdClient#onFailure(FrameIdNotFoundException e)");
            mListener.onFailure(new FrameIdNotFoundException());
            return false;
        }

        if (!SystemInfoUtil.isNetworkAvailable(mContext)) {
            BELVEVO_LOG.d("NativeAdClient#onFailure(NetworkNotFoundException e)");
            mListener.onFailure(new NetworkNotFoundException());
            return false;
        }

        return true;
    }

    /**
     * Tears down the API client first, so its queued main-thread posts are dropped, then cancels
     * any lookup so init is not reached later.
     */
    public void destroy() {
        if (mNativeApiClient != null) {
            mNativeApiClient.destroy();
            mNativeApiClient = null;
        }
        mFetcher.onDestroy();
        mFetcher = null;
    }

    /**
     * Runs on the main thread from the lookup callback, which suits the WebView the URL builder
     * creates to read the user agent.
     */
    private void init() {
        try {
            URL url = new NativeApiURLBuilder(mFrameId, mAdvertisingId, mPlatform, mPlatformVersion, mBridgeVersion).build();
            if (mNativeApiClient != null) {
                // Only one API client is live at a time; the old one is stopped so its results
                // cannot reach the listener.
                mNativeApiClient.destroy();
            }
            mNativeApiClient = new NativeApiClient(this, url, mListener);
            mNativeApiClient.load();
        } catch (MalformedURLException|UnsupportedEncodingException e) {
            BELVEVO_LOG.d("NativeAdListener#onFailure(Exception e)", e);
            // URL or encoding failures are reported at once, wrapped the same way as network
            // errors.
            mListener.onFailure(new AdNetworkApiException(e));
        }

    }

    private void setAdvertisingId(AdvertisingId advertisingId) {
        mAdvertisingId = advertisingId;
    }

    private class AdvertisingIdFetcherCallback implements AdvertisingIdFetcher.Callback {
        private final NativeAdClient mClient;

        private AdvertisingIdFetcherCallback(NativeAdClient client) {
            mClient = client;
        }

        @Override
        public void onAdvertisingIdFetched(AdvertisingId advertisingId) {
            mClient.setAdvertisingId(advertisingId);
            mClient.init();
        }
    }

    /**
     * Owns one background thread named "api" for network work and a main-looper handler for
     * listener calls.
     */
    private class NativeApiClient {
        private final NativeAdClient mClient;
        private final URL mURL;
        private final HandlerThread mConnectionHandlerThread;
        private final Handler mConnectionHandler;
        private final Handler mUiHandler;
        private final NativeAdListener mListener;
        /**
         * Set by destroy; each posted listener call checks it, so results arriving after destroy
         * are dropped.
         */
        private volatile boolean mDestroyed;

        private NativeApiClient(NativeAdClient client,
                               URL url,
                               NativeAdListener listener) {
            mClient = client;
            mURL = url;
            mListener = listener;

            mConnectionHandlerThread = new HandlerThread("api");
            mConnectionHandlerThread.start();
            mConnectionHandler = new Handler(mConnectionHandlerThread.getLooper());
            mUiHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * The request is posted to the connection thread and never calls the listener directly;
         * every outcome reaches it through mUiHandler.
         */
        private void load() {
            mConnectionHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject jsonObject = new JSONObject(HttpClient.get(mURL, HttpClient.ThroughType.ONLY_200));
                        BELVEVO_LOG.d("Load native ad. URL=" + mURL);
                        final NativeAd ad = new NativeAd(jsonObject);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mDestroyed) mListener.onLoadAd(ad);
                            }
                        });
                        // The impression is sent on the connection thread after the ad is posted,
                        // whether or not the listener has run yet; its failures are only logged.
                        sendImpression(ad.impUrl);
                    } catch (IOException|JSONException|HttpStatusException e) {
                        // Status 204 means no ad is available and is reported as onNotExistAd
                        // rather than as a failure.
                        if ((e instanceof HttpStatusException) && (((HttpStatusException) e).code == 204)) {
                            BELVEVO_LOG.d("Load failure of the native ad. URL=" + mURL, e);
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mDestroyed) mListener.onNotExistAd();
                                }
                            });
                        } else {
                            BELVEVO_LOG.d("Load failure of the native ad. URL=" + mURL, e);
                            final Exception cause = e;
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Other errors, including parse failures from NativeAd, are
                                    // wrapped in AdNetworkApiException.
                                    if (!mDestroyed) mListener.onFailure(new AdNetworkApiException(cause));
                                }
                            });
                        }
                    }
                }
            });
        }

        private void sendImpression(URL url) {
            try {
                HttpClient.touch(url, HttpClient.ThroughType.ONLY_200);
                BELVEVO_LOG.d("Send native ad impression. URL=" + url);
            } catch (IOException | HttpStatusException e) {
                BELVEVO_LOG.d("It failed to send native ad impressions. URL=" + url, e);
            }
        }


        /**
         * The flag is set first so any post that arrives after the queues are cleared is ignored.
         * quit stops the looper, but a request already running finishes, and only its listener
         * calls are dropped.
         */
        private void destroy() {
            mDestroyed = true;
            mUiHandler.removeCallbacksAndMessages(null);
            mConnectionHandler.removeCallbacksAndMessages(null);
            mConnectionHandlerThread.quit();
        }
    }

    /**
     * Encodes every parameter once at construction, so build only concatenates; it reads mContext
     * from the enclosing client.
     */
    private class NativeApiURLBuilder {

        private final String frameIdEncoded;
        private final String advertisingIdEncoded;
        private final String latEncoded;
        private final String userAgentEncoded;
        private final String langEncoded;
        private final String sdkVersionEncoded;
        private final String appVersionEncoded;
        private final String modelEncoded;
        private final String mobileCountryCodeEncoded;
        private final String mobileNetworkCodeEncoded;
        private final String networkTypeEncoded;
        private final String platformEncoded;
        private final String platformVersionEncoded;
        private final String bridgeVersionEncoded;

        private NativeApiURLBuilder(String frameId, AdvertisingId advertisingId, Platform platform, String platformVersion, String bridgeVersion) throws UnsupportedEncodingException {
            frameIdEncoded = encode(frameId);
            advertisingIdEncoded = encode(advertisingId.getAdvertisingId());
            // The limit-ad-tracking flag is "1" or "0", which needs no encoding.
            latEncoded =  advertisingId.isLimitAdTrackingEnabled() ? "1" : "0";
            userAgentEncoded = encode(SystemInfoUtil.getUserAgent(mContext));
            langEncoded = encode(SystemInfoUtil.getLocale());
            sdkVersionEncoded = encode(SystemInfoUtil.getSDKVersionName());
            appVersionEncoded = encode(SystemInfoUtil.getVersionName(mContext));
            modelEncoded = encode(SystemInfoUtil.getModel());
            mobileCountryCodeEncoded = encode(SystemInfoUtil.getMcc(mContext));
            mobileNetworkCodeEncoded = encode(SystemInfoUtil.getMnc(mContext));
            networkTypeEncoded = encode(SystemInfoUtil.getNetworkType(mContext));
            platformEncoded = encode(platform.getName());
            platformVersionEncoded = encode(platformVersion);
            bridgeVersionEncoded = encode(bridgeVersion);
        }


        /**
         * URLEncoder writes spaces as '+', so they are turned into %20; a literal plus is already
         * escaped to %2B, so only spaces change. For example "Pixel 7" becomes "Pixel%207", and
         * null becomes empty.
         */
        private String encode(String str) throws UnsupportedEncodingException {
            if (str != null) {
                return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
            }
            return "";
        }


        /**
         * Parameters are appended in a fixed order, and empty values stay as bare keys such as
         * "&mcc=".
         */
        private URL build() throws MalformedURLException {
            final StringBuilder urlBuilder = new StringBuilder("https://api.ads.example/ga/native/v1?frameid=");
            urlBuilder.append(frameIdEncoded);
            urlBuilder.append("&ida=").append(advertisingIdEncoded);
            urlBuilder.append("&lat=").append(latEncoded);
            urlBuilder.append("&ua=").append(userAgentEncoded);
            urlBuilder.append("&lang=").append(langEncoded);
            urlBuilder.append("&sver=").append(sdkVersionEncoded);
            urlBuilder.append("&aver=").append(appVersionEncoded);
            urlBuilder.append("&model=").append(modelEncoded);
            urlBuilder.append("&mcc=").append(mobileCountryCodeEncoded);
            urlBuilder.append("&mnc=").append(mobileNetworkCodeEncoded);
            urlBuilder.append("&nt=").append(networkTypeEncoded);
            urlBuilder.append("&pt=").append(platformEncoded);
            urlBuilder.append("&pver=").append(platformVersionEncoded);
            urlBuilder.append("&bver=").append(bridgeVersionEncoded);
            return new URL(urlBuilder.toString());
        }
    }
}
