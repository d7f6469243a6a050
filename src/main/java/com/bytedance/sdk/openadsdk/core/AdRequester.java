/*
 * Sends the SDK's ad, event, feedback, config and template requests and turns their JSON replies
 * into callbacks or result objects. requestAd hands work to loadAd, which either parses bid markup
 * already held by the slot or builds a signed, encrypted body through buildBidRequestBody. That
 * body gathers device, app, slot and user-data sections, is posted, and its reply goes through
 * unwrapResponse and AdResponse. Successful loads reach the callback, are merged into AdCache and
 * trigger image preloading; failures are recorded through LoadTracker, AdCounters and TraceRecord.
 * getTemplateCache, uploadEvents and postData instead block the calling thread on execute() and
 * return their outcome directly.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.bykv.vk.openvk.component.video.api.format.TextFormatter;
import com.bytedance.JProtect;
import com.bytedance.sdk.component.adexpress.template.model.TemplateInfo;
import com.bytedance.sdk.component.adexpress.template.model.TemplateMeta;
import com.bytedance.sdk.component.adexpress.template.store.TemplateStore;
import com.bytedance.sdk.component.d.d.g;
import com.bytedance.sdk.component.embedapplog.PangleEncryptUtils;
import com.bytedance.sdk.component.image.ImageListener;
import com.bytedance.sdk.component.image.ImageResult;
import com.bytedance.sdk.component.image.ResultType;
import com.bytedance.sdk.component.image.ThreadMode;
import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;
import com.bytedance.sdk.component.net.request.GetRequest;
import com.bytedance.sdk.component.net.request.NetCall;
import com.bytedance.sdk.component.net.request.PostRequest;
import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.component.utils.HashUtils;
import com.bytedance.sdk.component.utils.JsonCrypto;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.cache.AdCache;
import com.bytedance.sdk.openadsdk.common.CommonInfo;
import com.bytedance.sdk.openadsdk.core.blocking.BlockList;
import com.bytedance.sdk.openadsdk.core.callback.AdCallbackWrapper;
import com.bytedance.sdk.openadsdk.core.g.b.c;
import com.bytedance.sdk.openadsdk.core.header.RequestHeaders;
import com.bytedance.sdk.openadsdk.core.model.AdBundle;
import com.bytedance.sdk.openadsdk.core.model.AdItem;
import com.bytedance.sdk.openadsdk.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.core.model.ApiExtra;
import com.bytedance.sdk.openadsdk.core.model.BidInfo;
import com.bytedance.sdk.openadsdk.core.model.ImageInfo;
import com.bytedance.sdk.openadsdk.core.model.LoadTracker;
import com.bytedance.sdk.openadsdk.core.settings.Pangle;
import com.bytedance.sdk.openadsdk.core.settings.RequestConfig;
import com.bytedance.sdk.openadsdk.core.settings.SettingsHub;
import com.bytedance.sdk.openadsdk.core.settings.SlotSettings;
import com.bytedance.sdk.openadsdk.event.AdEvent;
import com.bytedance.sdk.openadsdk.event.AdLoadResult;
import com.bytedance.sdk.openadsdk.event.TrackReporter;
import com.bytedance.sdk.openadsdk.event.stats.AdCounters;
import com.bytedance.sdk.openadsdk.event.stats.AdStats;
import com.bytedance.sdk.openadsdk.host.UrlRewriter;
import com.bytedance.sdk.openadsdk.image.ImageCallback;
import com.bytedance.sdk.openadsdk.image.ImageRequest;
import com.bytedance.sdk.openadsdk.multipro.store.SharedStore;
import com.bytedance.sdk.openadsdk.network.NetClient;
import com.bytedance.sdk.openadsdk.trace.net.TraceRecord;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.utils.TimeRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdLoader with AdEvent as its event type. The only instance state is the Context given
 * at construction, which is used for debug dumps, display info, device info and storing request
 * ids. Everything else is read from static holders such as ConfigProvider, HttpResponse,
 * SettingsHub and AdCache, so two instances share all configuration and counters.
 */
public class AdRequester implements AdLoader<AdEvent> {

    /**
     * Held for the object's lifetime; buildDeviceInfo reads display data from it, but looks up the
     * window service through ConfigProvider.getContext() instead.
     */
    private final Context context;

    /**
     * Package-private, so only code in this package can create instances.
     */
    AdRequester(Context context) {
        this.context = context;
    }

