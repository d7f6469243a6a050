// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): one ad network's setting in the delivery info (key, ids, test mode, weights and delivery modes by country, parameters).
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdInfoDetail {
    public String appId;
    public String adNetworkKey;
    public String userAdId;
    public String testMode;
    public String html = "";
    public HashMap<String, Integer> weight;
    public final HashMap<String, DeliveryWeightMode> deliveryWeightMode = new HashMap<>();
    public final HashMap<String, String> param = new HashMap<>();
    public long startLookupTime;
    public long startReadyTime;
    public long startRenderTime;
    public long startImpressionTime;
    public long startFinishTime;
    public long impressionAfterLookupTime;

    public String getAppId() {
        return appId;
    }

    public String getAdNetworkKey() {
        return adNetworkKey;
    }

    public String getUserAdId() {
        return userAdId;
    }

    public String getHtml() {
        return html;
    }

    public HashMap<String, Integer> getWeight() {
        return weight;
    }

    public HashMap<String, DeliveryWeightMode> getDeliveryWeightMode() {
        return deliveryWeightMode;
    }

    public Bundle convertParamToBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : param.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    /**
     * Reads the "settings" array ([{adnetwork_key, user_ad_id, test_mode, weight: {cc: n},
     * delivery_weight_mode: {cc: n}, param: {k: v}}]) into the delivery info's detail list.
     */
    static void getAdInfoDetail(String appId, AdInfo adInfo, String settingsJson, boolean isCache) throws JSONException {
        JSONArray settings = new JSONArray(settingsJson);
        for (int i = 0; i < settings.length(); i++) {
            JSONObject s = settings.optJSONObject(i);
            if (s == null) {
                continue;
            }
            AdInfoDetail d = new AdInfoDetail();
            d.appId = appId;
            d.adNetworkKey = s.optString("adnetwork_key");
            d.userAdId = s.optString("user_ad_id");
            d.testMode = s.optString("test_mode", "0");
            d.html = s.optString("html");
            JSONObject weights = s.optJSONObject("weight");
            if (weights != null) {
                d.weight = new HashMap<>();
                for (Iterator<String> it = weights.keys(); it.hasNext(); ) {
                    String cc = it.next();
                    d.weight.put(cc, weights.optInt(cc));
                }
            }
            JSONObject modes = s.optJSONObject("delivery_weight_mode");
            if (modes != null) {
                for (Iterator<String> it = modes.keys(); it.hasNext(); ) {
                    String cc = it.next();
                    d.deliveryWeightMode.put(cc, DeliveryWeightMode.fromInt(modes.optInt(cc)));
                }
            }
            JSONObject params = s.optJSONObject("param");
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String k = it.next();
                    d.param.put(k, params.optString(k));
                }
            }
            adInfo.getAdInfoDetailArray().add(d);
        }
    }
}
