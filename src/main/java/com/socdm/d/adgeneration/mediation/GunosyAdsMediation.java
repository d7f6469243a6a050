/*
 * Fetches one native ad from a remote JSON endpoint and turns it into the map layout ADGNativeAd
 * expects: a title, two images and two text assets, plus impression and click trackers.
 * loadProcess only starts the asynchronous HTTP request and returns true at once. The outcome
 * reaches the listener later, from onSuccess or onError. The bid, impression and click ids are
 * stored in fields on each response, so the tracker URLs built from them match one another.
 */
package com.socdm.d.adgeneration.mediation;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGNativeAdType;
import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.AsyncTaskUtils;
import com.socdm.d.adgeneration.utils.HttpURLConnectionTask;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GunosyAdsMediation extends ADGNativeInterfaceChild {

    private String advertisingId;
    /**
     * New random ids are made for each response. clickId goes into both the landing URL and the
     * click tracker, and impId into both trackers, which ties the events of one impression
     * together.
     */
    UUID clickId;
    String bidId;
    UUID impId;

    @Override
    public boolean loadProcess() {

        LogUtils.d("load process");

        // Opted-out users send no id, and a null or empty id is sent as the placeholder
        // NO_USER_ID. Version and media id come from the JSON param, and optString yields an empty
        // string for a missing key.
        this.advertisingId = !AdIDUtils.getAdOptOut() ? AdIDUtils.getAdID() : null ;
        String version = JsonUtils.fromJson(this.param).optString("version");
        String mediaId = JsonUtils.fromJson(this.param).optString("mediaid");
        String frameId = this.adId;
        String resolvedAdvertisingId =  this.advertisingId == null || this.advertisingId.equals("") ? "NO_USER_ID" : this.advertisingId;
        String url = String.format("https://adntokyo.gunosy.com/adn/%s/android_show?media_id=%s&frame_id=%s&user_id=%s", version, mediaId, frameId, resolvedAdvertisingId);
        AsyncTaskUtils.execute(new HttpURLConnectionTask(url, new AsyncTaskListener<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body counts as a failure, just like null.
                if (result == null || result.equals("") ) {
                    LogUtils.d("result is null");
                    listener.onFailedToReceiveAd();
                    return;
                }
                try {
                    // Only the first element of the response array is used; a missing key or an
                    // empty array throws JSONException, which reports a failure.
                    JSONObject objects = (JSONObject) JsonUtils.fromJson(result).getJSONArray("response").get(0);

                    bidId = objects.getString("bid_id");
                    impId = UUID.randomUUID();
                    clickId = UUID.randomUUID();


                    Map<String, Object> nativeObjects = new HashMap<>();

                    Map<String, Object> link = new HashMap<>();
                    Map<String, Object> linkExt = new HashMap<>();
                    link.put("ext", linkExt);
                    // The {CLICK_ID} placeholder in the landing URL is replaced with this
                    // response's clickId.
                    link.put("url", objects.getString("url").replace("{CLICK_ID}", clickId.toString()));
                    link.put("postClicktrackers", Collections.singletonList(String.format("https://adntokyo.gunosy.com/adn/click?bid_id=%s&imp_id=%s&click_id=%s",bidId, impId, clickId)));



                    // Asset ids 1 to 6 are fixed positions, and asset 6 is added with only its id.
                    // The image sizes 600x360 and 160x160 are constants, not read from the
                    // response.
                    Map asset1 = createAssetMap(1);
                    Map asset2 = createAssetMap(2);
                    Map asset3 = createAssetMap(3);
                    Map asset4 = createAssetMap(4);
                    Map asset5 = createAssetMap(5);
                    Map asset6 = createAssetMap(6);

                    // Each double-brace map is an anonymous HashMap subclass; a getString failure
                    // inside its initializer escapes to the JSONException handler below.
                    asset1.put("title", new HashMap() {{
                        put("text", objects.getString("title"));
                    }});

                    asset2.put("img", new HashMap() {{
                        put("w", 600);
                        put("h", 360);
                        put("url", objects.getString("big_image"));
                    }});

                    asset3.put("img", new HashMap() {{
                        put("w", 160);
                        put("h", 160);
                        put("url", objects.getString("small_image"));
                    }});

                    asset4.put("data", new HashMap(){{
                        put("value", objects.getString("pr_sponsor_text"));
                    }});

                    asset5.put("data", new HashMap(){{
                        put("value", objects.getString("content"));
                    }});

                    nativeObjects.put("assets", Arrays.asList(asset1,asset2,asset3,asset4,asset5,asset6));
                    nativeObjects.put("imptrackers", Collections.singletonList(String.format("https://adntokyo.gunosy.com/adn/impression?bid_id=%s&imp_id=%s",bidId, impId)));
                    nativeObjects.put("link", link);
                    nativeObjects.put("var", 1);
                    nativeObjects.put("nativeadtype", ADGNativeAdType.GunosyAds.name());

                    ADGNativeAd nativeAd = new ADGNativeAd(JsonUtils.mapToJson(nativeObjects));
                    listener.onReceiveAd(nativeAd);
                    // Impression trackers fire right after onReceiveAd only when
                    // callNativeAdTrackers is set; otherwise they are not fired here.
                    if (callNativeAdTrackers) ADGNativeAd.callTrackers(nativeAd.getImptrackers(), true);



                } catch (JSONException e) {
                    LogUtils.d(e.getMessage());
                    e.printStackTrace();
                    listener.onFailedToReceiveAd();
                }
            }

            @Override
            public void onError(Exception exception) {
                LogUtils.d(exception.getMessage());
                listener.onFailedToReceiveAd();

            }
        }));

        return true;
    }

    @Override
    public void startProcess() {}

    @Override
    public void stopProcess() {}

    @Override
    public void finishProcess() {}

    /**
     * Starts an asset map that holds only its id; callers add one typed entry to it.
     */
    static Map createAssetMap(int id) {
        Map asset = new HashMap<>();
        asset.put("id", id);
        return asset;
    }
}