    /**
     * Core load path, run on whatever thread requestAd chose. Checks run in a fixed order: SDK
     * readiness (1000), the global request switch (-16), a null callback (silent return), then the
     * block list (-8). A non-empty bid markup string on the slot is parsed locally with no network
     * call. Otherwise the body is built, posted and its reply handled asynchronously, and slots
     * with bidding tokens are diverted to sendBiddingRequest after the shared request setup.
     */
    @JProtect
    private void loadAd(AdSlot adSlot, AdRequestInfo requestInfo, int requestType, AdLoader.AdCallback callback) {
        // Runs before every check, so it happens even for loads that are refused immediately.
        PromiseFactory.begin();
        // One tracker per load: it gathers the slot, response type, ad ids and final code, is
        // reported on most failure paths and is passed to onAdLoaded on success.
        LoadTracker loadTracker = new LoadTracker();
        loadTracker.setSlot(adSlot);
        // The first two refusals report to the tracker only when a callback exists; with a null
        // callback they return without any trace.
        if (!Pangle.isReady()) {
            if (callback != null) {
                callback.onError(1000, com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""));
                loadTracker.setCode(1000);
                LoadTracker.report(loadTracker);
            }
            return;
        }
        // The callback receives -16 while the tracker records 1001, so the two sides of a refused
        // load carry different codes.
        if (!ConfigProvider.getConfig().isAdRequestAllowed()) {
            if (callback != null) {
                callback.onError(-16, SdkErrors.getMessage(-16));
                loadTracker.setCode(1001);
                LoadTracker.report(loadTracker);
            }
            return;
        }
        // From here on callback is non-null, which is why later branches call it without checks; a
        // null callback drops the load without any report.
        if (callback == null) return;
        // Blocked slots fail with -8 and, unlike the earlier refusals, leave no tracker report.
        if (isAdBlocked(adSlot.getCodeId())) {
            callback.onError(-8, SdkErrors.getMessage(-8));
            return;
        }
        // Markup supplied with the slot is handled as a ready JSON reply: the tracker type becomes
        // 2 and the markup itself is stored as the response, so no request body is built and no
        // counters are touched on this path.
        if (!TextUtils.isEmpty(adSlot.getBidAdm())) {
            loadTracker.setType(2);
            loadTracker.setResponse(adSlot.getBidAdm());
            if (Logger.isDebugEnabled()) {
                Logger.debug(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                        com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc("")
                        + TextFormatter.format(adSlot.getBidAdm()));
            }
            // Dumps happen only when the config switch is on and the DebugConfig mode is exactly
            // 1; the same guard protects every dump in this class.
            if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
                AdUtils.dumpDebug(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), adSlot.getBidAdm(),
                        context);
            }
            try {
                JSONObject response = new JSONObject(adSlot.getBidAdm());
                // unwrapResponse swaps in the decoded data payload when the reply carries one and
                // otherwise returns the same object.
                response = unwrapResponse(response);
                if (response == null) {
                    notifyFailure(callback, loadTracker);
                    return;
                }
                // parseAd always builds an AdResponse, so its fields can be read directly; only
                // resultCode 20000 counts as success.
                AdResponse parsed = AdResponse.parseAd(response, adSlot, requestInfo);
                loadTracker.setAdIds(parsed.adIds);
                // The request id is saved before the result code is checked, so rejected replies
                // also store theirs.
                AdIdStore.save(context, parsed.requestId);
                if (parsed.resultCode != 20000) {
                    callback.onError(parsed.resultCode, parsed.message);
                    loadTracker.setCode(parsed.resultCode);
                    LoadTracker.report(loadTracker);
                    return;
                }
                if (parsed.ad == null) {
                    notifyFailure(callback, loadTracker);
                    return;
                }
                // On this path the first ad is marked shown before the callback, using the type
                // name derived from requestType; the network path reports after the callback
                // instead.
                if (parsed.ad.getAds() != null && parsed.ad.getAds().size() > 0) {
                    TrackReporter.markShown((AdItem) parsed.ad.getAds().get(0), AdUtils.getAdTypeName(requestType));
                }
                parsed.ad.setRawResponse(response.toString());
                // The callback fires before the cache merge and preloading, so a listener can
                // receive the bundle before AdCache holds its entries.
                callback.onAdLoaded(parsed.ad, loadTracker);
                // toAdMap may return null; a non-null map is merged into the shared AdCache.
                Map<String, AdItem> missedMap = AdBundle.toAdMap(parsed.ad);
                if (missedMap != null) {
                    AdCache.getInstance().putAll(missedMap);
                }
                preloadMaterials(parsed.ad);
            } catch (Throwable t) {
                Logger.info(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                        com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), t);
                notifyFailure(callback, loadTracker);
            }
            return;
        }
        // 4. 构建请求体（如构建失败则直接返回错误回调）
        JSONObject request = buildBidRequestBody(adSlot, requestInfo, requestType);
        if (request == null) {
            callback.onError(-9, SdkErrors.getMessage(-9));
            loadTracker.setCode(-9);
            LoadTracker.report(loadTracker);
            return;
        }
        if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
            String requestStr = request.toString();
            AdUtils.dumpDebug(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), requestStr, context);
        }
        // 5. 构造请求 URL（竞价/常规由 biddingTokens 决定）
        String defaultPath = com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc("");
        String requestUrl = AdUtils.buildUrl(adSlot.getBiddingTokens() != null
                ? com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc("") : defaultPath,
                true);
        PostRequest httpMessage = NetClient.getInstance().getClient().newPost();
        // 采集链路追踪信息
        TraceRecord traceRecord = new TraceRecord();
        // A failed rewrite is ignored, leaving httpMessage without the rewritten URL; the trace
        // below then records whatever getUrl() returns.
        try {
            String encryptedUrl = UrlRewriter.rewrite(httpMessage, requestUrl);
            httpMessage.setUrl(encryptedUrl);
            traceRecord.setUrl(encryptedUrl);
        } catch (Exception ignore) {
        }
        // Body compression follows the global gzip flag, which drives every setJson call in this
        // class.
        boolean useGZip = ConfigProvider.getConfig().isGzipEnabled();
        httpMessage.setJson(request.toString(), useGZip);
        traceRecord.setUrl(httpMessage.getUrl()).send();

        // Extra headers are derived from the unrewritten URL and the plain JSON body; a header the
        // client rejects is logged and skipped instead of aborting the request.
        Map<String, String> netLibraryHeaders = RequestHeaders.create(requestUrl, request.toString());
        if (netLibraryHeaders != null && netLibraryHeaders.size() > 0) {
            for (String headerKey : netLibraryHeaders.keySet()) {
                String headerValue = netLibraryHeaders.get(headerKey);
                try {
                    httpMessage.addHeader(headerKey, headerValue);
                } catch (Exception e) {
                    Logger.error(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), e.getMessage());
                }
            }
        }
        try {
            String lang = AdUtils.getLanguage();
            httpMessage.addHeader(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), lang);
        } catch (Exception ignore) {
        }

        // requestStart anchors all later timing: it goes into the slot's extra map when tracing is
        // on, into the request tracker, and into every duration sent by reportTrack.
        TimeRecord requestStart = TimeRecord.now();
        Map<String, Object> traceExtras = adSlot.getRequestExtraMap();
        // Tracing writes into the map the slot returns, so it needs both the log switch and a
        // non-null map; both callbacks reuse this flag rather than rechecking.
        boolean enableTrace = HttpResponse.getInstance().isLogEnabled() && traceExtras != null;
        if (enableTrace) {
            traceExtras.put(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), requestStart);
        }

        // 7. 若为竞价请求，执行竞价分支并返回
        if (adSlot.getBiddingTokens() != null) {
            sendBiddingRequest(adSlot, requestInfo, httpMessage, traceExtras, enableTrace, requestStart, callback);

            return;
        }
        // Reply handling for ordinary loads. A null reply only fails the callback and tracker. Any
        // other reply ends in exactly one callback call, counter updates, one AdCounters.flush()
        // and one trace report, whichever branch it takes.
        httpMessage.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                System.currentTimeMillis();
                traceRecord.markResponse();
                if (enableTrace) {
                    traceExtras.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), requestStart);
                }
                if (httpResponse == null) {
                    notifyFailure(callback, loadTracker);
                    return;
                }
                TraceRecord finishedRecord;
                // successCount and requestCount rise as soon as HTTP succeeds, so the server and
                // parse errors counted below are a subset of these HTTP successes.
                if (httpResponse.isSuccess()) {
                    AdCounters.successCount.incrementAndGet();
                    AdCounters.requestCount.incrementAndGet();
                    try {
                        TimeRecord responseTime = TimeRecord.now();
                        String body = httpResponse.getBody();
                        JSONObject response = new JSONObject(body);
                        if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
                            String responseStr = response.toString();
                            AdUtils.dumpDebug(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""),
                                    responseStr, context);
                        }
                        loadTracker.setResponse(body);
                        // The raw body is stored on the tracker before unwrapping, so even
                        // unusable replies are kept for the report.
                        JSONObject innerResponse = unwrapResponse(response);
                        if (innerResponse == null) {
                            notifyFailure(callback, loadTracker);
                            reportEvent(httpResponse.getDuration(), adSlot.getCodeId(), requestType, null, -1,
                                    com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""));
                            AdCounters.serverErrorCount.incrementAndGet();
                            AdCounters.flush();
                            // The trace is marked successful because the HTTP exchange worked,
                            // even though its content was unusable; this is counted as a server
                            // error.
                            traceRecord.setSuccess(true).setCode(httpResponse.getCode()).setResponse(body).report();
                            return;
                        }
                        AdResponse parsed = AdResponse.parseAd(innerResponse, adSlot, requestInfo);
                        loadTracker.setAdIds(parsed.adIds);
                        AdIdStore.save(context, parsed.requestId);
                        // A non-20000 result is a server-side rejection. 40029 is rewritten to
                        // -100 unless raw error codes are enabled: with the switch off, 40029
                        // reaches the callback as -100 with the SDK message, while 40030 passes
                        // through unchanged with the server's message.
                        if (parsed.resultCode != 20000) {
                            loadTracker.setCode(parsed.resultCode);
                            if (!ConfigProvider.getConfig().isRawErrorCodeEnabled() && parsed.resultCode == 40029) {
                                callback.onError(-100, SdkErrors.getMessage(-100));
                            } else {
                                callback.onError(parsed.resultCode, parsed.message);
                            }
                            LoadTracker.report(loadTracker);
                            reportEvent(httpResponse.getDuration(), adSlot.getCodeId(), requestType, parsed,
                                    parsed.resultCode, String.valueOf(parsed.style));
                            AdCounters.serverErrorCount.incrementAndGet();
                            AdCounters.flush();
                            traceRecord.setSuccess(true).setCode(httpResponse.getCode()).setResponse(body).report();
                            return;
                        }
                        // A 20000 result with no parsed bundle counts as a parse error rather than
                        // a server error.
                        if (parsed.ad == null) {
                            notifyFailure(callback, loadTracker);
                            reportEvent(httpResponse.getDuration(), adSlot.getCodeId(), requestType, parsed, -1,
                                    com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""));
                            AdCounters.parseErrorCount.incrementAndGet();
                            AdCounters.flush();
                            traceRecord.setSuccess(true).setCode(httpResponse.getCode()).setResponse(body).report();
                            return;
                        }
                        parsed.ad.setRawResponse(innerResponse.toString());
                        TimeRecord callbackTime = TimeRecord.now();
                        // The request tracker gets four points: request start, the moment the body
                        // was read, the slot type from the reply and the callback time.
                        if (requestInfo != null && requestInfo.tracker != null) {
                            requestInfo.tracker.record(requestStart, responseTime, parsed.slotType, callbackTime);
                        }
                        // Preloading starts before the cache merge here, while the markup path
                        // merges first; both run only after the callback.
                        callback.onAdLoaded(parsed.ad, loadTracker);
                        preloadMaterials(parsed.ad);
                        Map<String, AdItem> missedMap = AdBundle.toAdMap(parsed.ad);
                        if (missedMap != null) {
                            AdCache.getInstance().putAll(missedMap);
                        }
                        // Load reporting and shownCount need at least one ad and always use the
                        // first one.
                        if (parsed.ad.getAds() != null && !parsed.ad.getAds().isEmpty()) {
                            AdItem ad = (AdItem) parsed.ad.getAds().get(0);
                            String adTypeName = AdUtils.getAdTypeName(requestType);
                            boolean isClick = parsed.ad.isClick();
                            reportTrack(requestInfo, requestStart, responseTime, parsed.slotType, callbackTime, ad,
                                    adTypeName, isClick);
                            AdCounters.shownCount.incrementAndGet();
                        }
                        AdCounters.flush();
                        traceRecord.setSuccess(true).setCode(httpResponse.getCode()).setResponse(body).report();
                        return;
                    } catch (Throwable t) {
                        Logger.info(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""),
                                com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), t);
                        notifyFailure(callback, loadTracker);
                        reportEvent(httpResponse.getDuration(), adSlot.getCodeId(), requestType, null, -1,
                                com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""));
                        AdCounters.parseErrorCount.incrementAndGet();
                        AdCounters.flush();
                        finishedRecord = traceRecord.setSuccess(httpResponse.isSuccess()).setCode(httpResponse.getCode())
                                .setResponse(httpResponse.getBody()).setError(t.getMessage());
                    }
                } else {
                    // HTTP-level failure: the status code and message go straight to the callback.
                    // requestCount rises here too, so each completed exchange, success or not,
                    // adds exactly one to it.
                    int code = httpResponse.getCode();
                    String message = httpResponse.getMessage();
                    callback.onError(code, message);
                    loadTracker.setCode(code);
                    LoadTracker.report(loadTracker);
                    reportEvent(httpResponse.getDuration(), adSlot.getCodeId(), requestType, null, code, message);
                    AdCounters.httpErrorCount.incrementAndGet();
                    AdCounters.failCount.incrementAndGet();
                    AdCounters.requestCount.incrementAndGet();
                    AdCounters.recordError(code, message);
                    AdCounters.flush();
                    finishedRecord = traceRecord.setSuccess(false).setCode(code).setError(message)
                            .setResponse(httpResponse.getBody());
                }
                // Reached only from the parse-exception and HTTP-error branches; the parsed
                // branches report and return on their own.
                finishedRecord.report();
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                traceRecord.markResponse();
                String message = e != null ? e.getMessage() : "";
                TimeRecord failTime = TimeRecord.now();
                if (enableTrace) {
                    // Stores the raw startTime value of the failure moment, whereas the reply path
                    // stores requestStart as a TimeRecord.
                    traceExtras.put(com.bytedance.sdk.openadsdk.core.g.b.c.a_2.c$a1695799439021dc(""), failTime.startTime);
                }
                if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
                    String errorMsg = e != null ? e.getMessage() : null;
                    AdUtils.dumpDebug(com.bytedance.sdk.openadsdk.core.g.b.c.a_2.c$a1695799439021dc(""), errorMsg,
                            context);
                }
                int code;
                if (e instanceof SocketTimeoutException) {
                    code = 602;
                } else {
                    code = 601;
                }
                if (callback != null) {
                    callback.onError(code, message);
                }
                Logger.debug(com.bytedance.sdk.openadsdk.core.g.b.c.a_2.c$a1695799439021dc(""),
                        com.bytedance.sdk.openadsdk.core.g.b.c.a_2.c$a1695799439021dc(""), Integer.valueOf(code));
                loadTracker.setCode(code);
                LoadTracker.report(loadTracker);
                reportEvent(failTime.elapsedSince(requestStart), adSlot.getCodeId(), requestType, null, code, message);
                AdCounters.failCount.incrementAndGet();
                AdCounters.requestCount.incrementAndGet();
                AdCounters.networkErrorCount.incrementAndGet();
                AdCounters.recordError(code, message);
                AdCounters.flush();
                traceRecord.setError(message).setSuccess(false).report();
            }
        });
    }

    private void reportEvent(long costMs, String slotId, int requestType, AdResponse parsed, int code, String reason) {
    }

    /**
     * Sends the prepared request for a slot with bidding tokens and parses the reply into bid
     * entries instead of full ads. Unlike the ordinary path it updates no counters, trace record
     * or load tracker, and onAdLoaded receives a fresh empty LoadTracker.
     */
    private void sendBiddingRequest(AdSlot adSlot, AdRequestInfo requestInfo, PostRequest call, Map<String, Object> traceExtras, boolean enableTrace, TimeRecord requestStart, final AdLoader.AdCallback callback) {
        call.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                if (enableTrace && traceExtras != null) {
                    traceExtras.put(AdSlot.AdSlot1695799439057dc(""), requestStart);
                }
                // Null replies and HTTP failures share one callback: a 500 reply reports 500 with
                // its message, while a null reply reports -1 with the generic SDK message.
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    callback.onError(httpResponse != null ? httpResponse.getCode() : -1,
                            httpResponse != null ? httpResponse.getMessage() : SdkErrors.getMessage(-1));
                    return;
                }
                try {
                    JSONObject response = new JSONObject(httpResponse.getBody());
                    if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
                        String responseStr = response.toString();
                        AdUtils.dumpDebug(AdSlot.AdSlot1695799439057dc(""), responseStr, context);
                    }
                    JSONObject innerResponse = unwrapResponse(response);
                    if (innerResponse == null) {
                        callback.onError(-1, SdkErrors.getMessage(-1));
                        return;
                    }
                    AdResponse parsed = AdResponse.parseBiddingAd(innerResponse, adSlot, requestInfo);
                    // The same 40029 to -100 mapping as the ordinary path, controlled by the same
                    // raw-error-code switch.
                    if (parsed.resultCode != 20000) {
                        if (!ConfigProvider.getConfig().isRawErrorCodeEnabled() && parsed.resultCode == 40029) {
                            callback.onError(-100, SdkErrors.getMessage(-100));
                            return;
                        }
                        callback.onError(parsed.resultCode, parsed.message);
                        return;
                    } else if (parsed.ad == null) {
                        callback.onError(-1, SdkErrors.getMessage(-1));
                        return;
                    }
                    parsed.ad.setRawResponse(innerResponse.toString());
                    callback.onAdLoaded(parsed.ad, new LoadTracker());
                    preloadMaterials(parsed.ad);
                } catch (Throwable t) {
                    Logger.info(AdSlot.AdSlot1695799439057dc(""), AdSlot.AdSlot1695799439057dc(""), t);
                    callback.onError(-1, SdkErrors.getMessage(-1));
                }
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                TimeRecord callbackTime = TimeRecord.now();
                if (enableTrace && traceExtras != null) {
                    traceExtras.put(FilterWord.FilterWord1695799439063dc(""), callbackTime.startTime);
                }
                if (ConfigProvider.getConfig().isDebugDumpEnabled() && DebugConfig.getInstance().getMode() == 1) {
                    String errorMsg = e != null ? e.getMessage() : null;
                    AdUtils.dumpDebug(FilterWord.FilterWord1695799439063dc(""), errorMsg, context);
                }
                String message = e != null ? e.getMessage() : "";
                callback.onError(601, message);
            }
        });
    }

    /**
     * Warms the image cache for each ad that has no render info. For each such ad it loads the
     * icon and cover through their ImageInfo, every entry of the image list, and the video cover
     * by URL with its stated width and height. Ads with render info are skipped entirely, and null
     * list entries are ignored.
     */
    private void preloadMaterials(AdBundle bundle) {
        List<AdItem> ads = bundle.getAds();
        if (ads != null && ads.size() != 0) {
            for (int i = 0; i < ads.size(); i++) {
                AdItem adInfo = ads.get(i);
                if (adInfo != null && adInfo.getRenderInfo() == null) {
                    // Passing an empty URL makes loadImageWithSize fall through to its ImageInfo
                    // branch.
                    loadImageWithSize("", 0, 0, adInfo.getIcon(), adInfo);
                    loadImageWithSize("", 0, 0, adInfo.getCover(), adInfo);
                    List<ImageInfo> images = adInfo.getImageList();
                    if (images != null && images.size() > 0) {
                        for (int j = 0; j < images.size(); j++) {
                            preloadImage(adInfo, images.get(j));
                        }
                    }
                    // The video cover is the only request made by URL, so it is the only one
                    // capped at screen size.
                    if (adInfo.getVideo() != null) {
                        loadImageWithSize(adInfo.getVideo().getCoverUrl(), adInfo.getVideo().getCoverWidth(),
                                adInfo.getVideo().getCoverHeight(), null, adInfo);
                    }
                }
            }
        }
    }

    /**
     * Queues one bitmap load in IO thread mode for a list image; the listener only logs, so a
     * failed image never affects the delivered load.
     */
    private void preloadImage(AdItem adInfo, ImageInfo imageInfo) {
        Logger.info(g.g1695799439097dc(""), g.g1695799439097dc(""));
        if (imageInfo == null) {
            return;
        }
        ImageRequest.of(imageInfo).setType(ResultType.BITMAP)
                .enqueue(new ImageCallback(adInfo, imageInfo.getUrl(), new ImageListener() {
                    @Override
                    public void onFailed(int code, String message, Throwable t) {
                        Logger.info(FilterWord.FilterWord1695799439063dc(""),
                                FilterWord.FilterWord1695799439063dc(""));
                    }

                    @Override
                    public void onSuccess(ImageResult result) {
                        Logger.info(FilterWord.FilterWord1695799439063dc(""),
                                FilterWord.FilterWord1695799439063dc(""));
                    }
                }), ThreadMode.IO);
    }

    /**
     * Sends a load-timing event for the first ad when load reporting is enabled. Each value is a
     * difference between TimeRecords. With requestTime at 100, requestStart 130, response 400 and
     * callback 420, it puts 30, 270 and 20 into params and passes 320 as the event duration. When
     * requestTime is not positive, the first value is omitted and the duration stays 0.
     */
    private void reportTrack(AdRequestInfo requestInfo, TimeRecord requestStart, TimeRecord responseTime,
            int slotType, TimeRecord callbackTime, AdItem ad, String adTypeName, boolean isClick) {
        if (!ConfigProvider.getConfig().isLoadReportEnabled()) {
            return;
        }
        JSONObject params = new JSONObject();
        long duration = 0L;
        try {
            if (requestInfo != null && requestInfo.requestTime.startTime > 0L) {
                params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""),
                        requestStart.elapsedSince(requestInfo.requestTime));
                duration = callbackTime.elapsedSince(requestInfo.requestTime);
            }
            params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""),
                    responseTime.elapsedSince(requestStart));
            params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), slotType);
            params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""),
                    callbackTime.elapsedSince(responseTime));
            if (isClick) {
                params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), true);
            }
            // A dynamic-render value of 1 or 0 is added only for one specific ad type name.
            if (adTypeName.equals(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""))) {
                params.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), ad.isDynamicRender() ? 1 : 0);
            }
            // Any exception while building or sending is swallowed, so reporting can never disturb
            // the load already delivered.
            TrackReporter.sendEvent(ad, adTypeName,
                    com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), duration, params);
        } catch (Exception ignore) {
        }
    }

    /**
     * Generic failure: the callback and the tracker both get -1 and the tracker is reported;
     * callers must pass a non-null callback.
     */
    private void notifyFailure(AdLoader.AdCallback callback, LoadTracker loadTracker) {
        callback.onError(-1, SdkErrors.getMessage(-1));
        loadTracker.setCode(-1);
        LoadTracker.report(loadTracker);
    }

    /**
     * JsonCallback counterpart of notifyFailure, with no tracker to update.
     */
    private void notifyError(AdLoader.JsonCallback callback) {
        callback.onError(-1, SdkErrors.getMessage(-1));
    }

    private void loadImageWithSize(String url, int width, int height, ImageInfo imageInfo, AdItem adInfo) {  // 私有图片尺寸加载方法
        // A non-empty URL wins: the load uses the given width and height, is capped at the screen
        // size, and ignores imageInfo. With an empty URL the ImageInfo is loaded without size
        // hints, and a null ImageInfo does nothing.
        if (!TextUtils.isEmpty(url)) {
            ImageRequest.of(url).width(width).height(height)
                    .maxWidth(ScreenUtils.getScreenWidth(ConfigProvider.getContext()))
                    .maxHeight(ScreenUtils.getScreenHeight(ConfigProvider.getContext()))
                    .setType(ResultType.BITMAP)
                    .enqueue(new ImageCallback(adInfo, url, null), ThreadMode.IO);
            return;
        }
        if (imageInfo == null) {
            return;
        }
        ImageRequest.of(imageInfo).setType(ResultType.BITMAP)
                .enqueue(new ImageCallback(adInfo, imageInfo.getUrl(), null), ThreadMode.IO);
    }

    /**
     * Collects SDK, app, channel, platform, uptime and display fields into one object, each under
     * a fixed key. A JSONException stops the filling but still returns what was added. Orientation
     * is sent as a one-element array whose code is derived from the display rotation.
     */
    @JProtect
    private JSONObject buildDeviceInfo() {  // 私有设备信息构建方法
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), HttpResponse.getInstance().getSdkVersion());
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), HttpResponse.getInstance().getSdkVersionCode());
            putAppInfo(deviceObj);
            Context ctx = ConfigProvider.getContext();
            String packageResPath = "";
            if (ctx != null) {
                // A failure reading the package resource path is logged and leaves the empty
                // string in place, so the field is still sent.
                try {
                    packageResPath = ctx.getPackageResourcePath();
                } catch (Throwable t) {
                    Logger.error(FilterWord.FilterWord1695799439063dc(""),
                            FilterWord.FilterWord1695799439063dc("") + t.getMessage());
                }
            }
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), packageResPath);
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), HttpResponse.getInstance().getChannel());
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), CommonInfo.getPlatform());
            // The difference is divided by 1000 and truncated: 125400 becomes 125.
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""),
                    (System.currentTimeMillis() - PromiseFactory.getStartTime()) / 1000);
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), DeviceUtils.getDisplayInfo(context));
            deviceObj.put(FilterWord.FilterWord1695799439063dc(""), PromiseFactory.isFirstLaunch() ? 1 : 0);
            // The window service is looked up only when the global context exists, and its result
            // is cast to WindowManager directly.
            if (ctx != null) {
                Display display = ((WindowManager) ctx.getSystemService(FilterWord.FilterWord1695799439063dc("")))
                        .getDefaultDisplay();
                int rotation = display.getRotation();
                int orientationCode = 0;
                // Android rotations 0 to 3 (0, 90, 180 and 270 degrees) map to codes 1, 3, 2 and
                // 4, so ROTATION_90 gives 3; any other value leaves 0.
                switch (rotation) {
                    case 0:
                        orientationCode = 1;
                        break;
                    case 1:
                        orientationCode = 3;
                        break;
                    case 2:
                        orientationCode = 2;
                        break;
                    case 3:
                        orientationCode = 4;
                        break;
                }
                JSONArray orientation = new JSONArray();
                orientation.put(orientationCode);
                deviceObj.put(FilterWord.FilterWord1695799439063dc(""), orientation);
            }
        } catch (JSONException e) {}
        return deviceObj;
    }

    /**
     * Builds a single-event feedback payload with fixed type fields, a timestamp, the request id
     * and the chosen filter word ids. When SettingsHub reports bidding enabled and both extra and
     * sign are non-empty, extra is parsed as JSON, encrypted with JsonCrypto and attached with a
     * flag of 1 and the sign. Any exception returns the object as filled so far, which may be
     * empty.
     */
    @JProtect
    private JSONObject buildFeedbackParams(String requestId, List<FilterWord> filterWords, String extra, String sign) {  // 私有反馈参数构建方法
        JSONObject feedbackRequest = new JSONObject();
        try {
            JSONObject event = new JSONObject();
            event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""),
                    com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), System.currentTimeMillis());
            event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""),
                    com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), requestId);
            // A null or empty list yields null, and org.json's put with a null value removes the
            // key, so the ids field is then simply absent.
            JSONArray filterIdArray = buildFilterWordIds(filterWords);
            event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), filterIdArray);
            boolean enableReasonJson = SettingsHub.getInstance().isBiddingEnabled();
            // If extra is not valid JSON, the exception leaves the event unadded, so the returned
            // payload has no events.
            if (enableReasonJson && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(sign)) {
                JSONObject json = new JSONObject(extra);
                json = JsonCrypto.encrypt(json);
                String gzipJson = json.toString();
                event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), gzipJson);
                event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), 1);
                event.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), sign);
            }
            JSONArray events = new JSONArray();
            events.put(event);
            feedbackRequest.put(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), events);
        } catch (Exception e) {}
        return feedbackRequest;
    }

    /**
     * Returns null instead of an empty array for null or empty input; otherwise the ids follow
     * list order.
     */
    private JSONArray buildFilterWordIds(List<FilterWord> selectedOptions) {
        if (selectedOptions == null || selectedOptions.isEmpty()) {
            return null;
        }
        JSONArray ids = new JSONArray();
        for (FilterWord fw : selectedOptions) {
            ids.put(fw.getId());
        }
        return ids;
    }

    /**
     * Builds the full request body: type-specific values, the media uid and token pair, bidding
     * fields, a track id, device, device-id, request-param and slot sections, extra params, a
     * timestamp and a hashed sign. The whole object is then encrypted with JsonCrypto, and two
     * plain fields are added next to the ciphertext. Everything sits in one try block, so a
     * throwable midway returns whatever params held then, which is the empty object before
     * encryption.
     */
    @JProtect
    private JSONObject buildBidRequestBody(AdSlot adSlot, AdRequestInfo requestInfo, int requestType) {
        JSONObject params = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            // A session id from requestInfo is reused as the track id when present; otherwise a
            // new id is generated. The same value also enters the sign.
            String trackId = requestInfo != null && !TextUtils.isEmpty(requestInfo.sessionId) ?
                    requestInfo.sessionId : AdUtils.newRequestId();
            // Only request types 7, 8 and 3 add a value, each from its own field and only when
            // positive; type 8 with eightValue 0 adds nothing.
            if (requestType == 7) {
                if (requestInfo != null && requestInfo.sevenValue > 0) {
                    request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), requestInfo.sevenValue);
                }
            } else if (requestType == 8) {
                if (requestInfo != null && requestInfo.eightValue > 0) {
                    request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), requestInfo.eightValue);
                }
            } else if (requestType == 3 && requestInfo != null && requestInfo.threeValue > 0) {
                request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), requestInfo.threeValue);
            }
            try {
                String mediaUid = ConfigProvider.getConfig().getUid();
                String bidToken = ConfigProvider.getConfig().getToken();
                // The uid and token object is added only when both are non-null, and any failure
                // reading them is ignored so the request still goes out.
                if (mediaUid != null && bidToken != null) {
                    JSONObject bidTokenJson = new JSONObject();
                    bidTokenJson.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), mediaUid);
                    bidTokenJson.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), bidToken);
                    request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), bidTokenJson);
                }
            } catch (Throwable ignore) {
            }

            // Slots with bidding tokens also send the timeout and floor from that slot's settings,
            // plus the link id.
            if (adSlot != null && adSlot.getBiddingTokens() != null) {
                request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlot.getBiddingTokens());
                SlotSettings slotSettings = SettingsHub.getInstance().getSlotSettings(adSlot.getCodeId());
                request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), slotSettings.biddingTimeout);
                request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), slotSettings.biddingFloor);
                request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlot.getLinkId());
            }
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), trackId);
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                    com.bytedance.sdk.component.b.a.g.g1695799439083dc(""));
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                    com.bytedance.sdk.component.b.a.g.g1695799439083dc(""));
            JSONObject deviceObj = buildDeviceInfo();
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), deviceObj);
            JSONObject deviceId = DeviceUtils.getDeviceInfo(context, true);
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), deviceId);
            JSONObject reqParams = buildRequestParams(adSlot);
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), reqParams);
            String language = AdUtils.getLanguage();
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), language);
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                    com.bytedance.sdk.component.b.a.g.g1695799439083dc(""));
            JSONArray adSlots = new JSONArray();
            JSONObject adSlotParams = buildAdSlotParams(adSlot, requestType, requestInfo);
            adSlots.put(adSlotParams);
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlots);
            putExtraInfo(request, requestInfo);
            // add timestamp and sign
            long timestamp = System.currentTimeMillis() / 1000;
            String signValue = "";
            // Seconds, from integer division of the millisecond clock; the same number is used in
            // the sign.
            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), timestamp);
            // The sign input is the timestamp, code id and track id joined with no separator:
            // timestamp 1000, code id "901" and track id "abc" give "1000901abc", which
            // HashUtils.hash digests. A null code id leaves the empty string to be hashed.
            if (adSlot.getCodeId() != null && trackId != null) {
                StringBuilder codeBuilder = new StringBuilder();
                codeBuilder.append(timestamp);
                codeBuilder.append(adSlot.getCodeId());
                codeBuilder.append(trackId);
                signValue = codeBuilder.toString();
            }
            String sign = HashUtils.hash(signValue);

            request.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), sign);
            // encrypt request params
            params = JsonCrypto.encrypt(request);
            // These two fields are put after encryption, so they travel outside the ciphertext.
            params.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                    com.bytedance.sdk.component.b.a.g.g1695799439083dc(""));
            params.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), 1);
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * Describes the one slot being requested: code id, request type, optional ad, creative and ext
     * overrides, accepted size by ad type, template metadata, position, deep-link support, a
     * native flag, ad count and, for type 1, rotation settings. An exception stops filling and the
     * partial object is returned.
     */
    private JSONObject buildAdSlotParams(AdSlot adSlot, int requestType, AdRequestInfo requestInfo) {
        JSONObject slot = new JSONObject();
        try {
            slot.put(g.g1695799439097dc(""), adSlot.getCodeId());
            slot.put(g.g1695799439097dc(""), requestType);
            // The override object is created only when at least one of ad id, creative id or ext
            // is non-empty.
            if (!TextUtils.isEmpty(adSlot.getAdId()) || !TextUtils.isEmpty(adSlot.getCreativeId())
                    || !TextUtils.isEmpty(adSlot.getExt())) {
                JSONObject extObj = new JSONObject();
                if (!TextUtils.isEmpty(adSlot.getAdId())) {
                    extObj.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlot.getAdId());
                }
                if (!TextUtils.isEmpty(adSlot.getCreativeId())) {
                    extObj.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlot.getCreativeId());
                }
                if (adSlot.getExt() != null) {
                    extObj.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), adSlot.getExt());
                }
                slot.put(g.g1695799439097dc(""), extObj);
            }

            // adType 1 sends integer image sizes and adType 2 sends the express view sizes
            // truncated to int; other adType values send no size. Without requestInfo the slot
            // defaults to type 1 with image sizes.
            if (requestInfo != null) {
                slot.put(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), requestInfo.adType);
                if (requestInfo.adType == 1) {
                    putIntSize(slot, com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                            adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
                } else if (requestInfo.adType == 2) {
                    putFloatSize(slot, com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                            adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight());
                }
            } else {
                slot.put(g.g1695799439097dc(""), 1);
                putIntSize(slot, g.g1695799439097dc(""), adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
            }
            // buildMaterialMeta returns null when the slot has no stored templates, and putting
            // null removes the key, so the field is then absent.
            slot.put(g.g1695799439097dc(""), buildMaterialMeta(adSlot.getCodeId()));
            slot.put(g.g1695799439097dc(""), AdSlot.getPosition(requestType));
            slot.put(g.g1695799439097dc(""), adSlot.isSupportDeepLink());
            // The native flag is sent as true for a positive native ad type or for request type 5,
            // and is never sent as false.
            if (adSlot.getNativeAdType() > 0 || requestType == 5) {
                slot.put(g.g1695799439097dc(""), true);
            }
            // The count is clamped: values below 1 become 1, types 7 and 8 are forced to 1, and
            // other types are capped at 3. So 5 on type 2 becomes 3, and 0 becomes 1.
            int adCount = adSlot.getAdCount();
            adCount = adCount < 1 ? 1 : adCount;
            final int REQUEST_MAX_COUNT = 3;
            final int REQUEST_DEFAULT_COUNT = 1;
            if (requestType == 7 || requestType == 8) {
                adCount = REQUEST_DEFAULT_COUNT;
            } else {
                adCount = Math.min(adCount, REQUEST_MAX_COUNT);
            }
            // extra params from the request take the slot's own ad count
            if (requestInfo != null && requestInfo.extraParams != null) {
                // This replaces the clamped value with the slot's raw count, so 0 or 10 would be
                // sent unchanged.
                adCount = adSlot.getAdCount();
            }
            slot.put(g.g1695799439097dc(""), adCount);
            // Only banner requests (type 1) carry the rotation switch, interval and order.
            if (requestType == 1) {
                JSONObject banner = new JSONObject();
                banner.put(g.g1695799439097dc(""), adSlot.getIsRotateBanner());
                banner.put(g.g1695799439097dc(""), adSlot.getRotateTime());
                banner.put(g.g1695799439097dc(""), adSlot.getRotateOrder());
                slot.put(g.g1695799439097dc(""), banner);
            }
        } catch (Exception e) {}
        return slot;
    }

    /**
     * Public and static so other code can build the same section. It adds config params, device
     * params, app id and name, extra config params and plugin version. It adds the four cached
     * sizes when SlotCache has an entry for the slot, and user agent and merged user data only
     * when non-empty. An exception returns the params gathered so far.
     */
    public static JSONObject buildRequestParams(AdSlot adSlot) {
        JSONObject params = new JSONObject();
        try {
            RequestConfig config = ConfigProvider.getConfig();
            params.put(c.a_2.c$a1695799439021dc(""), config.getRequestParam());
            params.put(c.a_2.c$a1695799439021dc(""), DeviceUtils.getDeviceParams());
            HttpResponse httpResponse = HttpResponse.getInstance();
            params.put(c.a_2.c$a1695799439021dc(""), httpResponse.getAppId());
            params.put(c.a_2.c$a1695799439021dc(""), httpResponse.getAppName());
            params.put(c.a_2.c$a1695799439021dc(""), ConfigProvider.getConfig().getExtraRequestParam());
            params.put(c.a_2.c$a1695799439021dc(""), HttpResponse.getInstance().getPluginVersion());

            // Integer.valueOf throws NumberFormatException for a non-numeric code id; the outer
            // catch then returns early, so user agent and user data are also left out.
            if (adSlot != null && SlotCache.entries.containsKey(Integer.valueOf(adSlot.getCodeId()))) {
                SlotCache cacheEntry = SlotCache.entries.get(Integer.valueOf(adSlot.getCodeId()));
                if (cacheEntry != null) {
                    params.put(c.a_2.c$a1695799439021dc(""), cacheEntry.getSlotWidth());
                    params.put(c.a_2.c$a1695799439021dc(""), cacheEntry.getSlotHeight());
                    params.put(c.a_2.c$a1695799439021dc(""), cacheEntry.getAdWidth());
                    params.put(c.a_2.c$a1695799439021dc(""), cacheEntry.getAdHeight());
                }
            }

            String userAgent = HttpResponse.getInstance().getUserAgent();
            putNonEmpty(params, c.a_2.c$a1695799439021dc(""), userAgent);
            String userData = mergeUserData(adSlot);
            putNonEmpty(params, c.a_2.c$a1695799439021dc(""), userData);
        } catch (Exception e) {}
        return params;
    }

    /**
     * Merges global and slot user data, both JSON arrays of objects, with slot entries taking
     * precedence. A global object whose value under the shared key matches a slot entry is
     * dropped, and the rest are appended after the slot entries. Slot [{k:a}] and global
     * [{k:a},{k:b}] give [{k:a},{k:b}] with the slot's a kept. Either side empty returns the
     * other. Unparsable slot data returns the global string, and unparsable global data returns
     * the original slot string.
     */
    private static String mergeUserData(AdSlot adSlot) {
        String globalUserData = HttpResponse.getInstance().getUserData();
        if (adSlot == null) {
            return TextUtils.isEmpty(globalUserData) ? "" : globalUserData;
        }
        String adSlotUserData = adSlot.getUserData();
        if (TextUtils.isEmpty(globalUserData)) {
            return adSlotUserData;
        }
        if (TextUtils.isEmpty(adSlotUserData)) {
            return globalUserData;
        }
        Set<String> adSlotKeys = new HashSet<>();
        JSONArray adSlotArray;
        try {
            adSlotArray = new JSONArray(adSlotUserData);
            int adSlotLen = adSlotArray.length();
            for (int i = 0; i < adSlotLen; i++){
                JSONObject obj = adSlotArray.getJSONObject(i);
                if (obj != null){
                    adSlotKeys.add(obj.optString(AdSlot.AdSlot1695799439057dc(""), null));
                }
            }
        } catch (Throwable t) {
            return globalUserData;
        }
        try {
            JSONArray globalArray = new JSONArray(globalUserData);
            int globalLen = globalArray.length();
            for (int i = 0; i < globalLen; i++){
                JSONObject obj = globalArray.getJSONObject(i);
                if (obj != null){
                    if (adSlotKeys.contains(obj.optString(AdSlot.AdSlot1695799439057dc(""), null) )) {
                        continue;
                    }
                    adSlotArray.put(obj);
                }
            }
            return adSlotArray.toString();
        } catch (Throwable t){
        }
        return adSlotUserData;
    }

    /**
     * Skips null and empty strings so an absent value leaves no key at all.
     */
    private static void putNonEmpty(JSONObject object, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            object.put(key, value);
        }
    }

    /**
     * Adds a one-element array holding one width and height object, only when both values are
     * positive; 640 by 0 adds nothing.
     */
    private void putIntSize(JSONObject target, String key, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        JSONObject size = new JSONObject();
        JSONArray sizes = new JSONArray();
        try {
            size.put(c.a_2.c$a1695799439021dc(""), width);
            size.put(c.a_2.c$a1695799439021dc(""), height);
            sizes.put(size);
            target.put(key, sizes);
        } catch (Exception ignore) {
        }
    }

    /**
     * Unlike putIntSize this accepts zero, and it truncates toward zero: 320.9 by 50.5 is sent as
     * 320 by 50, while a negative value adds nothing.
     */
    private void putFloatSize(JSONObject target, String key, float width, float height) {
        if (width < 0 || height < 0) {
            return;
        }
        JSONObject size = new JSONObject();
        JSONArray sizes = new JSONArray();
        try {
            size.put(c.a_2.c$a1695799439021dc(""), (int) width);
            size.put(c.a_2.c$a1695799439021dc(""), (int) height);
            sizes.put(size);
            target.put(key, sizes);
        } catch (Exception ignore) {
        }
    }

    /**
     * Copies the caller's extra params object as one field of the request; without requestInfo or
     * extra params nothing is added.
     */
    private void putExtraInfo(JSONObject target, AdRequestInfo requestInfo) {
        if (requestInfo == null || requestInfo.extraParams == null) {
            return;
        }
        try {
            target.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""), requestInfo.extraParams);
        } catch (Exception ignore) {
        }
    }

    /**
     * Lists id and version for each template id stored for the slot, skipping ids whose metadata
     * is gone. Returns null when the slot has no ids or on any exception, and an empty array when
     * every id was skipped.
     */
    public static JSONArray buildMaterialMeta(String slotId) {
        try {
            final Set<String> materialIds = TemplateStore.getIds(slotId);
            if (materialIds == null || materialIds.size() == 0) {
                return null;
            }
            JSONArray metaArray = new JSONArray();
            for (String id : materialIds) {
                TemplateMeta metaInfo = TemplateStore.get(id);
                if (metaInfo == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""), metaInfo.getId());
                item.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""), metaInfo.getVersion());
                metaArray.put(item);
            }
            return metaArray;
        } catch (Exception e) {
            Log.e(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""),
                    com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""), e);
        }
        return null;
    }

    /**
     * Replies wrap their payload as a status field, a data string and metadata. Status 3 marks
     * data as encrypted, so it is decrypted first; any other status uses the data as-is. Non-empty
     * data is parsed into the returned object, which also receives the metadata. Empty data, or
     * any decrypt or parse exception, returns the original object, so only a null argument gives
     * null.
     */
    public JSONObject unwrapResponse(JSONObject response) {
        if (response == null) return response;
        try {
            int code = response.optInt(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), -1);
            String data = response.optString(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""));
            String metadata = response.optString(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), "");
            if (code == 3) {
                data = JsonCrypto.decrypt(data);
            }
            if (TextUtils.isEmpty(data)) {
                return response;
            }
            JSONObject unwrappedResponse = new JSONObject(data);
            try {
                unwrappedResponse.put(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), metadata);
            } catch (Throwable t) {
            }
            return unwrappedResponse;
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Mirrors a posted body to the track-log URL, only when logging is enabled. It first tags the
     * body's header object with a fixed value, which changes the caller's JSONObject. The body is
     * then sent gzipped and byte-encrypted, or as JsonCrypto JSON when compression is off or byte
     * encryption returns null. The reply is only logged.
     */
    @JProtect
    private void postRequest(JSONObject body, boolean enableCompress) {
        if (!HttpResponse.getInstance().isLogEnabled()) return;
        try {
            JSONObject header = body.getJSONObject(g.g1695799439097dc(""));
            header.put(g.g1695799439097dc(""), g.g1695799439097dc(""));
        } catch (Exception e) {
            Object[] args = new Object[2];
            String tag = com.bytedance.sdk.component.b.a.g.g1695799439083dc("");
            args[0] = com.bytedance.sdk.component.b.a.g.g1695799439083dc("");
            args[1] = e.getMessage();
            Logger.warn(tag, args);
        }

        PostRequest callMessage = NetClient.getInstance().getClient().newPost();
        String postUrl = AdUtils.getTrackLogUrl();
        callMessage.setUrl(postUrl);
        if (enableCompress) {
            // Compression runs before encryption, and the encrypter receives the compressed length
            // explicitly.
            byte[] gzipData = gzipCompress(body.toString());
            byte[] encryptBytes = PangleEncryptUtils.encrypt(gzipData, gzipData.length);
            if (encryptBytes != null) {
                Map<String, String> headers = buildHeaders();
                applyHeaders(headers, callMessage);
                callMessage.setBody(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), encryptBytes);
            } else {
                Logger.error(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""),
                        com.bytedance.sdk.component.b.a.g.g1695799439083dc(""));
                JSONObject normalRequest = JsonCrypto.encrypt(body);
                // If JsonCrypto yields null or an empty object, the plain body is sent instead,
                // with headers built for that object.
                if (!isNotEmpty(normalRequest)) {
                    normalRequest = body;
                }
                Map<String, String> headers = buildFormHeaders(normalRequest);
                applyHeaders(headers, callMessage);
                callMessage.setJson(normalRequest.toString(), ConfigProvider.getConfig().isGzipEnabled());
            }
        } else {
            JSONObject normalRequest = JsonCrypto.encrypt(body);
            if (!isNotEmpty(normalRequest)) {
                normalRequest = body;
            }
            Map<String, String> headers = buildFormHeaders(normalRequest);
            applyHeaders(headers, callMessage);
            callMessage.setJson(normalRequest.toString(), ConfigProvider.getConfig().isGzipEnabled());
        }
        callMessage.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    Logger.info(FilterWord.FilterWord1695799439063dc(""), FilterWord.FilterWord1695799439063dc(""));
                    return;
                }
                Logger.debug(FilterWord.FilterWord1695799439063dc(""), FilterWord.FilterWord1695799439063dc(""),
                        httpResponse.getBody());
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                Logger.debug(g.g1695799439097dc(""), g.g1695799439097dc(""), e.getMessage());
            }
        });
    }

    /**
     * Encodes the text in the named charset and GZIP-compresses it. The GZIP stream is closed
     * before toByteArray, so the trailer is already flushed into the buffer when it is read;
     * reading first would give a truncated stream. On a write error the partial buffer is still
     * returned. Null or empty input returns null.
     */
    private byte[] gzipCompress(String data) {
        byte[] ret = new byte[0];
        if (data == null || data.length() == 0) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(data.getBytes(com.bytedance.sdk.component.b.a.g.g1695799439083dc("")));
        } catch (IOException e) {
            Logger.error(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), e.toString());
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    Logger.error(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), e.toString());
                }
            }
            if (bos != null) {
                ret = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.error(com.bytedance.sdk.component.b.a.g.g1695799439083dc(""), e.toString());
                }
            }
        }
        return ret;
    }

    private boolean isNotEmpty(JSONObject object) {
        return object != null && object.length() > 0;
    }

    /**
     * A single fixed header describing the encrypted byte body.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""),
                com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
        return headers;
    }

    /**
     * Always one fixed header, plus a second only when the request object has at least one field.
     */
    private Map<String, String> buildFormHeaders(JSONObject request) {
        Map<String, String> headers = new HashMap<>();
        headers.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""),
                com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
        if (isNotEmpty(request)) {
            headers.put(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""),
                    com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
        }
        return headers;
    }

    /**
     * Adds each header, logging and skipping any the client rejects, then always adds the language
     * header, even when headers is null.
     */
    private void applyHeaders(Map<String, String> headers, PostRequest callMessage) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                try {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    callMessage.addHeader(key, value);
                } catch (Exception e) {
                    Object[] args = new Object[2];
                    String tag = g.g1695799439097dc("");
                    args[0] = g.g1695799439097dc("");
                    args[1] = e.getMessage();
                    Logger.warn(tag, args);
                }
            }
        }
        try {
            String lang = AdUtils.getLanguage();
            callMessage.addHeader(g.g1695799439097dc(""), lang);
        } catch (Exception e) {
            Object[] args = new Object[2];
            String tag = g.g1695799439097dc("");
            args[0] = g.g1695799439097dc("");
            args[1] = e.getMessage();
            Logger.warn(tag, args);
        }
    }

    /**
     * A global block applies to every slot. A per-slot block also records the current time against
     * the preload id when one is set. Any other slot is allowed.
     */
    private boolean isAdBlocked(String codeId) {
        if (BlockList.isAllBlocked()) {
            return true;
        }
        if (BlockList.isBlocked(codeId)) {
            String preloadId = BlockList.getPreloadId();
            if (!TextUtils.isEmpty(preloadId)) {
                TrackReporter.recordTime(preloadId, System.currentTimeMillis());
            }
            return true;
        }
        return false;
    }

    /**
     * App version, version code and package are added under fixed keys; a failure leaves the
     * fields added before it.
     */
    @JProtect
    private void putAppInfo(JSONObject params) {
        try {
            params.put(g.g1695799439097dc(""), AdUtils.getAppVersion());
            params.put(g.g1695799439097dc(""), AdUtils.getAppVersionCode());
            params.put(g.g1695799439097dc(""), AdUtils.getAppPackage());
        } catch (Exception ignore) {}
    }

    /**
     * Returns template info from SharedStore while it is fresh, and otherwise fetches it
     * synchronously. The age is now minus the stored save time, in seconds, and must lie within 0
     * and the max age. Saved at 1000, now 1300, max age 600 gives 300, so the cache is used. A
     * stored time in the future gives a negative age and forces a fetch, and a missing time reads
     * as 0, which makes the age huge.
     */
    @Override
    public TemplateInfo getTemplateCache() {
        boolean ready = Pangle.isReady();
        TemplateInfo templateResult = null;
        if (!ready) {
            return null;
        }
        long timestamp = System.currentTimeMillis() / 1000 - SharedStore.getLong(
                com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), 0L);
        if (timestamp <= ConfigProvider.getConfig().getTemplateCacheMaxAge() && timestamp >= 0) {
            String result = SharedStore.getString(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                    com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), "");
            // An empty or unparsable cached string falls through to the network fetch instead of
            // returning null.
            try {
                if (!TextUtils.isEmpty(result)) {
                    return TemplateInfo.parse(result);
                }
            } catch (Exception e) {
            }
        }
        GetRequest request = NetClient.getInstance().getClient().newGet();
        try {
            request.setUrl(UrlRewriter.rewrite(request, ConfigProvider.getConfig().getTemplateUrl()));
        } catch (Exception e) {
            Logger.error(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), e.getMessage());
        }
        // execute() blocks the caller. On success the body is parsed first, and the time and raw
        // body are stored only if parsing does not throw, so a bad body is neither returned nor
        // cached. Any failure returns null.
        NetResponse response = request.execute();
        if (response != null) {
            try {
                if (response.isSuccess()) {
                    String result = response.getBody();
                    templateResult = TemplateInfo.parse(result);
                    SharedStore.putLong(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                            com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                            Long.valueOf(System.currentTimeMillis() / 1000));
                    SharedStore.putString(com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""),
                            com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc(""), result);
                }
            } catch (Exception e) {
            }
        }
        return templateResult;
    }

    /**
     * Posts an event batch synchronously, encrypted with JsonCrypto. It returns null when the SDK
     * is not ready or the batch is null or empty. A setup failure records a failed stat and
     * returns a failure result. A null reply returns failure without recording stats. Otherwise
     * the result carries the HTTP code, plus the HTTP message on failure.
     */
    @Override
    public AdLoadResult uploadEvents(JSONObject events) {
        long startTime = System.currentTimeMillis();
        if (!Pangle.isReady()) {
            return null;
        }
        if (events == null || events.length() <= 0) {
            return null;
        }
        JSONObject encrypted = JsonCrypto.encrypt(events);
        PostRequest callMessage = NetClient.getInstance().getClient().newPost();
        try {
            callMessage.setJson(encrypted.toString(), ConfigProvider.getConfig().isGzipEnabled());
            callMessage.setUrl(AdUtils.getApiUrl(AdSlot.AdSlot1695799439057dc("")));
            callMessage.addHeader(AdSlot.AdSlot1695799439057dc(""), AdUtils.getLanguage());
        } catch (Throwable t) {
            AdStats.record(AdStats.TYPE_STATS, false, 0, System.currentTimeMillis() - startTime);
            return new AdLoadResult(false, 0, AdSlot.AdSlot1695799439057dc(""), false);
        }
        NetResponse httpResponse = callMessage.execute();
        String message = AdSlot.AdSlot1695799439057dc("");
        if (httpResponse == null) {
            return new AdLoadResult(false, 0, message, false);
        }
        int code = 0;
        boolean success = false;
        boolean retry = false;
        try {
            // Body status 20000 means success and 60005 sets the retry flag; any other status, or
            // an HTTP failure, leaves both false.
            if (httpResponse.isSuccess() && !TextUtils.isEmpty(httpResponse.getBody())) {
                JSONObject response = new JSONObject(httpResponse.getBody());
                int status = response.optInt(AdSlot.AdSlot1695799439057dc(""), -1);
                message = response.optString(AdSlot.AdSlot1695799439057dc(""), "");
                success = status == 20000;
                retry = status == 60005;
            }
            try {
                code = httpResponse.getCode();
                if (!httpResponse.isSuccess()) {
                    message = httpResponse.getMessage();
                }
            } catch (Throwable ignore) {
            }
        } catch (Throwable ignore) {
        }
        AdStats.record(AdStats.TYPE_STATS, success, code, System.currentTimeMillis() - startTime);
        return new AdLoadResult(success, code, message, retry);
    }

    /**
     * Posts request to endPoint synchronously. With isEncrypt set it uses gzip plus byte
     * encryption, falling back to JsonCrypto JSON when byte encryption returns null; otherwise it
     * sends JsonCrypto JSON. Success requires HTTP success, a non-empty body and a status string
     * matched by isSuccessResponse. After the trace report it mirrors the body through postRequest
     * and records request stats. Any throwable returns a failure result with code 509.
     */
    @Override
    @JProtect
    public AdLoadResult postData(JSONObject request, String endPoint, boolean isEncrypt) {
        try {
            long startTime = System.currentTimeMillis();
            if (!Pangle.isReady()) {
                return null;
            }
            PostRequest callMessage = NetClient.getInstance().getClient().newPost();
            String postUrl = endPoint;
            callMessage.setUrl(postUrl);
            if (isEncrypt) {
                byte[] gzipData = gzipCompress(request.toString());
                byte[] encryptBytes = PangleEncryptUtils.encrypt(gzipData, gzipData.length);
                if (encryptBytes != null) {
                    Map<String, String> headers = buildHeaders();
                    applyHeaders(headers, callMessage);
                    callMessage.setBody(AdSlot.AdSlot1695799439057dc(""), encryptBytes);
                } else {
                    Logger.error(AdSlot.AdSlot1695799439057dc(""), AdSlot.AdSlot1695799439057dc(""));
                    JSONObject normalRequest = JsonCrypto.encrypt(request);
                    if (!isNotEmpty(normalRequest)) {
                        normalRequest = request;
                    }
                    Map<String, String> headers = buildFormHeaders(normalRequest);
                    applyHeaders(headers, callMessage);
                    callMessage.setJson(normalRequest.toString(), ConfigProvider.getConfig().isGzipEnabled());
                }
            } else {
                JSONObject normalRequest = JsonCrypto.encrypt(request);
                if (!isNotEmpty(normalRequest)) {
                    normalRequest = request;
                }
                Map<String, String> headers = buildFormHeaders(normalRequest);
                applyHeaders(headers, callMessage);
                callMessage.setJson(normalRequest.toString(), ConfigProvider.getConfig().isGzipEnabled());
            }

            TraceRecord traceRecord = new TraceRecord();
            traceRecord.setUrl(endPoint)
                    .setUrl(callMessage.getUrl()).send();

            NetResponse httpResponse = callMessage.execute();
            boolean result = false;
            if (httpResponse != null && httpResponse.isSuccess() && !TextUtils.isEmpty(httpResponse.getBody())) {
                JSONObject response = new JSONObject(httpResponse.getBody());
                result = isSuccessResponse(response);
            }
            boolean isHttpOK = false;
            String message = com.bytedance.sdk.openadsdk.core.g.a_2.a1695799439063dc("");
            int code = httpResponse != null ? httpResponse.getCode() : 0;
            // The last flag is true only when HTTP returned 200 but the body check failed. A 200
            // reply with a non-matching status gives result false, flag true and a fixed message,
            // while a 500 reply keeps its HTTP message and flag false.
            if (!result && code == 200) {
                isHttpOK = true;
                message = AdSlot.AdSlot1695799439057dc("");
            } else if (httpResponse != null && httpResponse.getMessage() != null) {
                message = httpResponse.getMessage();
            }
            traceRecord.setSuccess(httpResponse != null && httpResponse.isSuccess())
                    .setResponse(httpResponse == null ? null : httpResponse.getBody())
                    .setCode(httpResponse == null ? TraceRecord.CODE_UNKNOWN : code)
                    .setError(httpResponse != null ? httpResponse.getMessage() : null).report();
            // postRequest adds a field to request's header object, but the main body was already
            // serialized and sent above, so this endpoint never sees that field.
            postRequest(request, isEncrypt);
            AdStats.record(AdStats.TYPE_REQUEST, result, code, System.currentTimeMillis() - startTime);
            return new AdLoadResult(result, code, message, isHttpOK);
        } catch (Throwable t) {
            Logger.info(AdSlot.AdSlot1695799439057dc(""), AdSlot.AdSlot1695799439057dc(""), t);
            return new AdLoadResult(false, 509, AdSlot.AdSlot1695799439057dc(""), false);
        }
    }

    /**
     * Entry point for ad loads. The callback is always wrapped in AdCallbackWrapper. A call from
     * the main looper is reposted to PromiseFactory's handler instead of running inline, while
     * calls from any other thread run loadAd directly on that thread.
     */
    @Override
    public void requestAd(AdSlot adSlot, AdRequestInfo requestInfo, int requestType, AdLoader.AdCallback callback) {
        AdLoader.AdCallback wrapped = new AdCallbackWrapper(callback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PromiseFactory.getHandler().post(new NamedRunnable(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc("")) {
                @Override
                public void run() {
                    AdRequester.this.loadAd(adSlot, requestInfo, requestType, wrapped);
                }
            });
        } else {
            loadAd(adSlot, requestInfo, requestType, wrapped);
        }
    }

    /**
     * Fire-and-forget GET: the reply body or the exception is only logged and nothing is returned
     * to the caller.
     */
    @Override
    public void sendGetRequest(String url) {
        GetRequest request = NetClient.getInstance().getClient().newGet();
        request.setUrl(url);
        request.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                Logger.debug(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), httpResponse.getBody());
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                Logger.debug(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""), e.toString());
            }
        });
    }

    /**
     * Posts the feedback payload as a JsonCrypto-encrypted string body to a fixed API path. The
     * trace records URL and body before sending and the outcome afterwards. Nothing is reported
     * back to the caller, and nothing is sent while the SDK is not ready.
     */
    @Override
    public void sendFeedback(String requestId, List<FilterWord> filterWords, String extra, String sign) {
        if (!Pangle.isReady()) {
            return;
        }
        JSONObject feedback = buildFeedbackParams(requestId, filterWords, extra, sign);
        if (feedback == null) {
            return;
        }
        PostRequest callMessage = NetClient.getInstance().getClient().newPost();
        String url = AdUtils.getApiUrl(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
        String body = JsonCrypto.encrypt(feedback).toString();
        callMessage.setUrl(url);
        callMessage.setStringBody(body);
        TraceRecord traceRecord = new TraceRecord();
        traceRecord.setUrl(url).setBody(body).send();
        callMessage.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                TraceRecord finishedRecord;
                if (httpResponse != null) {
                    boolean success = httpResponse.isSuccess();
                    finishedRecord = traceRecord.setSuccess(success).setCode(httpResponse.getCode())
                            .setError(httpResponse.getMessage()).setResponse(httpResponse.getBody());
                } else {
                    finishedRecord = traceRecord.setSuccess(false).setCode(TraceRecord.CODE_UNKNOWN);
                }
                finishedRecord.report();
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                traceRecord.setSuccess(false).setError(e != null ? e.getMessage() : null).report();
            }
        });
    }

    /**
     * Posts encrypted params to a fixed API path and delivers an ApiResult. Not ready gives 1000,
     * and null params or a null callback make the call a no-op. An HTTP failure or empty body
     * reports the HTTP code with its message, or the -2 default. A non-20000 result code is passed
     * on, a JSON error or null reply gives -1, and a transport failure gives -2.
     */
    @Override
    public void fetchConfig(JSONObject params, AdLoader.JsonCallback callback) {
        if (!Pangle.isReady()) {
            if (callback != null) {
                callback.onError(1000, com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""));
            }
            return;
        }
        if (params != null && callback != null) {
            JSONObject encrypted = JsonCrypto.encrypt(params);
            TraceRecord traceRecord = new TraceRecord();
            PostRequest callMessage = NetClient.getInstance().getClient().newPost();
            try {
                String url = UrlRewriter.rewrite(callMessage,
                        AdUtils.getApiUrl(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc("")));
                callMessage.setUrl(url);
                traceRecord.setUrl(url);
            } catch (Exception e) {
                Logger.error(com.bytedance.sdk.component.d.c.b.a_2.a1695799439108dc(""), e.getMessage());
            }
            callMessage.setStringBody(encrypted.toString());
            traceRecord.setUrl(callMessage.getUrl()).send();
            callMessage.enqueue(new NetCallback() {
                @Override
                public void onResponse(NetCall call, NetResponse httpResponse) {
                    if (httpResponse != null) {
                        if (!httpResponse.isSuccess() || TextUtils.isEmpty(httpResponse.getBody())) {
                            traceRecord.setSuccess(httpResponse.isSuccess()).setResponse(httpResponse.getBody())
                                    .setCode(httpResponse.getCode()).setError(httpResponse.getMessage()).report();
                            String defaultMessage = SdkErrors.getMessage(-2);
                            int code = httpResponse.getCode();
                            // The HTTP message is used only for a real HTTP failure that carries
                            // one; an empty body on a successful reply gets the default -2
                            // message.
                            String message = !httpResponse.isSuccess() && !TextUtils.isEmpty(httpResponse.getMessage())
                                    ? httpResponse.getMessage() : defaultMessage;
                            callback.onError(code, message);
                            return;
                        }
                        traceRecord.setSuccess(true).setCode(httpResponse.getCode()).setResponse(httpResponse.getBody())
                                .report();
                        try {
                            JSONObject response = new JSONObject(httpResponse.getBody());
                            int status = response.optInt(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""), -1);
                            String data = response.optString(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
                            String decrypted;
                            // Only status 3 triggers decryption. Otherwise, or when the decrypted
                            // text is empty or not valid JSON, the outer reply is parsed as it is.
                            if (status == 3) {
                                decrypted = JsonCrypto.decrypt(data);
                            } else {
                                decrypted = null;
                            }
                            if (!TextUtils.isEmpty(decrypted)) {
                                try {
                                    response = new JSONObject(decrypted);
                                } catch (Throwable ignore) {
                                }
                            }
                            ApiResult result = ApiResult.parse(response);
                            if (result.code != 20000) {
                                callback.onError(result.code, SdkErrors.getMessage(result.code));
                                return;
                            }
                            if (result.extra == null) {
                                notifyError(callback);
                                return;
                            }
                            callback.onSuccess(result);
                            return;
                        } catch (JSONException e) {
                            String tag = com.bytedance.sdk.component.f.c.c.c1695799439047dc("");
                            Logger.error(tag, e.getMessage());
                        }
                    } else {
                        traceRecord.setSuccess(false).setCode(TraceRecord.CODE_UNKNOWN).report();
                    }
                    // Reached after a JSONException or a null reply; both end as the generic -1.
                    notifyError(callback);
                }

                @Override
                public void onFailure(NetCall call, IOException e) {
                    String message;
                    if (e != null) {
                        message = e.getMessage();
                    } else {
                        message = "";
                    }
                    traceRecord.setSuccess(false).setError(message).report();
                    callback.onError(-2, message);
                }
            });
        }
    }

    /**
     * Fire-and-forget JSON POST with no encryption or trace; the reply body or exception is only
     * logged.
     */
    @Override
    public void postJson(JSONObject body, String url) {
        PostRequest callMessage = NetClient.getInstance().getClient().newPost();
        callMessage.setUrl(url);
        callMessage.setJsonObject(body);
        callMessage.enqueue(new NetCallback() {
            @Override
            public void onResponse(NetCall call, NetResponse httpResponse) {
                Logger.debug(AdSlot.AdSlot1695799439057dc(""), httpResponse.getBody());
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                Logger.debug(AdSlot.AdSlot1695799439057dc(""), e.toString());
            }
        });
    }

    /**
     * Compares the body's status string with a fixed value, ignoring case; any throwable counts as
     * failure.
     */
    private boolean isSuccessResponse(JSONObject response) {
        if (response == null) {
            return false;
        }
        String code = "";
        try {
            code = response.optString(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
            return code.equalsIgnoreCase(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Immutable result of parsing one reply. Top-level fields are read with opt* defaults, 0 or an
     * empty string when absent, and carry the parsed bundle and ad id list; ad and adIds may be
     * null.
     */
    public static class AdResponse {
        final String requestId;
        final int slotType;
        final long timeoutMs;
        final long serverTime;
        final int resultCode;
        final String message;
        final String traceId;
        final int style;
        public final AdBundle ad;
        final ArrayList<Integer> adIds;

        private AdResponse(String requestId,
                           int slotType,
                           int resultCode,
                           String message,
                           int style,
                           String traceId,
                           AdBundle ad,
                           long timeoutMs,
                           long serverTime,
                           ArrayList<Integer> adIds) {
            this.slotType = slotType;
            this.resultCode = resultCode;
            this.message = message;
            this.traceId = traceId;
            this.ad = ad;
            this.requestId = requestId;
            this.style = style;
            this.timeoutMs = timeoutMs;
            this.serverTime = serverTime;
            this.adIds = adIds;
        }

        /**
         * Reads the header fields, then hands the data to AdParser, and a non-null bundle gets the
         * reply's request timestamp. A null pair yields a null ad and null ids. A pair with a null
         * first still passes its second as the id list.
         */
        public static AdResponse parseAd(JSONObject response, AdSlot adSlot, AdRequestInfo slotInfo) {
            String requestId = response.optString(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            int slotType = response.optInt(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            long timeoutMs = response.optLong(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            long serverTime = response.optLong(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            int resultCode = response.optInt(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            String message = response.optString(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            String traceId = response.optString(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            int style = response.optInt(com.bytedance.sdk.component.f.c.c.c1695799439047dc(""));
            // data
            Pair parsed = AdParser.parse(response, adSlot, slotInfo);
            if (parsed != null && parsed.first != null) {
                ((AdBundle) parsed.first)
                        .setRequestTimestamp(response.optLong(com.bytedance.sdk.component.f.c.d.d1695799439045dc("")));
            }
            if (parsed == null) {
                return new AdResponse(requestId, slotType, resultCode, message, style, traceId,
                        null, timeoutMs, serverTime, null);
            } else {
                return new AdResponse(requestId, slotType, resultCode, message, style, traceId,
                        (AdBundle) parsed.first, timeoutMs, serverTime, (ArrayList<Integer>) parsed.second);
            }
        }


        /**
         * Reads the same header fields, but turns the data array into BidInfo entries instead of
         * ads. Without a slot or bidding tokens the ad is null. Otherwise a bundle is always
         * returned, empty when the array is missing, with non-object elements skipped. adIds is
         * always null from this parser.
         */
        public static AdResponse parseBiddingAd(JSONObject response, AdSlot adSlot, AdRequestInfo slotInfo) {
            String requestId = response.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            int slotType = response.optInt(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            long timeoutMs = response.optLong(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            long serverTime = response.optLong(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            int resultCode = response.optInt(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            String message = response.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            String traceId = response.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            int style = response.optInt(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            if (adSlot == null || adSlot.getBiddingTokens() == null) {
                return new AdResponse(requestId, slotType, resultCode, message, style, traceId,
                        null, timeoutMs, serverTime, null);
            }
            JSONArray data = response.optJSONArray(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
            AdBundle ad = new AdBundle();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    String offerId = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    String bidAmount = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    String currency = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    JSONArray impUrls = obj.optJSONArray(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    JSONArray clickUrls = obj.optJSONArray(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    String eccInfo = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    String eccInfoP7b = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    JSONArray eccInfoP7bChain = obj.optJSONArray(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    String eccInfoSign = obj.optString(com.bytedance.sdk.component.f.c.d.d1695799439045dc(""));
                    BidInfo item = new BidInfo();

                    item.setOfferId(offerId);
                    item.setBidAmount(bidAmount);
                    item.setCurrency(currency);
                    item.setEccInfo(eccInfo);
                    item.setEccInfoP7b(eccInfoP7b);
                    item.setEccInfoSign(eccInfoSign);

                    // Chain, impression and click lists are copied element by element with
                    // optString, so non-string entries become their string form and a missing list
                    // leaves that property unset.
                    if (eccInfoP7bChain != null) {
                        List<String> chain = new ArrayList<>();
                        for (int j = 0; j < eccInfoP7bChain.length(); j++) {
                            String url = eccInfoP7bChain.optString(j);
                            chain.add(url);
                        }
                        item.setCertChain(chain);
                    }

                    if (impUrls != null) {
                        List<String> impList = new ArrayList<>();
                        for (int j = 0; j < impUrls.length(); j++) {
                            String url = impUrls.optString(j);
                            impList.add(url);
                        }
                        item.setImpUrls(impList);
                    }

                    if (clickUrls != null) {
                        List<String> clickList = new ArrayList<>();
                        for (int j = 0; j < clickUrls.length(); j++) {
                            String url = clickUrls.optString(j);
                            clickList.add(url);
                        }
                        item.setClickUrls(clickList);
                    }
                    ad.addBid(item);
                }
            }

            return new AdResponse(requestId, slotType, resultCode, message, style, traceId,
                    ad, timeoutMs, serverTime, null);
        }
    }

    /**
     * Config reply holding a code, a success flag and an ApiExtra that parse always creates, left
     * at its defaults when the reply has no extra object.
     */
    public static class ApiResult {
        public final int code;
        public final ApiExtra extra;
        public final boolean success;

        private ApiResult(int code, boolean success, ApiExtra extra) {
            this.code = code;
            this.success = success;
            this.extra = extra;
        }

        /**
         * Returns null only for null input. Missing values default to 0, false or an empty string,
         * and a throwable while filling extra is logged and leaves it partly set.
         */
        public static ApiResult parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            int code = json.optInt(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
            boolean success = json.optBoolean(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
            JSONObject extraObj = json.optJSONObject(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""));
            ApiExtra extra = new ApiExtra();
            if (extraObj != null) {
                try {
                    extra.setType(extraObj.optInt(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc("")));
                    extra.setInterval(extraObj.optInt(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc("")));
                    extra.setCount(extraObj.optInt(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc("")));
                    extra.setUrl(extraObj.optString(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc("")));
                } catch (Throwable t) {
                    Logger.error(com.bytedance.sdk.component.d.c.c_2.c1695799439099dc(""), t.getMessage());
                }
            }
            return new ApiResult(code, success, extra);
        }
    }

}
